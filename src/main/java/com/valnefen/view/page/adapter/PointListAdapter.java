/*
 * Binds PointInfo records, a list of point income and spending, to rows of the point_list_item
 * layout. getView creates a row or reuses one with a cached ViewHolder. setData then fills in the
 * date, time, shop, signed amount and description. When a CardPullToRefreshView has been attached
 * and reports itself busy, binding is skipped and the row is returned unchanged.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.model.PointInfo;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.common.pullrefresh.CardPullToRefreshView;

import java.util.List;

/**
 * 积分列表Adapter
 */
public class PointListAdapter extends BaseAdapter {
    List<PointInfo> infos;
    private Context context;
    private ViewHolder holder;
    private LayoutInflater inflater;
    private CardPullToRefreshView pullToRefreshView;
    private PointInfo info;
    private static final String TAG = "PointListAdater";

    public PointListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Caches the five child views and stores the holder as the row tag, which setData later reads
     * back.
     */
    private void initHolder(ViewHolder holder, int position, View convertView) {
        holder.dateView = (TextView) convertView.findViewById(R.id.date);
        holder.timeView = (TextView) convertView.findViewById(R.id.time);
        holder.storeView = (TextView) convertView.findViewById(R.id.store);
        holder.pointNumView = (TextView) convertView.findViewById(R.id.point_num);
        holder.pointDesView = (TextView) convertView.findViewById(R.id.point_des);

        convertView.setTag(holder);
    }

    private void setData(int position, View convertView) {
        ViewHolder vh = (ViewHolder) convertView.getTag();

        // Kept in a field, so after binding it holds the most recently bound item rather than the
        // item of any particular row.
        info = infos.get(position);

        if (info != null) {
            String time = info.getPointTime();
            // Splits the time string at fixed offsets: the first 10 characters go to the date view
            // and characters 11 to 15 go to the time view. A non-empty value must therefore be at
            // least 16 characters long, or substring throws. An empty time leaves the recycled
            // row's previous date and time in place.
            if (!StringUtils.isEmpty(time)) {
                vh.dateView.setText(time.substring(0, 10));
                vh.timeView.setText(time.substring(11, 16));
            }

            if (!StringUtils.isEmpty(info.getShopName())) {
                vh.storeView.setVisibility(View.VISIBLE);
                vh.storeView.setText(info.getShopName());
            } else {
                vh.storeView.setVisibility(View.GONE);
            }

            // Type 0 is income and gets a plus sign; every other type is shown with a minus. For
            // example, a value of 50 shows as +50 or -50.
            if (info.getPointType() == 0) {// 收入为 0
                vh.pointNumView.setText("+" + info.getPointValue());
            } else {
                vh.pointNumView.setText("-" + info.getPointValue());
            }
            vh.pointDesView.setText(info.getPointDesc());

        }
    }

    @Override
    public int getCount() {
        return (null == infos) ? 0 : infos.size();
    }

    public List<PointInfo> getInfos() {
        return infos;
    }

    @Override
    public Object getItem(int pos) {
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.point_list_item, null);

            initHolder(holder, pos, rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // While the attached view reports busy, a recycled row keeps showing the data of whichever
        // item it last held.
        if (pullToRefreshView != null) {
            if (!pullToRefreshView.ismBusy()) {
                setData(pos, rowView);
            }
        } else {
            setData(pos, rowView);
        }

        return rowView;
    }

    public void setInfos(List<PointInfo> infos) {
        this.infos = infos;
    }

    public void setPullToRefreshView(CardPullToRefreshView pullToRefreshView) {
        this.pullToRefreshView = pullToRefreshView;
    }

    private class ViewHolder {
        TextView dateView;
        TextView timeView;
        TextView storeView;
        TextView pointNumView;
        TextView pointDesView;
    }

}
