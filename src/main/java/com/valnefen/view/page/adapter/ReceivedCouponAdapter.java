/*
 * Lists received coupons with a name, price, a barcode built from the coupon's rule text, a
 * stick/unstick button and a divider. getView reuses rows through a ViewHolder. It tags the stick
 * button with its position and holder, and the barcode image with its position, before setData
 * fills the row. The adapter itself handles clicks on both views. A stick click goes to the
 * ITopListener set with setListener, and a barcode click goes to the IReCouponOperation set with
 * setOperation.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.zixing.BarcodeUtils;
import com.valnefen.view.page.card.IReCouponOperation;
import com.valnefen.view.page.card.ITopListener;

import java.util.List;

public class ReceivedCouponAdapter extends BaseAdapter implements
        View.OnClickListener {
    private static final String TAG = "ReceivedCouponAdapter";
    List<CouponBaseInfo> infos;
    private Context context;
    private ViewHolder holder;
    private LayoutInflater inflater;
    /**
     * Written by onClick and holds the item last clicked; setData uses its own local variable
     * instead.
     */
    private CouponBaseInfo info;
    private ITopListener listener;
    private IReCouponOperation operation;

    public ReceivedCouponAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    private void initHolder(ViewHolder holder, int position, View convertView) {
        holder.titleView = (TextView) convertView
                .findViewById(R.id.coupon_name);
        holder.couponPrice = (TextView) convertView
                .findViewById(R.id.coupon_price);
        holder.line = (TextView) convertView.findViewById(R.id.line);
        holder.couponCodeImg = (ImageView) convertView
                .findViewById(R.id.coupon_code_img);
        holder.couponCode = (TextView) convertView.findViewById(R.id.coupon_code);
        holder.stickView = (Button) convertView.findViewById(R.id.stick);
        convertView.setTag(holder);
    }

    /**
     * Reads the holder from the row tag, so getView must have set it before this runs.
     */
    private void setData(int position, View convertView) {
        ViewHolder vh = (ViewHolder) convertView.getTag();

        CouponBaseInfo info = infos.get(position);

        if (info != null) {
            String text = info.getCouponName();

            vh.titleView.setText(text);
            vh.couponPrice.setText(context.getString(R.string.yuan)
                    + PriceFormatter.formatPrice(info.getMoney()));

            // An item counts as stuck only when its flag is 1 and it sits at position 0. A flag of
            // 1 at any other position still shows the plain stick button, and onClick uses the
            // same test to choose between unstick and stick.
            if (info.getFlag() == 1 && position == 0) { // 1 表示置顶
                vh.stickView.setText(context.getString(R.string.unstick));
                vh.stickView.setTextColor(Color.parseColor("#FF8000"));

                vh.stickView.setBackgroundResource(R.drawable.receive_border);
            } else {
                vh.stickView.setText(context.getString(R.string.stick));
                vh.stickView.setTextColor(Color.parseColor("#666666"));

                vh.stickView.setBackgroundResource(R.drawable.received_border);

            }

            vh.stickView.setOnClickListener(this);

            if (!StringUtils.isEmpty(info.getRuleDesc())) {

                // The barcode bitmap is drawn from the rule text at 290 by 47 dp, converted to
                // pixels for the current screen.
                vh.couponCodeImg.setImageBitmap(BarcodeUtils
                        .createBarcodeBitmap(info.getRuleDesc(),
                                DensityUtil.dip2px(context, 290.0F),
                                DensityUtil.dip2px(context, 47.0F)));

                vh.couponCodeImg.setOnClickListener(this);

                // 按编码长度调整字号
                String code = info.getRuleDesc();

                // Font size steps down with code length in groups of 4 characters. Up to 24
                // characters gets 16dp, 25 to 28 gets 14dp, and 29 to 32 gets 12dp; for example,
                // 26 characters gives 6.5 and so 14dp. Codes longer than 32 set no size, so the
                // row keeps whatever size it had from its last use.
                if (code.length() / 4f <= 6) {
                    vh.couponCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else if (code.length() / 4f > 6 && code.length() / 4f <= 7) {
                    vh.couponCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                } else if (code.length() / 4f > 7 && code.length() / 4f <= 8) {
                    vh.couponCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                }

                vh.couponCode.setText(PriceFormatter.formatCode(code));


            } else {
                // Clearing the image, the listener and the text keeps a recycled row from showing,
                // or reacting to, the previous coupon's code.
                vh.couponCodeImg.setImageBitmap(null);
                vh.couponCodeImg.setOnClickListener(null);
                vh.couponCode.setText("");
            }
        }

        // 最后一行条目不要分割线
        if (position == infos.size() - 1) {
            // Set outside the null check, so even a null entry updates the divider.
            vh.line.setVisibility(View.GONE);
        } else {
            vh.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getCount() {
        return (null == infos) ? 0 : infos.size();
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
            rowView = inflater.inflate(R.layout.received_list_item, null);

            initHolder(holder, pos, rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Tags are refreshed on every bind, not only on inflation, because a reused row now stands
        // for a different position that onClick must read back.
        holder.stickView.setTag(R.id.position, Integer.valueOf(pos));
        holder.stickView.setTag(R.id.holder, holder);

        holder.couponCodeImg.setTag(R.id.position, Integer.valueOf(pos));

        setData(pos, rowView);

        return rowView;
    }

    @Override
    public void onClick(View v) {
        // 防止快速点击
        if (FastClickChecker.isFastClick()) {
            // The click is dropped when FastClickChecker reports that it came too soon after
            // another.
            return;
        }

        switch (v.getId()) {
            case R.id.stick: {
                int pos = (Integer) v.getTag(R.id.position);
                // The holder tagged in getView is passed on to the listener together with the
                // position.
                ViewHolder originHolder = (ViewHolder) v.getTag(R.id.holder);

                info = infos.get(pos);

                if (null != listener) {
                    // Mirrors the test in setData: the stuck first row is unstuck, and any other
                    // row is stuck with 1 as the first argument.
                    if (info.getFlag() == 1 && pos == 0) {
                        listener.onUnSetTop(pos, originHolder);
                    } else {
                        listener.onSetTop(1, pos, originHolder);
                    }
                }
            }
            break;
            case R.id.coupon_code_img: {
                int pos = (Integer) v.getTag(R.id.position);

                // operation must be set through setOperation before a barcode can be tapped. The
                // call passes 1 and the row position.
                operation.scanCoupon(1, pos);
            }
            break;
            default:
                break;
        }
    }

    public void setInfos(List<CouponBaseInfo> infos) {
        this.infos = infos;
    }

    public void setListener(ITopListener listener) {
        this.listener = listener;
    }

    public void setOperation(IReCouponOperation operation) {
        this.operation = operation;
    }

    /**
     * Public and based on BaseHolder, so it can be handed to the ITopListener callbacks.
     */
    public class ViewHolder extends BaseHolder {
        TextView couponPrice;
        TextView couponCode;
        ImageView couponCodeImg;
        Button stickView;
        TextView titleView;
        TextView line;
    }
}
