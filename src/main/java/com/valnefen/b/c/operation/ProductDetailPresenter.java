/*
 * Fetches product detail, extra detail and add-to-cart results over HTTP, stores the detail in
 * local tables and passes results on to a UI Handler and an optional MapRequestListener. Each
 * request is submitted with the presenter's own handler, so replies arrive in handleMessage, which
 * switches on the message code and mostly re-sends the payload to uiHandler under the same code.
 * processDetail writes the content images and goods info to the tables, then reads them back, so
 * callers get the stored rows rather than the raw response. The goodsId kept by the request
 * methods decides which stored images are replaced, so a detail reply is matched to the last
 * requested goods.
 */
package com.valnefen.b.c.operation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.valnefen.base.CouponMapper;
import com.valnefen.callback.MapRequestListener;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.GoodsInfo;
import com.valnefen.model.NoticeInfo;
import com.valnefen.model.VoucherInfo;
import com.valnefen.request.AddCartRequest;
import com.valnefen.request.GoodsDetailMoreRequest;
import com.valnefen.request.GoodsDetailRequest;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.dialog.HttpTaskManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDetailPresenter extends CouponMapper {
	private Handler uiHandler;
	private boolean cancelled;
	private MapRequestListener listener;
	private String goodsId;
	private String activityId;
	private Context context;
	/**
	 * Holds the goodsId given to requestOrder; the 231 branch sends it back to the UI as the
	 * message object.
	 */
	private String orderId;
	
	public ProductDetailPresenter(Context context){
		super(context);
		this.context = context;
	}
	
	public void cancel(){
		this.cancelled = true;
	}
	
	public void setHandler(Handler handler){
		this.uiHandler = handler;
	}
	
	/**
	 * 立即购买
	 * 
	 * @param handler
	 * @param goodsId
	 * @param storeId
	 * @param orgId
	 * @param quantity
	 */
	public void requestOrder(Handler handler, String goodsId, String storeId,String orgId, int quantity){
		this.orderId = goodsId;
		this.uiHandler = handler;

		// The reply goes to this.handler, not the handler argument, so it passes through
		// handleMessage before reaching uiHandler.
		AddCartRequest request = new AddCartRequest(context, this.handler, goodsId, storeId, orgId, quantity);
		HttpTaskManager.getInstance().submit(request);
	}
	
	/**
	 * 处理返回的结果
	 * @param items
	 */
	private void processDetail(Map<String, Object> items){
		// On a null or empty map nothing is stored and the listener is not called, though
		// handleMessage still forwards the 10005 message.
		if(items!=null&&items.size()>0){
			List<VoucherInfo> contentImgs = (List<VoucherInfo>)items.get("contentImgs");
			if(contentImgs!=null&&contentImgs.size()>0){
				// The earlier images of this goods are cleared first, so the saved set replaces
				// them rather than adding to them.
				DaoManager2.getInstance(context).getAddressTable().deleteByGoodsId(goodsId);
				for(int i=0; i<contentImgs.size();i++){
					DaoManager2.getInstance(context).getAddressTable().saveGoodsDetail((VoucherInfo)contentImgs.get(i));
				}
				
				items.remove("contentImgs");
				// The response list is swapped for the rows read back from the table, so the
				// listener and the UI see the stored list.
				items.put("contentImgs", DaoManager2.getInstance(context).getAddressTable().findByGoodsId(goodsId));
			}
			
			if(items.containsKey("goodsInfo")){
				GoodsInfo goodsInfo = (GoodsInfo)items.get("goodsInfo");
				DaoManager2.getInstance(context).getProductExtraTable().updateProduct(goodsInfo);
				DaoManager2.getInstance(context).getPageTable().saveOrInsert(goodsInfo);
				// The record is read again by goods id and card id after saving, so the map
				// carries the merged local version.
				goodsInfo = DaoManager2.getInstance(context).getPageTable().queryByGoodsId(goodsInfo.getGoodsId(),goodsInfo.getCardId());
				
				items.put("goodsInfo", goodsInfo);
			}

			// cancelled only blocks the listener call; the tables are still written and the UI
			// still gets message 10005.
			if(!cancelled){
				if(listener!=null)listener.onRequestSucess(items);
			}
		}
	}
	
	
	/*******************************************************************************
	 * 定义回调
	 *******************************************************************************/
	@Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what){
        case 10005:
        	// processDetail changes this same map in place, so the forwarded message carries the
        	// stored images and goods info.
        	processDetail((Map<String, Object>)msg.obj);
	        if(uiHandler!=null){
				Message message = uiHandler.obtainMessage();
				message.obj = (Map<String, Object>)msg.obj;
				message.what = 10005;
				uiHandler.sendMessage(message);
	        }
        	break;
        	
        case 10006:
        	// The listener receives the failure text first, then the UI receives it as message
        	// 10006.
        	if(listener!=null)listener.onRequestFailed((String)msg.obj);
            if(uiHandler!=null){
    			Message message = uiHandler.obtainMessage();
    			message.obj = msg.obj;
    			message.what = 10006;
    			uiHandler.sendMessage(message);
            }
        	break;

        case 10007:
            if(uiHandler!=null){
    			Message message = uiHandler.obtainMessage();
    			message.obj =  (Map<String, Object>)msg.obj;
    			message.what = 10007;
    			uiHandler.sendMessage(message);
            }
        	break;

        case 10008:
            if(uiHandler!=null){
    			Message message = uiHandler.obtainMessage();
    			message.obj =  msg.obj;
    			message.what = 10008;
    			uiHandler.sendMessage(message);
            }
        	break;
        	
        case 232:
        	 if(uiHandler!=null){
     			Message message = uiHandler.obtainMessage();
     			message.obj =  msg.obj;
     			message.what = 232;
     			uiHandler.sendMessage(message);
             }
        	break;
        	
        case 231:
        	// The notice is stamped with the current time and saved, then a broadcast of type 1 is
        	// sent; on a null notice both steps are skipped, but the UI is still told with
        	// orderId.
        	NoticeInfo noticeInfo = (NoticeInfo)msg.obj;
        	if(noticeInfo!=null){
        		noticeInfo.setDate(DateUtils.currentDateTime());
        		DaoManager2.getInstance(context).getGoodsTable().save(noticeInfo);
            	
        		Intent intent = new Intent();
        		intent.setAction("com.valnefen.webview");
        		intent.putExtra("type", 1);
        		context.sendBroadcast(intent);
        	}
        	
            if(uiHandler!=null){
    			Message message = uiHandler.obtainMessage();
    			message.obj =  orderId;
    			message.what = 231;
    			uiHandler.sendMessage(message);
            }
        	break;
        }
    }
	
	/**
	 * Sets a listener instance to handle async events.
	 * @param listener The callback listener to be set.
	 */
	public void setListener(MapRequestListener listener){
		this.listener = listener;
	}

	
	/*******************************************************************************
	 * 请求服务
	 *******************************************************************************/
	/**
	 * 加载本地商品详情
	 * 
	 * @param goodsId
	 * @param activityId
	 * @param productId
	 */
	public void loadLocalDetail(String goodsId, String activityId, String productId){

		// Keys are added only when local data exists, so the listener may get an empty map;
		// nothing here checks cancelled, and the call runs on the caller's thread.
		Map<String, Object> items = new HashMap<String, Object>();
		List<VoucherInfo> localItems = DaoManager2.getInstance(context).getAddressTable().findByGoodsId(goodsId);
		GoodsInfo goodsInfo =DaoManager2.getInstance(context).getPageTable().queryByActivityIdAndGoods(activityId,goodsId,productId);
		if(goodsInfo!=null)items.put("goodsInfo", goodsInfo);
		
		if(localItems!=null&&localItems.size()>0)items.put("contentImgs", localItems);
		
		if(listener!=null)listener.onRequestSucess(items);
	}
	
	/**
	 * 查询商品详情
	 * 
	 * @param activityId
	 * @param goodsId
	 * @param productId
	 * @param skuId
	 */
	public void requestProductDetail(String activityId, String goodsId,String productId, String skuId){
		// Clearing cancelled lets this reply reach the listener again after an earlier cancel().
		this.cancelled = false;

		this.activityId = activityId;
		this.goodsId = goodsId;
		GoodsDetailRequest request = new GoodsDetailRequest(context, 
				handler, "https://bss.shop.example/BSS//sale/v3/getProductDetail.do", activityId, goodsId, productId, skuId);
		
		HttpTaskManager.getInstance().submit(request);
	}
	
	/**
	 * 查询商品详情（更多）
	 * 
	 * @param activityId
	 * @param goodsId
	 * @param productId
	 * @param skuId
	 */
	public void requestProductDetailMore(String activityId, String goodsId,String productId, String skuId){
		// As in requestProductDetail, goodsId is stored so that a later processDetail replaces
		// that goods' stored images.
		this.cancelled = false;

		this.activityId = activityId;
		this.goodsId = goodsId;
		GoodsDetailMoreRequest request = new GoodsDetailMoreRequest(context, 
				handler, "https://bss.shop.example/BSS/sale/v3/getProductDetailMore.do", activityId, goodsId, productId, skuId);
		
		HttpTaskManager.getInstance().submit(request);
	}
}
