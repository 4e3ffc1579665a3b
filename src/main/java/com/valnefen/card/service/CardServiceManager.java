/*
 * Sends card-related network requests and turns their replies into callbacks. Each request method
 * stores its callback in one of four listener fields and queues a request object, built with the
 * inherited handler, on HttpTaskManager. handleMessage then dispatches on msg.what to whichever
 * listener is stored at that moment. Before notifying, replies 119 and 154 replace the local copy
 * of the bound card, refresh the card cache and re-request user info, while reply 113 rebuilds the
 * card extra table. Because each field holds only the most recent caller, overlapping requests of
 * one kind all report to the last listener.
 */
package com.valnefen.card.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthOperation;
import com.valnefen.base.CouponMapper;
import com.valnefen.base.ServiceProvider;
import com.valnefen.b.presenter.UserInfoPresenter;
import com.valnefen.card.service.callback.CardDataCallback;
import com.valnefen.card.service.callback.CardListCallback;
import com.valnefen.card.service.callback.CardProfileCallback;
import com.valnefen.card.service.callback.CardResultCallback;
import com.valnefen.card.service.request.AddCustomCardRequest;
import com.valnefen.card.service.request.BindingActivityCardRequest;
import com.valnefen.card.service.request.GetCardIndexRequest;
import com.valnefen.card.service.request.MemberAddRequest;
import com.valnefen.card.service.request.NewCardGetCardListRequest;
import com.valnefen.card.service.request.ShopListRequest;
import com.valnefen.card.view.model.CardInfo;
import com.valnefen.card.view.model.CardTemplate;
import com.valnefen.data.DaoManager;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.vo.Result;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CardServiceManager extends CouponMapper {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static CardServiceManager instance = null;

    /**
     * Holds the application context passed in by getInstance, so the singleton does not keep a
     * caller's activity alive.
     */
    private Context appContext;
    /**
     * Receives messages 113 and 114, set by requestCardDetail.
     */
    private CardDataCallback detailListener;
    /**
     * Receives messages 164 and 165, set by requestCardInfo.
     */
    private CardProfileCallback infoListener;
    /**
     * Receives messages 115 and 116, set by requestCardAction.
     */
    private CardListCallback cardListener;
    /**
     * Shared by requestCardBind, requestCardByJson and requestCardSubmit, and receives 119, 120,
     * 154, 155, 195 and 196. A bind and a submit in flight together both report to whichever was
     * started last.
     */
    private CardResultCallback actionListener;

    private CardServiceManager(Context context) {
        super(context);
        this.appContext = context;
    }

    /**
     * Only the first call's context is used, through its application context. Later calls return
     * the same instance, and the lock makes sure only one instance is built.
     */
    public static CardServiceManager getInstance(Context context) {
        synchronized (AuthOperation.class) {
            if (instance == null)
                instance = new CardServiceManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Deletes by cardInfoId before saving, so the new record replaces any older copy instead of
     * sitting beside it. The cache refresh and the user info request, made for the current account
     * with argument 1, follow the database change so both see the new card.
     */
    private void onCardBound(MemberCardInfo card) {
        // 删除原来的数据，存入新数据
        DaoManager2.getInstance(appContext).getUserTable().deleteCard(card.getCardInfoId());
        DaoManager2.getInstance(appContext).getUserTable().saveCard(card);

        ServiceProvider.getInstance(appContext).getCardCache().refresh();

        // 重新请求用户信息
        UserInfoPresenter presenter = new UserInfoPresenter(appContext);
        presenter.requestUserInfo(AuthConfig.getAccountId(appContext), 1);
    }

    public void requestCardInfo(Context context, String orgId, CardProfileCallback listener) {
        this.infoListener = listener;

        GetCardIndexRequest request = new GetCardIndexRequest(context, handler, orgId);
        HttpTaskManager.getInstance().addTask(request);
    }

    public void requestCardDetail(Context context, String orgId, CardDataCallback listener) {
        this.detailListener = listener;

        // Built with appContext rather than the caller's context.
        ShopListRequest request = new ShopListRequest(appContext, handler, orgId);
        HttpTaskManager.getInstance().addTask(request);
    }

    public void requestCardAction(Context context, String orgId, String code, CardListCallback listener) {
        this.cardListener = listener;

        // Built with appContext, while the request in requestCardInfo uses the caller's context.
        NewCardGetCardListRequest request = new NewCardGetCardListRequest(appContext, handler, orgId, code);
        HttpTaskManager.getInstance().addTask(request);
    }

    // 自定义会员卡
    public void requestCardBind(Context context, String orgId, String cardNum, String pwd, CardResultCallback listener) {
        this.actionListener = listener;

        AddCustomCardRequest request = new AddCustomCardRequest(context, handler, orgId, cardNum, pwd);
        HttpTaskManager.getInstance().addTask(request);
    }

    public void requestCardByJson(Context context, JSONObject requestBody, CardResultCallback listener) {
        this.actionListener = listener;

        MemberAddRequest request = new MemberAddRequest(context, handler, requestBody);
        HttpTaskManager.getInstance().addTask(request);
    }

    public void requestCardSubmit(Context context, JSONObject requestBody, CardResultCallback listener) {
        this.actionListener = listener;

        BindingActivityCardRequest request = new BindingActivityCardRequest(context, handler, requestBody);
        HttpTaskManager.getInstance().addTask(request);
    }

    @Override
    public void handleMessage(Message msg) {
        // The parent handles the message first. The switch below only adds card-specific handling
        // and ignores other codes.
        super.handleMessage(msg);

        switch (msg.what) {
            case 113: {
                Map map = (Map) msg.obj;
                // A null or empty map leaves the card extra table untouched. Otherwise the table
                // is cleared and both lists are inserted, so it ends up holding exactly the
                // "contract" and "uncontract" entries of this reply.
                if (map != null && map.size() > 0) {
                    DaoManager.getInstance2(appContext).getCardExtraTable().clearAll();

                    if (map.containsKey("contract")) {
                        List<CardInfo> list = (List<CardInfo>) map.get("contract");
                        DaoManager.getInstance2(appContext).getCardExtraTable().insertAll(toItems(list));
                    }
                    if (map.containsKey("uncontract")) {
                        List<CardInfo> list = (List<CardInfo>) map.get("uncontract");
                        DaoManager.getInstance2(appContext).getCardExtraTable().insertAll(toItems(list));
                    }
                }
                // The listener gets the map even when it is null or empty.
                if (detailListener != null) {
                    detailListener.onDataLoaded(map);
                }
                break;
            }

            case 114: {
                String message = (String) msg.obj;
                if (detailListener != null) {
                    detailListener.onFailure(message);
                }
                break;
            }

            case 115: {
                List<CardTemplate> list = (List<CardTemplate>) msg.obj;
                Bundle bundle = msg.getData();
                // The Bundle's "orgId" entry is handed to the listener as the template id
                // argument, with orgShortName beside it.
                String aTemplateId = bundle.getString("orgId");
                String orgShortName = bundle.getString("orgShortName");
                if (cardListener != null) {
                    cardListener.onCardListLoaded(list, aTemplateId, orgShortName);
                }
                break;
            }

            case 116: {
                String strError = (String) msg.obj;
                if (cardListener != null) {
                    cardListener.onFailure(strError);
                }
                break;
            }

            case 119: {
                MemberCardInfo card = (MemberCardInfo) msg.obj;

                // (本地)保存绑定会员卡到本地
                onCardBound(card);

                if (actionListener != null) {
                    actionListener.onCardLoaded(card);
                }
                break;
            }

            case 120: {
                Result result = (Result) msg.obj;
                if (actionListener != null) {
                    actionListener.onResultReceived(result);
                }
                break;
            }

            case 164: {
                Map data = (Map) msg.obj;
                if (infoListener != null) {
                    infoListener.onProfilesLoaded(data);
                }
                break;
            }

            case 165: {
                String message = (String) msg.obj;
                if (infoListener != null) {
                    infoListener.onFailure(message);
                }
                break;
            }

            case 154: {
                MemberCardInfo card = (MemberCardInfo) msg.obj;

                // (本地)保存绑定会员卡到本地
                onCardBound(card);

                if (actionListener != null) {
                    actionListener.onCardLoaded(card);
                }
                break;
            }

            case 155: {
                Result result = (Result) msg.obj;
                if (actionListener != null) {
                    actionListener.onResultReceived(result);
                }
                break;
            }

            case 195: {
                // Unlike 119 and 154, this card is passed on without being saved locally.
                MemberCardInfo card = (MemberCardInfo) msg.obj;
                if (actionListener != null) {
                    actionListener.onCardLoaded(card);
                }
                break;
            }
            case 196: {
                Result result = (Result) msg.obj;
                if (actionListener != null) {
                    actionListener.onResultReceived(result);
                }
                break;
            }
        }

    }

    /**
     * 绑定已有会员卡(卡号及会员资料)
     */
    public void bindCard(Context context, JSONObject requestBody, CardResultCallback listener) {
        // Same request and listener slot as requestCardByJson.
        requestCardByJson(context, requestBody, listener);
    }
}
