package com.valnefen.b.callback;

import com.valnefen.model.MemberCardInfo;

import java.util.List;

/**
 * Receives the result of a member card list request; failure carries no detail.
 */
public interface CardInfoCallback {

	public void onRequestCardInfoSucess(List<MemberCardInfo> list);

	public void onRequestCardInfoFailed();
}
