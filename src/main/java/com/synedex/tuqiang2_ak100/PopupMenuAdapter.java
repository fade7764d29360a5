/*
 * List adapter for the main screen's popup menu, with one row per string in the item list. Each
 * row gets an icon chosen by its position and the string as its label. It also has a divider line,
 * which is hidden on the last row.
 */
package com.synedex.tuqiang2_ak100;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 弹出菜单适配器
 */
public final class PopupMenuAdapter extends BaseAdapter {
	private ECarMain mainActivity;
	private List items;

	public PopupMenuAdapter(ECarMain ecarMain, List items) {
		mainActivity = ecarMain;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		ImageView markView;
		TextView nameView;
		TextView lineView;
		// A recycled row view is reused as it is, and its label and divider are set again below.
		if (convertView == null) {
			itemView = LayoutInflater.from(mainActivity).inflate (
					R.layout.popup_listitem, null);
		} else {
			itemView = convertView;
		}
		markView = (ImageView) itemView
				.findViewById(R.id.group_mark);
		// Only the first two positions get icons: account, then about.
		switch (position) {
		case 0:
			markView.setBackgroundResource(R.drawable.more_acount);
			break;
		case 1:
			markView.setBackgroundResource(R.drawable.more_about);
			break;
		}
		nameView = (TextView) itemView.findViewById(R.id.tv_group_name);
		// Each item must be a CharSequence, normally a String.
		nameView.setText((CharSequence) items.get(position));
		lineView = (TextView) itemView.findViewById(R.id.list_item_line);
		// With three items, the divider is hidden only at position 2.
		if (items.size() - 1 == position) {
			lineView.setVisibility(View.GONE);
		} else {
			lineView.setVisibility(View.VISIBLE);
		}
		return itemView;
	}
}
