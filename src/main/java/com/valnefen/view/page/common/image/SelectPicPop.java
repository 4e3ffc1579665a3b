/*
 * Shows a full-screen popup anchored at the bottom that offers album, camera and cancel, and for
 * one layout open and delete as well, then routes each tap. One shared instance comes from
 * getInstance. Callers set the activity, optionally a fragment, and the ISelectPicPop callback
 * before calling showAtLocation, which builds a new PopupWindow each time. Album and camera taps
 * launch SetPicActivity for a result, and open and delete taps go to the callback. onDestroy
 * dismisses the popup and drops the popup and activity references.
 */
package com.valnefen.view.page.common.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.valnefen.R;
import com.valnefen.utils.FastClickChecker;

/**
 * 打开选择图片类弹窗
 */
public class SelectPicPop implements View.OnClickListener {

	/**
	 * Receives open and delete taps, so it must be set before those buttons can be pressed.
	 */
	private ISelectPicPop iSelectPicPop;

	private Fragment fragment;
	private PopupWindow popupSelectPic;
	private Activity activity;

	public static SelectPicPop selectPicPop;

	/**
	 * The instance is created lazily under the class lock, so concurrent first calls share one
	 * instance; its fields persist between uses.
	 */
	public static SelectPicPop getInstance() {
		synchronized (SelectPicPop.class) {
			if (selectPicPop == null) {
				selectPicPop = new SelectPicPop();
			}
		}
		return selectPicPop;
	}

	/**
	 * 根据类型初始化Popwindow
	 *
	 * @param type 0位选择图片 1位选择图片和打开图片
	 */
	private void initPop(int type) {

		View conentView = null;

		// 初始化view的点击事件
		if (type == 0) {
			conentView = View.inflate(activity, R.layout.select_pic_view, null);
		} else {
			conentView = View.inflate(activity, R.layout.select_and_open_pic_view, null);
			conentView.findViewById(R.id.open_pic).setOnClickListener(this);
			conentView.findViewById(R.id.del_pic).setOnClickListener(this);
		}

		// These listeners are attached for both layouts, so each of these ids must exist in
		// whichever layout was inflated.
		conentView.findViewById(R.id.open_pic).setOnClickListener(this);
		conentView.findViewById(R.id.album).setOnClickListener(this);
		conentView.findViewById(R.id.camera).setOnClickListener(this);
		conentView.findViewById(R.id.pic_cancel).setOnClickListener(this);

		//初始化Popwindow
		popupSelectPic = new PopupWindow(conentView, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, true);
		popupSelectPic.setFocusable(true);
		popupSelectPic.setOutsideTouchable(true);
		popupSelectPic.update();
		BitmapDrawable dw  = new BitmapDrawable();
		popupSelectPic.setBackgroundDrawable(dw);
		popupSelectPic.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		//设置动画
		popupSelectPic.setAnimationStyle(R.style.popwin_anim_down_style);
	}

	/**
	 * Popwindow 取消
	 */
	private void popupSelectDismiss() {
		if (popupSelectPic != null && popupSelectPic.isShowing()) {
			popupSelectPic.dismiss();
		}
	}

	public Activity getActivity() {
		return activity;
	}

	public Fragment getFragment() {
		return fragment;
	}

	@Override
	public void onClick(View v) {
		// Rapid repeated taps are dropped before any action, so one burst of taps cannot launch
		// the picker twice.
		if (FastClickChecker.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.album:
            // pic_mode is 4 here and 5 for the camera, and request code 3 here versus 2 for the
            // camera lets onActivityResult tell the two sources apart. When a fragment is set, it
            // launches the activity, so the result is delivered to that fragment.
            Intent intent = new Intent(activity, SetPicActivity.class);
            intent.putExtra("pic_mode", 4);
            if (fragment != null) {
                fragment.startActivityForResult(intent, 3);
            } else {
                activity.startActivityForResult(intent, 3);
            }
            popupSelectDismiss();
			break;
		case R.id.camera:
            intent = new Intent(activity, SetPicActivity.class);
            intent.putExtra("pic_mode", 5);
            if (fragment != null) {
                fragment.startActivityForResult(intent, 2);
            } else {
                activity.startActivityForResult(intent, 2);
            }
            popupSelectDismiss();
			break;
		case R.id.open_pic:
			iSelectPicPop.openPic();
			popupSelectDismiss();
			break;
		case R.id.del_pic:
			iSelectPicPop.delPic();
			popupSelectDismiss();
			break;

		case R.id.pic_cancel:
			popupSelectDismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * The fragment and callback references are kept, but setActivity must be called again before
	 * the next showAtLocation, because inflation needs the activity.
	 */
	public void onDestroy(){

		if (popupSelectPic != null && popupSelectPic.isShowing()) {
			popupSelectPic.dismiss();
		}
		popupSelectPic = null;
		activity = null;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public void setiSelectPicPop(ISelectPicPop iSelectPicPop) {
		this.iSelectPicPop = iSelectPicPop;
	}

	/**
	 * 显示popwindon的方法
	 * @param activityView
	 */
	public void showAtLocation(View activityView, int type) {
		// A new popup is inflated on every show, and it replaces the previous popup reference.
		initPop(type);
		popupSelectPic.showAtLocation(activityView, Gravity.BOTTOM, 0, 0);
	}
}
