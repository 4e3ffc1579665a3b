package com.valnefen.model;

import java.io.Serializable;

/**
 * 数据模型基类：各模型共有的会员卡id（userCardId）
 */
public class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cardId; // 会员卡id

	public String getCardId() {
		return cardId == null ? "" : cardId; // no card: the empty id that the shared rows and card lookups use
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
}
