/*
 * Plays a fly-to-cart animation over the current activity. The constructor attaches one
 * full-window transparent FrameLayout to the decor view. Each doAnim call places a new ImageView
 * showing the drawable at the start location on that layer. It then rotates, shrinks and moves the
 * image toward the window position of the view given to setCartView. setCartView must be called
 * first, or the target stays at (0,0). The isClean flag decides whether doAnim empties the layer
 * before adding a ball; clean and onDestroy empty it and leave the flag false.
 */
package com.valnefen.view.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valnefen.PassCardApplication;
import com.valnefen.utils.DensityUtil;

public class AnimationUtil {

	/**
	 * Duration in milliseconds shared by the rotate, scale and translate parts, so all three end
	 * together.
	 */
	private int animationDuration = 600;// 动画时长
	private Activity mActivity;
	private Context mContext;
	private View cartView;
	Handler mHandler;
	private FrameLayout animationViewGroup;
	private int screenWidth;

	public AnimationUtil(Context context, Activity activity, Handler handler,
			int width) {
		mContext = context;
		mActivity = activity;
		mHandler = handler;
		screenWidth = width;
		// The overlay is built once per instance; every ball from every doAnim call is added to
		// this same layer.
		animationViewGroup = createAnimLayout();
	}

	/**
	 * 把View添加到动画层
	 */
	private View addViewToAnimLayout(ViewGroup vg, View view, int[] location) {
		int x = location[0];
		int y = location[1];
		vg.addView(view);
		// Each ball is a 90dp square placed by margins from the layer's top-left, and the layer
		// fills the decor view.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				DensityUtil.dip2px(PassCardApplication.getInstance(),
						90), DensityUtil.dip2px(
								PassCardApplication.getInstance(),
						90));
		params.leftMargin = x;
		params.topMargin = y;
		view.setPadding(5, 5, 5, 5);
		view.setLayoutParams(params);

		return view;
	}

	/**
	 * 创建动画层
	 */
	private FrameLayout createAnimLayout() {
		ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView();
		FrameLayout animLayout = new FrameLayout(mContext);
		animLayout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 设置购物车动画
	 */
	private void setAnim(Drawable drawable, int[] startLocation) {
		// Shrinks to 20% around a pivot at 10% of the image's width and height, so it collapses
		// toward its top-left corner.
		Animation endScaleAnim = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f,
				Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF,
				0.1f);
		endScaleAnim.setDuration(animationDuration);
		endScaleAnim.setFillAfter(true);
		ImageView iview = new ImageView(mContext);
		iview.setImageDrawable(drawable);
		// 把动画小球添加到动画层
		View view = addViewToAnimLayout(animationViewGroup, iview, startLocation);
		view.setAlpha(1f);
		int[] endLocation = new int[2];
		// Without a cart view endLocation keeps its {0,0} defaults, so the ball heads toward the
		// window's top-left.
		if (cartView != null)
			cartView.getLocationInWindow(endLocation);// cartView是那个购物车

		// 计算位移
		int endX = endLocation[0];// 动画位移的X坐标
		// TranslateAnimation deltas are relative to the view's own position, so the vertical delta
		// is the cart's y minus the start y.
		int endY = endLocation[1] - startLocation[1];// 动画位移的y坐标

		Animation translateAnim = null;
		int startXDetal = startLocation[0];
		// The side is chosen by the screen middle. With width 1080 and start x 200, the ball moves
		// right by endX minus 20dp. With start x 800, endX 900 and 20dp taken as 60px, it moves by
		// -(800-900-60) = 160px.
		if (startXDetal < (screenWidth / 2)) {
			translateAnim = new TranslateAnimation(0,
					(endX - DensityUtil.dip2px(
							PassCardApplication.getInstance(),
							20)), 0, endY);
		} else {
			translateAnim = new TranslateAnimation(0, -(startXDetal - endX
					- DensityUtil.dip2px(PassCardApplication.getInstance(),
							20)), 0, endY);
		}

		RotateAnimation rotateAnim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnim.setDuration(animationDuration);

		translateAnim.setDuration(animationDuration);

		// Children share one interpolator, and fill-after keeps the ball at its end pose until the
		// layer is emptied.
		AnimationSet set = new AnimationSet(true);

		set.setFillAfter(true);
		set.addAnimation(rotateAnim);
		set.addAnimation(endScaleAnim);
		set.addAnimation(translateAnim);

		set.setAnimationListener(new AnimationCountListener(this));
		view.startAnimation(set);
	}

	/**
	 * 设置首页加入购物车动画
	 */
	private void setIndexAnim(Drawable drawable, int[] startLocation) {
		Animation endScaleAnim = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f,
				Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF,
				0.1f);
		endScaleAnim.setDuration(animationDuration);
		endScaleAnim.setFillAfter(true);

		ImageView iview = new ImageView(mContext);
		iview.setImageDrawable(drawable);
		// 把动画小球添加到动画层
		View view = addViewToAnimLayout(animationViewGroup, iview, startLocation);
		view.setAlpha(1f);
		int[] endLocation = new int[2];
		if (cartView != null)
			cartView.getLocationInWindow(endLocation);
		// cartView是那个购物车

		// 计算位移
		int endX = endLocation[0];// 动画位移的X坐标
		int endY = endLocation[1] - startLocation[1];// 动画位移的y坐标

		Animation translateAnim = null;
		int startXDetal = startLocation[0];
		// Unlike setAnim, the side is chosen against the cart's x, with 5dp and 30dp offsets
		// instead of 20dp.
		if (startXDetal < endX) {
			translateAnim = new TranslateAnimation(0, (endX - DensityUtil
					.dip2px(PassCardApplication.getInstance(), 5)), 0, endY);
		} else {
			translateAnim = new TranslateAnimation(0, -(startXDetal - endX
					- DensityUtil.dip2px(PassCardApplication.getInstance(), 30)), 0, endY);
		}

		RotateAnimation rotateAnim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnim.setDuration(animationDuration);

		translateAnim.setDuration(animationDuration);

		AnimationSet set = new AnimationSet(true);

		set.setFillAfter(true);
		set.addAnimation(rotateAnim);
		set.addAnimation(endScaleAnim);
		set.addAnimation(translateAnim);
		set.setAnimationListener(new AnimationCounterListener(this));
		view.startAnimation(set);
	}

	/**
	 * 清除动画层
	 */
	public void clean() {
		// Any exception from emptying the layer is dropped, and the flag is reset regardless.
		try {
			animationViewGroup.removeAllViews();
		} catch (Exception e) {
		}
		isClean = false;
	}

	boolean isClean = false;
	int number = 0;

	/**
	 * 开始动画
	 * 
	 * @param bool
	 *            : 为1时使用首页加入购物车动画，否则使用普通购物车动画
	 */
	public void doAnim(Drawable drawable, int[] location, int bool) {

		// With the flag false, balls pile up on the layer. With it true, the layer is emptied
		// first and the flag ends true again through the finally block.
		if (!isClean) {
			if (bool == 1) {
				setIndexAnim(drawable, location); // 首页加入购物车的动画
			} else {
				setAnim(drawable, location); // 动画
			}
		} else {
			try {
				animationViewGroup.removeAllViews();
				isClean = false;
				if (bool == 1) {
					setIndexAnim(drawable, location); // 首页加入购物车的动画
				} else {
					setAnim(drawable, location); // 动画
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				isClean = true;
			}
		}
	}


	public void onDestroy() {
		// The flag is raised only while the layer is emptied, and it ends false as after clean.
		isClean = true;
		try {
			animationViewGroup.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		isClean = false;
	}

	/**
	 * 设置购物车View，作为动画的终点位置
	 */
	public void setCartView(View mcartView) {
		this.cartView = mcartView;
	}
}
