/*
 * Serializable payload of the "cardResult" broadcast extra, pairing a MemberCardInfo with a
 * success flag.
 */
package com.valnefen.card.view.model;

import com.valnefen.model.MemberCardInfo;

import java.io.Serializable;

public class CardResult implements Serializable {
	
	private MemberCardInfo card;
	
	private boolean success;
	
	public MemberCardInfo getCard() {
		return card;
	}

	public void setCard(MemberCardInfo card) {
		this.card = card;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean getSuccess() {
		return this.success;
	}

	/**
	 * Alias of getCard returning the same reference.
	 */
	public MemberCardInfo getCardInfo() { return getCard(); }
}
