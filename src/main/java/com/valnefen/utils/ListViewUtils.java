/*
 * Sets a ListView's or GridView's layout height to the sum of measured item heights plus the gaps
 * between rows. Each item is built fresh from the adapter and measured with measure(0, 0), which
 * is an UNSPECIFIED spec, so each view reports its natural height. Nothing is done when the
 * adapter is null.
 */
package com.valnefen.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;

public class ListViewUtils {
    /**
     * 设置GridView的高度
     *
     * @param padding  行间距
     */
    public static void setGridViewHeight(GridView gridView, int padding) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        Class gridclass = GridView.class;
        Field field;
        int columnCount = 0;
        try {

            // The requested column count is read from GridView's private field by reflection. If
            // that fails, the error is logged and columnCount stays 0.
            field = gridclass.getDeclaredField("mRequestedNumColumns");
            field.setAccessible(true);
            columnCount = (Integer) field.get(gridView);
        } catch (Exception e) {
            LogUtil.error("ListViewUtils", e.toString());
        }
        int len = listAdapter.getCount();
        // Rows are rounded up: 7 items in 3 columns give 2 full rows plus 1, so 3 rows.
        int lines = len % columnCount > 0 ? len / columnCount + 1
                : len / columnCount;
        int totalHeight = 0;
        // One view per row is measured, taken from adapter positions 0 to lines-1, so each row's
        // height comes from one of the first items.
        for (int i = 0; i < lines; i++) {
            View listItem = listAdapter.getView(i, null, gridView);
            if (listItem != null) {
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Padding is added only between rows: 3 rows with padding 10 add 20.
        params.height = totalHeight + (lines - 1) * padding;
        gridView.setLayoutParams(params);
    }

    /**
     * 根据ListView的Item内容和分割高度获取ListView的总高度
     */
    public static void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                if (listItem != null) {
                    listItem.measure(0, 0); // 计算子项View 的宽高
                    totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
                }
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // The divider height is added once per gap between items: 5 items with a divider of 2
            // add 8.
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }
}
