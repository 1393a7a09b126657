/*
 * Shows one card's code, name, image and up to six stat rows, and lets the player choose a stat by
 * tapping its row. onCreateView binds the views through initUI, then onActivityCreated reads the
 * card from the arguments and fixUI fills the rows and turns the stat rows off. enableCard later
 * makes every row tappable again. On a tap, single player records the stat on the shared Round,
 * while other modes post the choice to the server and re-enable the rows if that call fails.
 */
package com.midario.game.controls;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.midario.game.R;
import com.midario.game.data.DataManager;
import com.midario.game.entities.Card;
import com.midario.game.entities.Dto;
import com.midario.game.entities.Round;
import com.midario.game.entities.Stat;
import com.midario.game.enums.GameMode;
import com.midario.game.enums.ServerErrorCode;
import com.midario.game.interfaces.NetworkListener;
import com.midario.game.misc.Constants;
import com.midario.game.misc.Utils;
import com.midario.game.network.NetworkManager;
import com.midario.game.screen.base.BaseFragment;

import org.json.JSONObject;

public class CardFragment extends BaseFragment implements View.OnClickListener {
	private Card card;
	private MyTextView tvCardName, tvCardId;
	private ImageView imgCardImage;
	private RelativeLayout[] parents = new RelativeLayout[6];
	/**
	 * Two entries per stat row: index 2i holds stat i's title and 2i+1 its value, in the order of
	 * textViewIds.
	 */
	private MyTextView[] textViews = new MyTextView[12];
	private int textViewIds[] = {R.id.stat_0_title, R.id.stat_0_value, R.id.stat_1_title, R.id.stat_1_value, R.id.stat_2_title, R.id.stat_2_value,
			R.id.stat_3_title, R.id.stat_3_value, R.id.stat_4_title, R.id.stat_4_value, R.id.stat_5_title, R.id.stat_5_value};
	/**
	 * Row i here pairs with parents[i] and with stat i of the card.
	 */
	int[] parentIds = {R.id.stat_0_parent, R.id.stat_1_parent, R.id.stat_2_parent, R.id.stat_3_parent, R.id.stat_4_parent, R.id.stat_5_parent};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View l_view = inflater.inflate(R.layout.card_fragment, container, false);
		initUI(l_view);
		return l_view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments().containsKey(Constants.CARD_FRAGMENT_PARAM)) {
			// The card is only set when the argument is present; without it no rows are filled and
			// card stays null.
			this.card = (Card) getArguments().getSerializable(Constants.CARD_FRAGMENT_PARAM);
			fixUI();
		}
		
	}
	
	private void fixUI() {
		loadImage();
		
		tvCardId.setText(card.getDisplayCode());
		tvCardName.setText(card.getName());
		
		// Assumes at most six stats, since a seventh would index past parents and textViews. Stat
		// 2, for example, fills textViews[4] (stat_2_title) and textViews[5] (stat_2_value).
		for (int i=0; i < card.getStats().size(); i++) {
			textViews[i * 2].setText(card.getStats().get(i).getTitle());
			textViews[(i*2) + 1].setText(Utils.formatStat(card.getStats().get(i).getValue()));
			// Rows holding a stat start untappable until enableCard is called.
			parents[i].setClickable(false);
		}
	}
	
	/**
	 * Turns on every row, including rows without a stat, which onClick then ignores.
	 */
	public void enableCard() {
		if (parents != null) {
			for (int i=0; i < parents.length; i++) {
				// Entries stay null until initUI has run, so an earlier call changes nothing.
				if (parents[i] != null) {
					parents[i].setClickable(true);
				}
			}
		}
		
	}
	
	private void loadImage() {
		ImageLoader.getInstance().displayImage(Utils.getImageUri(getActivity(), card.getCode()), imgCardImage);
	}
	
	
	private void initUI(View aView) {
		this.tvCardId = (MyTextView) aView.findViewById(R.id.card_id_tv);
		this.tvCardName = (MyTextView) aView.findViewById(R.id.card_name_tv);
		this.imgCardImage = (ImageView) aView.findViewById(R.id.card_imageView);
		
		for (int i=0; i < textViews.length; i++) {
			this.textViews[i] = (MyTextView) aView.findViewById(textViewIds[i]);
		}
		
		for (int i=0; i < parents.length; i++) {
			this.parents[i] = (RelativeLayout) aView.findViewById(parentIds[i]);
			// Setting the listener also makes each row clickable, so all six are tappable until
			// fixUI turns the stat rows off.
			this.parents[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < parentIds.length; i++) {
			// A row's position in parentIds is used as the stat's position on the card, so row
			// order must match stat order. A row without a stat does nothing.
			if (view.getId() == parentIds[i] && i < card.getStats().size()) {
				// Turning the row off first means further taps on it are ignored while this choice
				// is handled.
				parents[i].setClickable(false);
				// single player resolves the stat locally, otherwise the choice goes to the server
				if (DataManager.getInstance().getActiveGame().getMode() == GameMode.SINGLEPLAYER) {
					Round.getInstance().setSelectedStat(card.getStats().get(i));
					Round.getInstance().setContinueWithRound(true);
					return;
				} else {
					this.selectStat(card.getStats().get(i));
				}
			}
		}
		
	}
	
	/**
	 * Sends the stat's own index, taken from the Stat rather than the row position, with the
	 * player and game ids as Gson JSON in a POST. A successful reply changes nothing here.
	 */
	private void selectStat(Stat aStat) {
		Dto lDto = new Dto();
		lDto.playerId = DataManager.getInstance().getActiveGame().getPlayer().getId();
		lDto.gameId = DataManager.getInstance().getActiveGame().getId();
		lDto.statIndexToPlay = aStat.getIndex();
		
		NetworkManager.getInstance().makeJsonObjectRequest(Request.Method.POST, Constants.STAT_SELECT_URL, new Gson().toJson(lDto, Dto.class), new NetworkListener<JSONObject, ServerErrorCode>() {

			@Override
			public void onServerCallSucceeded(JSONObject result) {
			}

			@Override
			public void onServerCallFailed(ServerErrorCode code) {
				// the play did not reach the server, so the rows can be tapped again
				enableCard();
			}});
		
		
	}

}
