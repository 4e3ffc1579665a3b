/*
 * Turns a list of ProductInfo records into wallet history rows and reuses inflated rows through a
 * ViewHolder kept as the view's tag. setInfos must supply the list before any row is drawn; while
 * the list is null, getCount reports zero. getView inflates or recycles a row, then setData maps
 * the record's quantity code to a title, description, sign and colour, and hides the divider on
 * the last row.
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
import com.valnefen.model.ProductInfo;
import com.valnefen.utils.StringUtils;

import java.util.List;

public class WalletAdapter extends BaseAdapter{
	private Context context;
	List<ProductInfo> infos;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private ProductInfo info;
	private static final String TAG ="WalletAdapter";
	public WalletAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	private class ViewHolder{
		TextView  orgView;    ///<机构
		TextView  orderView;  ///<订单号
		TextView  dateView;   ///<日期
		TextView  descView;   ///<描述
		TextView  priceView;  ///<金额
		TextView lineView;
	}
	@Override
	public int getCount() {
		return infos !=null ? infos.size():0;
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
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_wallet_item, null);
			initHolder(holder, position, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(position,convertView);
		return convertView;
	}
	private void initHolder(ViewHolder holder, int position, View convertView){
		holder.orgView = (TextView) convertView.findViewById(R.id.org);
		holder.orderView = (TextView) convertView.findViewById(R.id.order);
		holder.dateView = (TextView) convertView.findViewById(R.id.date);
		holder.descView = (TextView) convertView.findViewById(R.id.desc);
		holder.priceView = (TextView) convertView.findViewById(R.id.price);
		holder.lineView = (TextView) convertView.findViewById(R.id.line);
		convertView.setTag(holder);
	}
	private void setData(int position, View convertView){
		 ViewHolder holder = (ViewHolder) convertView.getTag();
		 // A null element skips every field update, so a recycled row keeps its previous texts.
		 info = infos.get(position);
		 //设置数据
		 if(info!=null){
			 // Quantity 4 is a withdrawal: stock values 1, 2 and 3 pick the title, and any other
			 // stock falls back to the title for 1. All other quantities show the update time
			 // instead.
			 if(info.getQuantity()==4){
				 if(info.getStock()==1){
					 holder.orgView.setText("余额转支付宝");
				 }else if(info.getStock()==2){
					 holder.orgView.setText("余额转微信");
				 }else if(info.getStock()==3){
					 holder.orgView.setText("余额转银联");
				 }else{
					 holder.orgView.setText("余额转支付宝");
				 }
			 }else{
				 holder.orgView.setText(info.getUpdateTime());
			 }
			 
			 if(StringUtils.isEmpty(info.getPrice())){
				 holder.orderView.setText("");
			 }else{
				 holder.orderView.setText("订单号"+info.getPrice());
			 }
			 holder.orderView.setVisibility(View.VISIBLE); // a withdrawal hides it below; a reused row shows it again
			 String time = info.getShopId();
			 // The shop id is read as a timestamp and characters 5 to 9 are shown, which for
			 // yyyy-MM-dd text gives MM-dd. A non-empty value shorter than ten characters throws
			 // StringIndexOutOfBoundsException.
			 if(!StringUtils.isEmpty(time)){
				 holder.dateView.setText(time.subSequence(5, 10));
			 }else{
				 holder.dateView.setText("");
			 }
			 //需要设置颜色
			 if(info.getQuantity()==1 || info.getQuantity() == 3){
				 holder.descView.setTextColor(Color.parseColor("#169d00"));
				 holder.priceView.setTextColor(Color.parseColor("#169d00"));
				 holder.priceView.setText("+"+info.getBrand());
			}else if(info.getQuantity()==2 || info.getQuantity()==4){
				 holder.descView.setTextColor(Color.parseColor("#ff7000"));
				 holder.priceView.setTextColor(Color.parseColor("#ff7000"));
				 holder.priceView.setText("-"+info.getBrand());
			 }
			 
			// For quantity 4, the status picks the text, with unknown statuses shown as pending,
			// and the order number is hidden. Unlisted quantities keep the recycled row's
			// description.
			switch (info.getQuantity()) {
			case 1:
				holder.descView.setText("差额退款");
				break;
			case 2:
				holder.descView.setText("下单抵扣");
				break;
			case 3:
				holder.descView.setText("订单取消退回");
				break;
			case 4:
				if(info.getStatus()==1){//审核中
					holder.descView.setText("提现申请中");
				}else if(info.getStatus()==2){//审核通过
					holder.descView.setText("提现成功");
				}else if(info.getStatus()==3){//审核未通过
					holder.descView.setText("提现失败");
				}else{
					holder.descView.setText("提现申请中");
				}
				holder.orderView.setVisibility(View.GONE);
				break;
			default:break;}
		}
		//最后一条记录，不可见
		if(position == infos.size()-1){
			// This runs even for a null record. Visibility is set both ways because rows are
			// recycled, so a former last row gets its divider back.
			holder.lineView.setVisibility(View.GONE);
		}else{
			holder.lineView.setVisibility(View.VISIBLE);
		}
	}
	public void setInfos(List<ProductInfo> infos) {
		this.infos = infos;
	}
}
