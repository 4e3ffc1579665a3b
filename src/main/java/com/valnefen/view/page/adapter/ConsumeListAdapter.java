/*
 * Shows consumption records as rows of date, time, shop name and amount, with the amount prefixed
 * by the currency string. getView reuses rows through ConsumeHolder. When a CardPullToRefreshView
 * is attached and reports busy, rows are returned without binding and keep whatever they showed
 * before. The last row gets extra bottom padding.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.model.ConsumeInfo;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.common.pullrefresh.CardPullToRefreshView;

import java.util.List;

public class ConsumeListAdapter extends BaseAdapter {
    private static final String TAG = "ConsumeListAdater";

    private Context mContext;

    private LayoutInflater inflater;

    List<ConsumeInfo> infos;

    private ConsumeInfo info;

    /**
     * Overwritten on every getView call. setData reads the holder from the view's tag instead.
     */
    private ConsumeHolder holder;

    /**
     * Optional. While it is set and busy, getView skips binding.
     */
    private CardPullToRefreshView pullToRefreshView;

    private class ConsumeHolder {

        TextView date; // 日期

        TextView time; // 时间

        TextView store; // 商店

        TextView price; // 消费金额

        TextView priceLabel; // 消费金额提示
    }

    public ConsumeListAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    private void initHolder(ConsumeHolder holder, int position, View convertView) {
        holder.date = (TextView) convertView.findViewById(R.id.date);
        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.store = (TextView) convertView.findViewById(R.id.store);
        holder.price = (TextView) convertView.findViewById(R.id.consume_price);

        holder.priceLabel = (TextView) convertView.findViewById(R.id.consume_price_label);

        convertView.setTag(holder);
    }

    private void setData(int position, View convertView) {
        ConsumeHolder holder = (ConsumeHolder) convertView.getTag();

        // Scratch field, reassigned on each bind.
        info = infos.get(position);

        if (info != null) {
            String time = info.getOrderTime();
            // A nonempty time must be at least 16 characters long. Characters 0–9 are shown as the
            // date and 11–15 as the time; a shorter string throws StringIndexOutOfBoundsException.
            if (!StringUtils.isEmpty(time)) {
                holder.date.setText(time.substring(0, 10));
                holder.time.setText(time.substring(11, 16));
            } else {
                holder.date.setText("");
                holder.time.setText("");
            }
            holder.store.setText(info.getShopName());

            holder.price.setText(mContext.getString(R.string.yuan) + PriceFormatter.format(info.getPayPrice()));
        }

        // The last row gets 65dp of bottom padding, converted to pixels. Every other row is reset
        // to 0 because row views are reused.
        if (position == infos.size() - 1) {
            convertView.setPadding(0, 0, 0, DensityUtil.dip2px(mContext, 65.0F));
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public int getCount() {
        return infos != null ? infos.size() : 0;
    }

    public List<ConsumeInfo> getInfos() {
        return infos;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ConsumeHolder();

            convertView = inflater.inflate(R.layout.consume_list_item, null);

            initHolder(holder, position, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ConsumeHolder) convertView.getTag();
        }

        // With no refresh view attached, rows always bind.
        if (pullToRefreshView != null) {
            if (!pullToRefreshView.ismBusy()) {
                setData(position, convertView);
            }
        } else {
            setData(position, convertView);
        }

        return convertView;
    }

    /**
     * Stores the reference without refreshing.
     */
    public void setInfos(List<ConsumeInfo> infos) {
        this.infos = infos;
    }

    public void setPullToRefreshView(CardPullToRefreshView pullToRefreshView) {
        this.pullToRefreshView = pullToRefreshView;
    }

}
