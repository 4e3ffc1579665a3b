/*
 * Keeps registered activities on one static stack shared across the process, last added on top,
 * and finishes them by position or by class. Every pop method ends in removeActivity, which calls
 * finish() and then drops the entry. Only activities passed to addActivity are seen.
 */
package com.valnefen.view;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class ActivityTack {
	public static Stack<Activity> activityList;
	public static ActivityTack tack;
	static {
		activityList = new Stack<Activity>();
		tack = new ActivityTack();
	}

	private ActivityTack() {
	}

	public static ActivityTack getInstanse() {
		return tack;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 得到底部activity
	 * 
	 * @return
	 */
	public Activity bottomActivity() {
		Activity mBottomActivity = null;
		if (!activityList.isEmpty())
			mBottomActivity = activityList.firstElement();
		return mBottomActivity;
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 * 
	 * @return
	 */
	public Activity currentActivity() {
		Activity mCurrentActivity = null;
		if (!activityList.isEmpty())
			mCurrentActivity = activityList.lastElement();
		return mCurrentActivity;
	}

	// 应用退出 , 需要优化
	public void exit(Context context) {
		// Finishes activities from the top down, then System.exit ends the whole process.
		while (activityList.size() > 0) {
			Activity activity = activityList.remove(activityList.size() - 1);
			activity.finish();
		}

		System.exit(0);
	}

	public Activity getActivityByClass(Class clazz) {
		Iterator<Activity> iterator = activityList.iterator();
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			if (activity.getClass().equals(clazz)) {
				return activity;
			}
		}
		return null;
	}

	public Activity getActivityByClassName(String className) {
		for (Activity activity : activityList) {
			// This is a substring match on the fully qualified name, scanned from the bottom, so
			// the first name that contains className wins.
			if (activity.getClass().getName().indexOf(className) >= 0) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * 返回 Activity 数量
	 * 
	 * @return
	 */
	public int getSize() {
		return activityList.size();
	}

	/**
	 * 关闭指定Activity 出栈
	 * 
	 * @param activity
	 */
	public void popActivity(Activity activity) {
		removeActivity(activity);
	}

	/**
	 * 关闭所有Activity
	 */
	public void popAllActivity() {
		while (true) {
			// Each pass removes the top entry, so the loop ends when the stack is empty.
			if (activityList == null || activityList.size() <= 0) {
				return;
			} else {
				Activity activity = currentActivity();
				if (activity != null) {
					popActivity(activity);
				}
			}
		}

	}

	/**
	 * 从栈顶开始关闭 Activity，直到遇到指定的 Activity
	 */
	public void popAllActivityExceptOne(Class clazz) {
		// If no activity of clazz is on the stack, every activity is popped.
		while (true) {
			Activity activity = currentActivity();
			if (activity != null) {
				if (activity.getClass().equals(clazz)) {
					break;
				}
				popActivity(activity);
			} else {
				break;
			}
		}
	}

	/**
	 * 关闭指定的 Activity 之上的 Activity
	 * 
	 * @param cls
	 */
	public void popUntilActivity(Class... cls) {
		List<Activity> activityPop = new ArrayList<Activity>();
		// Walks down from the top, stopping at the first activity of any given class; if none
		// matches, all activities are collected. They are finished only afterwards, so removals do
		// not disturb the indexed walk.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			Activity activity = activityList.get(i);
			Boolean isFind = false;
			for (Class c : cls) {
				if (activity.getClass().equals(c)) {
					isFind = true;
					break;
				}
			}
			if (isFind) {
				break;
			} else {
				activityPop.add(activity);
			}
		}
		for (Activity activity : activityPop) {
			popActivity(activity);
		}
	}

	public void removeActivity(Activity activity) {
		// Null is ignored; Stack.remove drops the first equal entry, counting from the bottom.
		if (activity != null) {
			activity.finish();
			activityList.remove(activity);
		}
	}

	// 批量移除
	public void removeActivitys(List<Class> list) {
		for (int i = 0; i < list.size(); i++) {
			// Only the bottom-most instance of each class is removed; a class that is not on the
			// stack yields null and is skipped.
			removeActivity(getActivityByClass(list.get(i)));
		}
	}
}
