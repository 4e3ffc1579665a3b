package com.valnefen.view.page.common.wheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnefen.view.page.common.wheel.WheelAdapter;

/**
 * 数组做数据的滚轮适配器, 每项一行居中的文字
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter, WheelAdapter {
	private final Context mContext;
	private final T[] mItems;
	private final DataSetObservable mObservable = new DataSetObservable();
	private int mTextSize = 18;

	public ArrayWheelAdapter(Context context, T[] items) {
		mContext = context;
		mItems = items;
	}

	/** 字号, 单位 sp */
	public void setTextSize(int textSize) {
		mTextSize = textSize;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	public String getItem(int index) {
		T item = mItems[index];
		return item != null ? item.toString() : "";
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (int i = 0; i < mItems.length; i++) {
			max = Math.max(max, getItem(i).length());
		}
		return max;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		text.setText(getItem(index));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		text.setTextColor(Color.BLACK);
		text.setGravity(Gravity.CENTER);
		// 不用 setSingleLine: 单行横向滚动的文字居中要靠挂在窗口上时的滚动，滚轮逐项手画时会画到可见区外
		text.setMaxLines(1);
		int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		text.setPadding(0, padding, 0, padding);
		return text;
	}

	/** 空位不画 */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}
}
