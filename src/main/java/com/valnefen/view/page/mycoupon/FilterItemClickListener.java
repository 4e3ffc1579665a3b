/*
 * Applies a row picked in the filter dropdown to whichever spinner is open, then redraws the list
 * and reruns the query. currSpinner picks the filter: 0 for merchant, 1 for state and 2 for order.
 * Each case stores the index, turns the row into a query value, moves the adapter's check mark and
 * relabels the spinner.
 */
package com.valnefen.view.page.mycoupon;

import android.view.View;
import android.widget.AdapterView;

/**
 * filter item listener
 */
class FilterItemClickListener implements AdapterView.OnItemClickListener {

    final MyCouponListActivity activity;

    /** constructor */
    FilterItemClickListener(MyCouponListActivity a) {
        this.activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (activity.currSpinner) {
        case 0:
            activity.orgCheckIndex = position;
            // The position indexes orgFilters directly, so that list must match the rows the
            // adapter shows.
            activity.orgId = activity.orgFilters.get(position).getOrgId();
            activity.filterAdapter.setCheckIndex(activity.orgCheckIndex);
            // At index 0 the spinner shows its fixed default label instead of that row's title.
            if (activity.orgCheckIndex == 0) {
                activity.orgSpinnerTxt.setText("商户");
            } else {
                activity.orgSpinnerTxt.setText(activity.orgFilters.get(position).getTitle());
            }
            break;
        case 1:
            activity.stateCheckIndex = position;
            // stateMap turns the picked title into a status value; for a standard Map, a title
            // missing from the map leaves currState null.
            activity.currState = activity.stateMap.get(activity.stateFilters.get(position).getTitle());
            activity.filterAdapter.setCheckIndex(activity.stateCheckIndex);
            if (activity.stateCheckIndex == 0) {
                activity.stateSpinnerTxt.setText("状态");
            } else {
                activity.stateSpinnerTxt.setText(activity.stateFilters.get(position).getTitle());
            }
            break;
        case 2:
            activity.orderCheckIndex = position;
            activity.currOrder = activity.orderMap.get(activity.orderFilters.get(position).getTitle());
            activity.filterAdapter.setCheckIndex(activity.orderCheckIndex);
            if (activity.orderCheckIndex == 0) {
                activity.orderSpinnerTxt.setText("默认排序");
            } else {
                activity.orderSpinnerTxt.setText(activity.orderFilters.get(position).getTitle());
            }
            break;
        default:
            break;
        }
        activity.filterAdapter.notifyDataSetChanged();
        activity.queryByFilter();
    }

}
