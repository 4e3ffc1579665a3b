/*
 * Shows search suggestions, one AuthToken per row, with its token as the text and a colored
 * category marker when getExpireTime() returns 1. getView inflates rows or reuses them and caches
 * their views in a holder tag. setData then fills each row and hides the divider on the last one.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.model.AuthToken;

import java.util.List;

public class ThinkKeyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ThinkKeyHolder holder;
	/**
	 * Set by setInfos; a null list counts as zero rows.
	 */
	private List<AuthToken> thinkList;// 搜索建议

	public ThinkKeyAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return thinkList != null ? thinkList.size() : 0;
	}

	/** 设置提示的列表 */
	public void setInfos(List<AuthToken> thinkList) {
		this.thinkList = thinkList;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ThinkKeyHolder();
			convertView = inflater.inflate(R.layout.search_think_list_item,
					null);
			initHolder(holder, position, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ThinkKeyHolder) convertView.getTag();
		}
		setData(position, convertView);
		return convertView;
	}

	private void initHolder(ThinkKeyHolder holder, int position, View view) {
		holder.keyView = (TextView) view.findViewById(R.id.key_value);
		holder.lineView = (TextView) view.findViewById(R.id.line);
		view.setTag(holder);
	}

	private void setData(int position, View view) {
		ThinkKeyHolder holder = (ThinkKeyHolder) view.getTag();
		// An expire time of 1 marks a category suggestion. The token is joined to an HTML font tag
		// and rendered through Html.fromHtml, so the marker gets its own color and any markup in
		// the token itself is also parsed.
		if (thinkList.get(position).getExpireTime() == 1) {
			String name = thinkList.get(position).getToken()
					+ "<font color='#ff7000'>" + " 【分类】" + "</font>";
			holder.keyView.setText(Html.fromHtml(name));
		} else {
			holder.keyView.setText(thinkList.get(position).getToken());
		}
		// Only the final row hides its divider; every other row shows it again, in case a recycled
		// view had it hidden.
		if (position == thinkList.size() - 1) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
	}

	private class ThinkKeyHolder {
		TextView keyView;
		TextView lineView;
	}
}
