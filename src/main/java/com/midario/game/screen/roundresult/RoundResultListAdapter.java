/*
 * Fills a list with one round-result row for each card in the supplied list. Each row shows the
 * owner's name, the compared stat's title and formatted value, the card name and the card image.
 * getView inflates a row or reuses one, then branches on the active game's mode. Single player
 * reads the selected stat and the winning card from the Round singleton, while multiplayer uses
 * the stat index and winner name given to the constructor. The stat value is drawn in the primary
 * color on the winner's row and in red on every other row.
 */
package com.midario.game.screen.roundresult;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midario.game.R;
import com.midario.game.controls.MyTextView;
import com.midario.game.data.DataManager;
import com.midario.game.entities.Card;
import com.midario.game.entities.Round;
import com.midario.game.enums.GameMode;
import com.midario.game.misc.Utils;

import java.util.ArrayList;

public class RoundResultListAdapter extends BaseAdapter
{
	private LayoutInflater m_inflater;
	private ArrayList<Card> m_list;
	private Context m_context;
	

    /**
     * Stat index read only by doMultiPlayerLogic; RoundResultFrag passes null in single player,
     * which is harmless because that path never reads this field.
     */
    private Integer mIndex;
    /**
     * Winner's player name, compared case-insensitively with each card's player name on the
     * multiplayer path only.
     */
    private String mWinner;
	
	public RoundResultListAdapter(Context a_context, ArrayList<Card> a_list, Integer aIndex, String aWinner)
	{
		this.m_context = a_context;
		this.m_list = a_list;
		this.mIndex = aIndex;
		this.mWinner = aWinner;
		m_inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}

	@Override
	public int getCount()
	{
		return m_list.size();
	}

	@Override
	public Card getItem(int position)
	{
		return m_list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0; RoundResultFrag's click handler picks the card by position and
		// ignores this id.
		return 0;
	}

	@Override
	public View getView(final int a_position, View a_convertView, ViewGroup a_parent)
	{
		ViewHolder l_holder;
		
		// A null convertView means there is no recycled row to reuse. The row is inflated with
		// attachToRoot false because the ListView attaches it itself, and the holder is stored in
		// the tag so that recycled rows skip the findViewById lookups.
		if (a_convertView == null)
		{
			a_convertView = m_inflater.inflate(R.layout.round_result_list_row, a_parent, false);			
			
			l_holder = new ViewHolder();			
			l_holder.tvPlayerName = (MyTextView) a_convertView.findViewById(R.id.result_row_player_name_tv);
			l_holder.tvStatName = (MyTextView) a_convertView.findViewById(R.id.result_row_stat_name_tv);
			l_holder.tvStatValue = (MyTextView) a_convertView.findViewById(R.id.result_row_stat_value_tv);
			l_holder.tvCardName =(MyTextView) a_convertView.findViewById(R.id.result_row_card_name_tv);
			l_holder.imgCardImage = (ImageView) a_convertView.findViewById(R.id.result_row_imageview);	
			l_holder.parent = (CardView) a_convertView.findViewById(R.id.result_row_parent);
			a_convertView.setTag(l_holder);
		}
		else
		{
			l_holder = (ViewHolder)a_convertView.getTag();
		}	
		
		// Compat padding is set on every bind: true on Lollipop and above, false below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			l_holder.parent.setUseCompatPadding(true);
		}
		else
		{
			l_holder.parent.setUseCompatPadding(false);
		}			
		
		// is single player?
		if(DataManager.getInstance().getActiveGame().getMode() == GameMode.SINGLEPLAYER)
		{
			doSinglePlayerLogic(l_holder, a_position);			
		}
		else			
		{
			doMultiPlayerLogic(l_holder, a_position);
		}

		// The image is loaded in both modes, from a URI built out of the card's code.
		ImageLoader.getInstance().displayImage(Utils.getImageUri(m_context, getItem(a_position).getCode()), l_holder.imgCardImage);
		
		return a_convertView;
	}
	
	private void doSinglePlayerLogic(ViewHolder aHolder, int aPos)
	{
		aHolder.tvPlayerName.setText(getItem(aPos).getPlayerName() + " " + m_context.getString(R.string.round_result_card) + ":");
		aHolder.tvStatName.setText(Round.getInstance().getSelectedStat().getTitle());
		aHolder.tvCardName.setText(getItem(aPos).getName());
		
		// The selected stat's index picks the matching entry in this card's stats list, so the
		// card's stat order must match the order Round uses.
		int lStatIndex = Round.getInstance().getSelectedStat().getIndex();
		String lStatString = Utils.formatStat(getItem(aPos).getStats().get(lStatIndex).getValue());
		aHolder.tvStatValue.setText(lStatString);
		
		// The winner is matched by card name, ignoring case, so any row whose card name equals the
		// winning card's name is drawn in the primary color.
		if(getItem(aPos).getName().equalsIgnoreCase(Round.getInstance().getWinner().getName()) == true)
		{
			// show in primary color
			aHolder.tvStatValue.setTextColor(m_context.getResources().getColor(R.color.primary));	
		}
		else
		{
			// show in red color
			aHolder.tvStatValue.setTextColor(m_context.getResources().getColor(R.color.red));	
		}
        
	}
	
	private void doMultiPlayerLogic(ViewHolder aHolder, int aPos)
	{
		aHolder.tvPlayerName.setText(getItem(aPos).getPlayerName() + " " + m_context.getString(R.string.round_result_card) + ":");
		// get stat name and set
		aHolder.tvStatName.setText(DataManager.getInstance().getActiveGame().getSelectedDeck().getStatNames().get(mIndex));   
		// set card name
		aHolder.tvCardName.setText(getItem(aPos).getName());
		// get stat value;
		String lStatString = Utils.formatStat(getItem(aPos).getStats().get(mIndex).getValue());		
		// set stat		
		aHolder.tvStatValue.setText(lStatString);

        // Unlike single player, the winner here is matched by player name rather than card name.
        if(getItem(aPos).getPlayerName().equalsIgnoreCase(mWinner) == true)
        {
            // show in primary color
            aHolder.tvStatValue.setTextColor(m_context.getResources().getColor(R.color.primary));
        }
        else
        {
            // show in red color
            aHolder.tvStatValue.setTextColor(m_context.getResources().getColor(R.color.red));
        }
		
	}

	/**
	 * Caches the row's views so they are looked up once per inflated row.
	 */
	private static class ViewHolder
	{
        CardView parent;

		MyTextView tvPlayerName;
		MyTextView tvStatName;
		MyTextView tvStatValue;
		MyTextView tvCardName;
		ImageView imgCardImage;
	}
}
