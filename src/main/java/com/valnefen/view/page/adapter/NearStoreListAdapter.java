/*
 * Fills a list with one row per StoreInfo showing the store name and, when known, a distance
 * followed by the localized kilometre string. getView inflates a row or reuses a recycled one and
 * keeps its two text views in a holder stored as the row's tag. setData then reads that tag and
 * fills the row from the entry at that position. setTextViewColor marks one position, so that row
 * is drawn in a different text color, and redraws the list. setInfos must supply the list first;
 * while it is null getCount reports zero and no rows are asked for.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.vo.StoreInfo;

import java.util.List;

public class NearStoreListAdapter extends BaseAdapter {
    private static final String TAG = "NearStoreListAdapter";

    private LayoutInflater inflater;
    private Context context;
    List<StoreInfo> infos;
    private NearStoreHolder holder;
    /**
     * Highlighted position; an int field starts at 0, so the first row is highlighted until
     * setTextViewColor picks another index.
     */
    private int mIndex;

    public NearStoreListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private void initHolder(NearStoreHolder holder, int position, View view) {
        holder.nameView = (TextView) view.findViewById(R.id.store_name);
        holder.distanceView = (TextView) view.findViewById(R.id.store_dis);
        view.setTag(holder);
    }

    private void setData(int position, final View view) {
        NearStoreHolder holder = (NearStoreHolder) view.getTag();
        StoreInfo info = infos.get(position);
        holder.nameView.setText(info.getStoreName());
        // An empty or "0" distance hides the distance view entirely, so rows without a known
        // distance show only the name.
        if (StringUtils.isEmpty(info.getDistance()) || "0".equals(info.getDistance())){
            holder.distanceView.setText(new StringBuilder(String.valueOf(0)).append(context.getString(R.string.km)).toString());
            holder.distanceView.setVisibility(View.GONE);
        } else {
            holder.distanceView.setText(new StringBuilder(String.valueOf(PriceFormatter.format(info.getDistance()))).append(context.getString(R.string.km)).toString());
            holder.distanceView.setVisibility(View.VISIBLE);
        }

        if (mIndex == position) {
            holder.nameView.setTextColor(Color.parseColor("#000C82"));
            holder.distanceView.setTextColor(Color.parseColor("#000C82"));
        } else {
            holder.nameView.setTextColor(Color.parseColor("#333333"));
            holder.distanceView.setTextColor(Color.parseColor("#333333"));
        }

    }

    public void setTextViewColor(int index) {
        this.mIndex = index;
        notifyDataSetChanged();
    }

    public int getCount() {
        return infos != null ? infos.size() : 0;
    }

    public List<StoreInfo> getInfos() {
        return infos;
    }

    /**
     * Both item lookups return the position, not the StoreInfo; callers wanting the entry read
     * getInfos().
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return Integer.valueOf(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new NearStoreHolder();
            convertView = inflater.inflate(R.layout.near_store_item, null);
            initHolder(holder, position, convertView);
            convertView.setTag(holder);
        } else {
            holder = (NearStoreHolder) convertView.getTag();
        }
        setData(position, convertView);
        return convertView;
    }

    public void setInfos(List<StoreInfo> infos) {
        this.infos = infos;
    }

    private class NearStoreHolder {
        TextView nameView;
        TextView distanceView;
    }
}
