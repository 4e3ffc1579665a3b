/*
 * Base class for the auth screens, built on BaseActivity. finishAuthActivities hands the five
 * login, register and forgot-password screen classes to removeActivitys on the shared activity
 * stack tack. checkAuthResult uses that helper once an auth result arrives, or sends the user back
 * to MainActivity instead when the account does not match the stored one.
 */
package com.valnefen.auth.view.page;

import android.content.Intent;
import android.os.Bundle;

import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class AuthBaseActivity extends BaseActivity {
	
	/**
	 * 关闭登录，注册，找回密码相关的界面
	 */
	protected void finishAuthActivities() {
		List<Class> exclude = new ArrayList<Class>();
		exclude.add(LoginActivity.class);
		exclude.add(RegisterOneActivity.class);
		exclude.add(RegisterTwoActivity.class);
		exclude.add(ForgotPwdOneActivity.class);
		exclude.add(ForgotPwdTwoActivity.class);
		tack.removeActivitys(exclude);
	}
	
	/**
	 * 检查是否为同一账号，并关闭相关界面
	 * @param authResult 授权结果
	 */
	protected void checkAuthResult(AuthResult authResult){
		String hisAccount = AuthConfig.getHisAccount(AuthBaseActivity.this);
		String userName = authResult != null ? authResult.getUserName() : "";
		// A null result gives an empty user name. If the stored account is neither "123456789" nor
		// that name, MainActivity is started with exit flags, every other activity is popped, and
		// the callback is skipped.
		if(!hisAccount.equals("123456789") && !hisAccount.equals(userName)){//不是同一个账号，强退
			Intent intent = new Intent(AuthBaseActivity.this, MainActivity.class);
			intent.putExtra("isNotifit", true);
			intent.putExtra("exit", true);
			intent.putExtra("index", 0);
			startActivity(intent);
			tack.popAllActivityExceptOne(MainActivity.class);
		}else{
			// 调用成功回调结果
			if (AuthService.callback != null) {
				AuthService.callback.onSuccess(authResult);
			}
			// 退出认证的所有相关界面
			finishAuthActivities();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}
