package com.valnefen.view.page.common.tabview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * 一排标签按钮, 点一个在下方弹出它的筛选面板, 再点或按返回收起。
 */
public class ExpandTabView extends LinearLayout {
	private final LinearLayout mButtons;
	private final View mLine;
	private final ArrayList<CheckBox> mToggleButtons = new ArrayList<CheckBox>();
	private final ArrayList<View> mViewArray = new ArrayList<View>();
	private PopupWindow mPopupWindow;
	private FrameLayout mPopupContent;
	private LinearLayout mHeaderView;
	CheckBox selectedButton;
	Integer selectPosition;
	OnButtonClickListener mOnButtonClickListener;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mButtons = new LinearLayout(context);
		addView(mButtons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mLine = new View(context);
		mLine.setBackgroundColor(Color.LTGRAY);
		addView(mLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
	}

	/** 弹出面板挂在这个头部下面(页面吸顶时它在最上面) */
	public void setHeaderView(LinearLayout headerView) {
		mHeaderView = headerView;
	}

	/** 每个标题一个按钮, 对应一个面板 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		mButtons.removeAllViews();
		mToggleButtons.clear();
		mViewArray.clear();
		mViewArray.addAll(viewArray);
		for (int i = 0; i < viewArray.size(); i++) {
			CheckBox button = new CheckBox(getContext());
			button.setButtonDrawable(null);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(Color.DKGRAY);
			button.setText(textArray.get(i));
			button.setTag(i);
			button.setOnClickListener(new TabButtonClickListener(this));
			mButtons.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			mToggleButtons.add(button);
		}
		mPopupContent = new FrameLayout(getContext());
		mPopupContent.setBackgroundColor(0x66000000);
		// 点面板外的阴影处收起
		mPopupContent.setOnClickListener(new PressBackListener(this));
		mPopupWindow = new PopupWindow(mPopupContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setTitle(String title, int position) {
		if (position < mToggleButtons.size()) {
			mToggleButtons.get(position).setText(title);
		}
	}

	public String getTitle(int position) {
		if (position < mToggleButtons.size()) {
			return mToggleButtons.get(position).getText().toString();
		}
		return "";
	}

	/** 标签栏底线, 面板展开时隐藏 */
	void setLine(boolean show) {
		mLine.setVisibility(show ? VISIBLE : INVISIBLE);
	}

	/** 选中的按钮勾上就弹出(或换成)它的面板, 取消勾选就收起 */
	void startAnimation() {
		if (!selectedButton.isChecked()) {
			onPressBack();
			return;
		}
		View view = mViewArray.get(selectPosition);
		if (mPopupContent.getChildCount() > 0 && mPopupContent.getChildAt(0) != view) {
			hideView();
		}
		if (view.getParent() == null) {
			view.setBackgroundColor(Color.WHITE);
			mPopupContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			if (view instanceof ViewBaseAction) {
				((ViewBaseAction) view).show();
			}
		}
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAsDropDown(mHeaderView != null ? mHeaderView : this);
		}
	}

	private void hideView() {
		View view = mPopupContent.getChildAt(0);
		mPopupContent.removeAllViews();
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).hide();
		}
	}

	/** 有面板展开就收起并返回 true, 否则 false */
	public boolean onPressBack() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			hideView();
			if (selectedButton != null) {
				selectedButton.setChecked(false);
			}
			setLine(true);
			return true;
		}
		return false;
	}

	public interface OnButtonClickListener {
		void onClick(int position);
	}
}
