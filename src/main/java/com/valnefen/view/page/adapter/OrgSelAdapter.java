/*
 * Binds a list of CardDetail objects to rows of the org_select_item layout. The caller supplies
 * the list through setInfos. getView inflates a row or reuses one and caches its three child views
 * in a ViewHolder tag. setData then sets the title, uses the item's enabled flag to choose the
 * icon and text colour, and decides whether the divider line shows.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.model.CardDetail;

import java.util.List;

public class OrgSelAdapter extends BaseAdapter {
    List<CardDetail> infos;
    private ViewHolder holder;
    private LayoutInflater mLayoutInflater;

    public OrgSelAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Reads the holder from the row's tag, so the row must have passed through getView first. A
     * null entry leaves the title, icon and colour as the recycled row last had them, but the
     * divider is still updated.
     */
    private void setData(int pos, View rowView) {
        ViewHolder vh = (ViewHolder) rowView.getTag();

        CardDetail cardDetail = this.infos.get(pos);

        if (cardDetail != null) {
            String text = cardDetail.getCardTitle();
            vh.nameView.setText(text);

            // Enabled items show the icon and orange text. Both branches set visibility and
            // colour, so a reused row never keeps the other item's state.
            if (cardDetail.isEnabled()) {
                vh.selIconView.setVisibility(View.VISIBLE);
                // 设置为橘黄
                vh.nameView.setTextColor(Color.parseColor("#ff7000"));
            } else {
                vh.selIconView.setVisibility(View.GONE);
                vh.nameView.setTextColor(Color.parseColor("#333333"));
            }

        }

        // Only the last row hides its divider: for a list of 3, positions 0 and 1 show it and
        // position 2 does not.
        if (pos == infos.size() - 1) {
            vh.lineView.setVisibility(View.GONE);
        } else {
            vh.lineView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getCount() {
        // A list that has not been set counts as empty rather than failing.
        return (null == infos) ? 0 : infos.size();
    }

    public List<CardDetail> getInfos() {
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
            rowView = mLayoutInflater.inflate(R.layout.org_select_item, null);

            holder.nameView = (TextView) rowView.findViewById(R.id.name);
            holder.selIconView = (ImageView) rowView
                    .findViewById(R.id.sel_icon);
            holder.lineView = (TextView) rowView.findViewById(R.id.line);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        setData(pos, rowView);

        return rowView;

    }

    public void setInfos(List<CardDetail> infos) {
        this.infos = infos;
    }

    private class ViewHolder {
        TextView nameView;
        ImageView selIconView;
        TextView lineView;
    }

}
