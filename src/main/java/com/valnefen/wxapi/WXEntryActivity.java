/*
 * Shares a web page link to WeChat, either to a chat session or to the timeline, and receives
 * WeChat's reply to that share. onCreate first lets the SDK handle the launching intent. If the
 * SDK does not handle it, onCreate reads title, desc, url, thumbs and type from the intent extras
 * and sends a SendMessageToWX request through one of the two share methods. WeChat's answer
 * arrives in onResp, which logs the result, notifies the static share listener on success and
 * finishes. The listener and type are static so they carry over between the instance that sends
 * and the one that receives.
 */
package com.valnefen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.utils.ImageUtil;
import com.valnefen.utils.LogUtil;
import com.valnefen.view.page.share.OnShareListener;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * @description: 微信分享
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	private final String wxPackageName = "com.tencent.mm";
	
	private IWXAPI			api;
	/**
	 * Static so a listener set before this activity starts is still seen by the instance that
	 * receives the response. It stays set until it is replaced, and while it is null a success is
	 * only logged.
	 */
	private static OnShareListener shareListener;
	
	private String title;
	private String text;
	private String desc;
	
	private String url;
	private byte[] thumbs;
	
	private static int type;
	
	/**
	 * Appends the current time in milliseconds to the prefix, so "webpage" at time 12345 gives
	 * "webpage12345"; a null prefix gives "12345". Two calls within the same millisecond produce
	 * the same id.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	public static void setShareListener(OnShareListener listener){
		shareListener=listener;
	}
	
	/**
	 * Builds the same message as shareToSession but uses the timeline scene. If WeChat is not
	 * installed, it only shows a centered toast.
	 */
	public void shareToTimeline(String title,String desc,String url,byte[] thumbs) {   
		if(isWxInstalled()){
			WXWebpageObject webpage= new WXWebpageObject();
			webpage.webpageUrl=url;
	
			WXMediaMessage msg = new WXMediaMessage(webpage);   
			msg.title = title;
			msg.description = desc;
			
			//未传缩略图时使用默认图标
			if(thumbs==null||thumbs.length==0){
				// The default thumbnail is the app logo scaled to 150x150. The decoded bitmap is
				// then recycled, and the scaled one is converted to bytes by ImageUtil.
				Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
				Bitmap thumb=Bitmap.createScaledBitmap(bitmap, 150, 150, true);   
		        bitmap.recycle();  
		        thumbs=ImageUtil.bitmapToSquareBytes(thumb, true);
			}
			
			msg.thumbData = thumbs;   
	
			SendMessageToWX.Req req = new SendMessageToWX.Req();   
			req.transaction = buildTransaction("webpage");   
			req.message = msg;  
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		}else{
			Toast toast = Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT);  
		    toast.setGravity(Gravity.CENTER, 0, 0);  
		    toast.show();
		}
	}  
	
	public boolean isWxInstalled(){
		try {
			// A missing package makes getPackageInfo throw NameNotFoundException, which the catch
			// logs and turns into false.
			return getPackageManager().getPackageInfo(wxPackageName, PackageManager.GET_ACTIVITIES) != null;
		} catch (Exception e) {
			LogUtil.error(WXEntryActivity.class.getSimpleName(), "isInstallWx Exception :"+e.toString());
		}
		return false;
	}
	
	public void shareToSession(String title,String desc,String url,byte[] thumbs) {   
		if(isWxInstalled()){
			 WXWebpageObject webpage= new WXWebpageObject();
			 webpage.webpageUrl=url;
			 WXMediaMessage msg = new WXMediaMessage(webpage);   
			 msg.title = title;
			 msg.description = desc;
			
			//未传缩略图时使用默认图标
			if(thumbs==null||thumbs.length==0){
				Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
				Bitmap thumb=Bitmap.createScaledBitmap(bitmap, 150, 150, true);   
		        bitmap.recycle();  
		        thumbs=ImageUtil.bitmapToSquareBytes(thumb, true);
			}
			msg.thumbData = thumbs;   
	
			SendMessageToWX.Req req = new SendMessageToWX.Req();   
			req.transaction = buildTransaction("webpage");   
			req.message = msg;  
			req.scene = SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}else{
			Toast toast = Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT);  
		    toast.setGravity(Gravity.CENTER, 0, 0);  
		    toast.show();
		}
	}  
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, because requesting a window feature after the content
		// is set throws AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_wxentry);
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		
		// Lets the SDK route the launching intent; responses arrive through onResp, which finishes.
		// An instance started by WeChat's response has nothing to share.
		if (api.handleIntent(this.getIntent(), this)) {
			return;
		}
		
		api.registerApp("YOUR_WX_APP_ID");
		
		// A missing extra reads as null. Null or empty thumbs make the share methods fall back to
		// the logo thumbnail.
		title=getIntent().getStringExtra("title");
		text=getIntent().getStringExtra("text");
		desc=getIntent().getStringExtra("desc");
		
		// 0 is also the default when the extra is missing and means share to a session. Any other
		// value shares to the timeline. onResp reads the same field, which is static, so the
		// instance started by WeChat's response reports the type of the share that was sent.
		type=getIntent().getIntExtra("type", 0);
		
		url=getIntent().getStringExtra("url");
		
		thumbs=getIntent().getByteArrayExtra("thumbs");
		if(isWxInstalled()){
			if(type==0)
				shareToSession(title,desc,url,thumbs);
			else
				shareToTimeline(title,desc,url,thumbs);
		}else{
			Toast toast = Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT);  
		    toast.setGravity(Gravity.CENTER, 0, 0);  
		    toast.show();
		}
		
		// The weixin view only closes the activity through WeixinButtonListener and sends nothing.
		findViewById(R.id.weixin).setOnClickListener(new WeixinButtonListener(this));
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so a later getIntent returns this one, then lets the SDK
		// route it to onResp.
		setIntent(intent);
        api.handleIntent(intent, this);
    }

	/**
	 * Requests coming from WeChat are ignored; this activity only acts on responses.
	 */
	@Override
	public void onReq(BaseReq req) {
		
	}

	
	@Override
	public void onResp(BaseResp resp) {
		String result = "";
		// On ERR_OK the listener gets code 4 when type is 0 (session) and code 1 otherwise
		// (timeline). Cancel, auth denial and every other code only change the text that is
		// logged.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = "发送成功";
				if(shareListener!=null){
					if(type==0)
						shareListener.onShareSuccess(4, "");//分享到微信好友
					else
						shareListener.onShareSuccess(1, "");//分享到微信朋友圈
				}
				LogUtil.debug(WXEntryActivity.class.getSimpleName(), "resp:openId="+resp.openId+";transaction="+resp.transaction+";errStr="+resp.errStr);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "取消";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "发送失败";
				break;
			default:
				result = "出现异常";
				break;
		}
		LogUtil.warn(WXEntryActivity.class.getSimpleName(), "微信"+result);
		
		// Runs for every response code, so the activity closes after any reply, whether the share
		// succeeded or not.
		finish();
	}
	
}
