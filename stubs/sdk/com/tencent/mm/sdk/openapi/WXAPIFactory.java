// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi). WeChat itself is not rebuilt: a request
// sent to it is taken as done, and WeChat's answer (errCode 0) comes back the way WeChat sends it,
// by starting the app's <package>.wxapi.WXEntryActivity with the answer in the intent
// (extras "_wxapi_errcode" and "_wxapi_transaction"), which handleIntent turns into onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredAppId = appId;

			@Override
			public boolean registerApp(String appId) {
				registeredAppId = appId;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				String pkg = context.getPackageName();
				Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
						.putExtra("_wxapi_appid", registeredAppId)
						.putExtra("_wxapi_errcode", BaseResp.ErrCode.ERR_OK)
						.putExtra("_wxapi_transaction", req.transaction);
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("_wxapi_errcode")) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("_wxapi_errcode", BaseResp.ErrCode.ERR_OK);
				resp.transaction = intent.getStringExtra("_wxapi_transaction");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
