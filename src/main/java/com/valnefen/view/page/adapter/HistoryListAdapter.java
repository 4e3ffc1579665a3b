/*
 * Shows a Stack of AuthToken entries as list rows, each with a text label, a delete button and a
 * divider line. getView reuses row views through a HistoryHolder kept in the row's tag, and
 * setData fills the row from the stack by index using Stack.get, so position 0 is the bottom
 * element of the stack. A delete tap carries the row position in the delete view's tag. After
 * FastClickChecker filters rapid repeats, that position goes to the OnDeleteListener.
 * setDeleteListener must be called before rows can be tapped, since onClick invokes the listener
 * directly.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.model.AuthToken;
import com.valnefen.utils.FastClickChecker;

import java.util.Stack;

public class HistoryListAdapter extends BaseAdapter implements View.OnClickListener{

	private static final String TAG = "HistoryListAdapter";
	private Stack<AuthToken> searcHistory;
	private int selected = -1;
	private LayoutInflater inflater;
	private OnDeleteListener deleteListener;
	private Context mContext;

	private HistoryHolder holder;
	public HistoryListAdapter(Context context)  {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}
	/**
	 * 设置删除按钮的点击操作
	 * @param listener
	 */
	public void setDeleteListener(OnDeleteListener listener) {
		deleteListener = listener;
	}
	
	@Override
	public int getCount() {
		// Zero until setInfos supplies a stack, so the list renders empty instead of reading a
		// null stack.
		return searcHistory != null ? searcHistory.size() : 0;
	}

	public Stack<AuthToken> getInfos() {
		// Hands back the very stack the adapter reads from, so edits by the caller appear after
		// notifyDataSetChanged.
		return searcHistory;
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
		// Inflates only when the list offers no recycled row; otherwise the holder stored on the
		// row's tag is reused.
		if (convertView == null) {
			holder = new HistoryHolder();
			convertView = inflater.inflate(R.layout.search_history_list_item, null);
			initHolder(holder, position, convertView);
			convertView.setTag(holder);
		} else {
			holder = (HistoryHolder) convertView.getTag();
		}
		// A recycled delete view may still carry another row's position, so the current one is
		// written before onClick can read it.
		holder.deleteView.setTag(position);
		setData(position, convertView);
		return convertView;
	}
	
	private void setData(int position, View v) {
		holder = (HistoryHolder) v.getTag();
		AuthToken info = searcHistory.get(position);
		// An expire time of exactly 1 appends an orange category suffix, rendered as styled text
		// through Html.fromHtml; any other value shows the token as plain text.
		if(info.getExpireTime()==1){
			String catagory = info.getToken()+"<font color='#ff7000'> 【分类】</font>";
			holder.keyView.setText(Html.fromHtml(catagory));
		}else{
			holder.keyView.setText(info.getToken());
		}
		holder.deleteView.setTag(position);
		// The entry whose text equals the clean_all string acts as a clear-all row, with no delete
		// button and grey centred text. The other branch resets colour, visibility and gravity
		// because a recycled row keeps whatever the previous binding set.
		if(mContext.getString(R.string.clean_all).equals(info.getToken())) {
			holder.deleteView.setVisibility(View.GONE);
			holder.keyView.setTextColor(Color.parseColor("#666666"));
			holder.keyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
			holder.keyView.setGravity(Gravity.CENTER_HORIZONTAL);
		} else {
			holder.keyView.setTextColor(Color.BLACK);
			holder.deleteView.setVisibility(View.VISIBLE);
			holder.keyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
			holder.keyView.setGravity(Gravity.LEFT);
		}
		holder.deleteView.setOnClickListener(this);
		// The last row hides its divider; with three entries, only position 2 has no line.
		if (position == searcHistory.size()-1) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Looks up the row's child views once so later bindings avoid repeated findViewById calls.
	 */
	private void initHolder(HistoryHolder holder, int position, View v) {
		holder.keyView = (TextView) v.findViewById(R.id.key_value);
		holder.deleteView = (TextView) v.findViewById(R.id.delete);
		holder.lineView = (TextView) v.findViewById(R.id.line);
		holder.historyLayout = (LinearLayout) v.findViewById(R.id.history_lay);
		v.setTag(holder);
	}
	
	@Override
	public void onClick(View v) {
		// 快速点击操作
		if (FastClickChecker.isFastClick()) {
			return;
		}
 		switch (v.getId()) {
			case R.id.delete:
				// The position written in getView and setData becomes the stack index passed to
				// the listener.
				int index = (Integer) v.getTag();
				deleteListener.onDelete(index);
				break;
		}
	}
	
	/**
	 * Receives the stack index of the row whose delete button was tapped.
	 */
	public interface OnDeleteListener {
		public void onDelete(int index);
	}

	public void setInfos(Stack<AuthToken> infos) {
		// Does not refresh the list; the caller must call notifyDataSetChanged afterwards.
		this.searcHistory = infos;
	}
	
	private class HistoryHolder {
		TextView keyView;
		TextView deleteView;
		TextView lineView;
		LinearLayout historyLayout;
	}
	
	public void setSelected(int selected) {
		this.selected = selected;
		// Stores the selection and asks the list to redraw every visible row.
		notifyDataSetChanged();
	}
}
