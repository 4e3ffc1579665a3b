package com.valnefen.b.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.base.CouponMapper;
import com.valnefen.base.ServiceProvider;
import com.valnefen.request.DelCardRequest;
import com.valnefen.b.callback.CardInfoCallback;
import com.valnefen.net.request.CardInfoRequest;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.dialog.HttpTaskManager;

import java.util.ArrayList;
import java.util.List;

public class CardListPresenter extends CouponMapper {

	private Context context4;
	private List<MemberCardInfo> cards;
	private Handler handler2;
	private CardInfoCallback cardInfoCallback;
	private List<String> pendingIds = new ArrayList<String>();
	private MemberCardInfo card;

	public CardListPresenter(Context context) {
		super(context);
		context4 = context;
	}

	/**
	 * 更新本地会员卡相关数据并通知调用方
	 */
	private void syncRecords() {
		// card stays null until updateCard runs, so the card tables are only touched for a card
		// set there.
		if (this.card != null) {
			DaoManager2.getInstance(context4).getUserTable()
					.deleteByCardNumAndOrg(card.getCardNum(), card.getOrgId());
			DaoManager2.getInstance(context4).getProductTable()
					.deleteByCardId(card.getCardInfoId());
		}
		ServiceProvider.getInstance(context4).getCardCache().refresh();
		// Without a handler from updateCard, the 197 result is not passed on.
		if (this.handler2 != null) {
			Message m = this.handler2.obtainMessage();
			m.what = 197;
			handler2.sendMessage(m);
		}
	}

	/**
	 * 请求会员卡信息
	 */
	public void loadCardInfo() {
		CardInfoRequest cardRequest = new CardInfoRequest(context4, handler,
				"http://bss.service.example/BSS/card/cardInfoList/select.do");
		HttpTaskManager.getInstance().submit(cardRequest);
	}

	/**
	 * Stores handler2 and card before submitting, because syncRecords on 197 and forwarding on 198
	 * use them. A second call before the reply overwrites both.
	 */
	public void updateCard(Handler handler2, MemberCardInfo card) {
		this.handler2 = handler2;
		this.card = card;
		DelCardRequest request = new DelCardRequest(context4, handler,
				card.getOrgId(), card.getCardNum(), card.getPointsBalance(),
				card.getCardInfoId());
		HttpTaskManager.getInstance().submit(request);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 110:
			// Callbacks are optional; with none set, results are only stored.
			if (this.cardInfoCallback != null) {
				cardInfoCallback.onRequestCardInfoFailed();
			}
			break;
		case 109:
			cards = (List<MemberCardInfo>) msg.obj;
			// The new list goes to the user table before the callback, so listeners see stored
			// data.
			DaoManager2.getInstance(context4).getUserTable().clearMemberCards();
			DaoManager2.getInstance(context4).getUserTable().saveMemberCards(cards);
			if (this.cardInfoCallback != null) {
				cardInfoCallback.onRequestCardInfoSucess(cards);
			}
			break;
		case 197:
			syncRecords();
			break;
		case 198:
			if (this.handler2 != null) {
				Message m = this.handler2.obtainMessage();
				m.obj = msg.obj;
				m.what = 198;
				handler2.sendMessage(m);
			}
			break;
		}
	}

	public void setCardInfoCallback(CardInfoCallback cardInfoCallback) {
		this.cardInfoCallback = cardInfoCallback;
	}

	/**
	 * 刷新本地会员卡列表，同 loadCardInfo
	 */
	public void refresh() {
		loadCardInfo();
	}
}
