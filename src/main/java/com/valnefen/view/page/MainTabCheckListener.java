/*
 * Switches the main screen's content when a tab radio button is checked. The checked id indexes
 * activity.infos, and the tab's id doubles as the fragment tag. The current fragment is hidden; an
 * existing fragment with that tag is shown, or a new one from FragmentFactory is added to
 * R.id.content. The transaction is then committed and executed at once. Because fragments are
 * hidden rather than removed, each tab's fragment instance is reused on later switches.
 */
package com.valnefen.view.page;

import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.RadioGroup;

import com.valnefen.R;
import com.valnefen.view.page.fragment.BaseFragment;
import com.valnefen.view.page.fragment.FragmentFactory;
import com.valnefen.view.vo.TabInfo;

class MainTabCheckListener implements RadioGroup.OnCheckedChangeListener {
	final MainActivity activity;

	MainTabCheckListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.d("MainActivity", "-------onCheckedChanged-----" + checkedId);
		FragmentTransaction trasection = activity.fragmentManager
				.beginTransaction();
		// checkedId is used directly as a list index, so the radio button ids must fall within 0
		// to infos.size() minus 1.
		TabInfo tab = activity.infos.get(checkedId);
		String tabId = tab.getTabId();

		// Each flag is set to true whenever any tab other than its own is checked, and it is never
		// cleared here.
		if (!tabId.equals("C-16")) {
			MainActivity.isOnLineTabClick = true;
		}
		if (!tabId.equals("C-17")) {
			MainActivity.isShopCartTabClick = true;
		}

		// The outgoing fragment's loading dialog is closed so it does not stay open while that
		// fragment is hidden.
		if (activity.currFragment != null) {
			activity.currFragment.closeLoadDialog();
			Log.d("MainActivity", "------detach currFragment ------");
			trasection.hide(activity.currFragment);
		}
		activity.currFragment = (BaseFragment) activity.fragmentManager
				.findFragmentByTag(tab.getTabId());

		if (activity.currFragment == null) {
			activity.currFragment = FragmentFactory.getMainByPageId(
					tab.getTabId(), tab);
			trasection.add(R.id.content, activity.currFragment, tab.getTabId());
			Log.d("MainActivity", "------add currFragment ------");
		} else {
			trasection.show(activity.currFragment);
			Log.d("MainActivity", "------attach currFragment ------");
		}

		// The flag is copied just before the commit so the shown or added fragment sees the
		// activity's current upgrade state.
		BaseFragment.mIsUpgrade = MainActivity.isUpgrade;
		trasection.commit();
		// This runs the commit synchronously, so setViewChecked runs after the fragment change has
		// taken effect.
		activity.fragmentManager.executePendingTransactions();

		activity.setViewChecked(checkedId);
	}
}
