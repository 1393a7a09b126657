/*
 * Binds a list of SettingsEntity items to list rows that each show a title and a subtitle. The
 * list is stored as given and read on every call. Each row's text views are cached in a ViewHolder
 * kept in the row's tag, so a recycled row is filled without searching its view tree again.
 */
package com.midario.game.screen.init;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midario.game.R;
import com.midario.game.controls.MyTextView;
import com.midario.game.entities.SettingsEntity;

import java.util.ArrayList;

public class SettingsListAdapter extends BaseAdapter {
  private Context m_context;
  private LayoutInflater m_inflater;
  private ArrayList<SettingsEntity> m_list;

  public SettingsListAdapter(Context a_context, ArrayList<SettingsEntity> a_list) {
    m_context = a_context;
    m_list = a_list;
    m_inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    return m_list.size();
  }

  @Override
  public SettingsEntity getItem(int position) {
    return m_list.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0.
    return 0;
  }

  @Override
  public View getView(int a_position, View a_convertView, ViewGroup a_parent) {
    ViewHolder l_holder;

    // A row is inflated and its holder created only when the list offers no recycled view.
    // Otherwise the holder is read back from the tag.
    if (a_convertView == null) {
      a_convertView = m_inflater.inflate(R.layout.settings_list_row, a_parent, false);

      l_holder = new ViewHolder();

      l_holder.tvTitle = (MyTextView) a_convertView.findViewById(R.id.settings_cell_title);
      l_holder.tvSubTitle = (MyTextView) a_convertView.findViewById(R.id.settings_cell_subtitle);

      a_convertView.setTag(l_holder);
    }
    else {
      l_holder = (ViewHolder) a_convertView.getTag();
    }

    l_holder.tvTitle.setText(getItem(a_position).getTitle());
    l_holder.tvSubTitle.setText(getItem(a_position).getSubtitle());

    return a_convertView;
  }

  private static class ViewHolder {
      MyTextView tvTitle;
      MyTextView tvSubTitle;

  }

}
