/*
 * Feeds platform display names to a list or grid, one centred TextView per name, coloured with the
 * share panel text colour for the given appKey. Positions index straight into names, and the
 * position itself serves as the item id.
 */
package com.lorvirex.share.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvirex.CustomStyle;

import java.util.List;

/**
 * 分享面板的平台列表, 每个平台一个显示名称的格子
 */
public class SharePlatformAdapter extends BaseAdapter {
	private Context context;
	private List<String> names;
	private String appKey;

	public SharePlatformAdapter(Context context, List<String> names,
			String appKey) {
		this.context = context;
		this.names = names;
		this.appKey = appKey;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow positions, so an item's id changes whenever names shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// Only a recycled TextView is reused. Size, padding and colour are set once when it is
		// created, so each call only replaces its text.
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(context);
			textView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 20, 0, 20);
			textView.setTextSize(16);
			textView.setTextColor(CustomStyle.getSocialPopUpTextColor(appKey));
		}
		textView.setText(names.get(position));
		return textView;
	}
}
