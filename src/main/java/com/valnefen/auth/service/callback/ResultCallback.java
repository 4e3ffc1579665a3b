/*
 * Receives a Result through onResult, plus a separate onComplete notification that carries no
 * data.
 */
package com.valnefen.auth.service.callback;

import com.valnefen.view.vo.Result;

public interface ResultCallback {
	public void onResult(Result result);
	public  void onComplete();
}
