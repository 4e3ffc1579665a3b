/*
 * Gives callers one static entry point for card features. Three methods forward to the
 * CardServiceManager singleton, which queues a request and answers later through the callback
 * passed in. openCardPage and hasCard decide from the cards stored locally instead. Depending on
 * the target menu item and the stored card's end time and status, openCardPage opens the add-card
 * page or the card list page, shows a no-network toast, or returns the stored card at once through
 * the callback. That callback is kept in a static field shared by all callers.
 */
package com.valnefen.card.service;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.card.service.callback.CardAuditCallback;
import com.valnefen.card.service.callback.CardDataCallback;
import com.valnefen.card.service.callback.CardListCallback;
import com.valnefen.card.service.callback.CardProfileCallback;
import com.valnefen.card.view.model.CardResult;
import com.valnefen.card.view.page.AddCardIndexActivity;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.AppUrlConfig.MainMenuItem;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.card.PasscardListActivity;

import java.util.List;

/**
 * 卡对外服务类。提供统一的卡服务接口对外。
 *
 */
public final class CardServiceHelper {

    /**
     * Written at the start of every openCardPage call and read only in its final branch, so a
     * later call from any screen replaces an earlier caller's listener; nothing clears it.
     */
    public static CardAuditCallback callbackListener;

    /**
     * Despite its name this goes to requestCardInfo, so the answer comes back through the profile
     * callback when the manager handles message 164 or 165.
     */
    public static final void loadCardDetail(Context context, String orgId, CardProfileCallback listener) {
        CardServiceManager manager = CardServiceManager.getInstance(context);
        manager.requestCardInfo(context, orgId, listener);
    }

    /**
     * Goes to requestCardDetail, whose answer arrives on message 113 or 114. The manager keeps
     * only the latest CardDataCallback, so two overlapping calls both report to the second caller.
     */
    public static final void loadCardInfo(Context context, String orgId, CardDataCallback listener) {
        CardServiceManager manager = CardServiceManager.getInstance(context);
        manager.requestCardDetail(context, orgId, listener);
    }

    public static final void openCardPage(Context context, String orgId, MainMenuItem targetPage, CardAuditCallback callback) {
        // Stored before any branching, so even calls that only start an activity overwrite the
        // shared listener.
        callbackListener = callback;

        Intent intent;
        // Starts true and is cleared only when at least one card is stored, so true here means no
        // stored card at all.
        boolean last = true;
        if (targetPage == MainMenuItem.INDEX) {
            // For INDEX, the choice looks at every locally stored card, not only one matching
            // orgId.
            List<MemberCardInfo> list = DaoManager2.getInstance(context).getUserTable().queryAllCards();
            if (list != null && list.size() > 0) {
                last = false;
            }
            if (last) {
                // Adding a card needs the network. Without it, a short centered toast appears and
                // no page is started.
                if (NetUtil.isNetworkAvailable(context)) {
                    intent = new Intent(context, AddCardIndexActivity.class);
                    intent.putExtra("orgId", orgId);
                    context.startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(context,
                            context.getString(R.string.contact_network_no_net_tip),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);

                    toast.show();
                }
            } else {
                // With at least one stored card, INDEX opens the list page, and orgId is not
                // passed on.
                intent = new Intent(context, PasscardListActivity.class);
                context.startActivity(intent);
            }
        } else if (targetPage == MainMenuItem.MYCARDLIST) {
            intent = new Intent(context, PasscardListActivity.class);
            context.startActivity(intent);
        } else {
            // Any target other than INDEX or MYCARDLIST looks up the current account's stored card
            // for this orgId.
            final String accountId = AuthConfig.getAccountId(context);
            final MemberCardInfo card = DaoManager2.getInstance(context).getUserTable().queryCard(accountId, orgId);
            String today = DateUtils.currentDateTime();
            // A stored card with a non-empty end time for which compareTime against the current
            // date-time returns a negative value is sent back to the add-card page, if the network
            // is up.
            if (card != null && !StringUtils.isEmpty(card.getEndTime()) &&
                    DateUtils.compareTime(card.getEndTime(), today) < 0) {
                if (NetUtil.isNetworkAvailable(context)) {
                    intent = new Intent(context, AddCardIndexActivity.class);
                    intent.putExtra("orgId", orgId);
                    context.startActivity(intent);

                } else {
                    Toast toast = Toast.makeText(context, "无法连接网络.",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                // A card that does not take that branch still goes to the add-card page when none
                // is stored or its status is -1 or -2.
                if (card == null || card.getStatus() == -1 || card.getStatus() == -2) {
                    if (NetUtil.isNetworkAvailable(context)) {
                        intent = new Intent(context, AddCardIndexActivity.class);
                        intent.putExtra("orgId", orgId);
                        context.startActivity(intent);

                    } else {
                        Toast toast = Toast.makeText(context, "无法连接网络.",
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else {
                    // Any other stored card opens no page. It is handed straight to the listener
                    // stored at the top of this call, with success set to false.
                    CardResult cardResult = new CardResult();
                    cardResult.setCard(card);
                    cardResult.setSuccess(false);
                    callbackListener.onAuditLoaded(cardResult);
                }
            }

        }
    }

    /**
     * The code is passed unchanged to NewCardGetCardListRequest. Results come back on message 115
     * or 116 to the manager's single CardListCallback.
     */
    public static final void requestCardAction(Context context, String orgId, String code, CardListCallback listener) {
        CardServiceManager manager = CardServiceManager.getInstance(context);
        manager.requestCardAction(context, orgId, code, listener);
    }

    /**
     * Returns true only when a card is stored for the current account and orgId with status 0 or
     * above. Statuses -1 and -2 count as no card, and the end time is not checked.
     */
    public static final boolean hasCard(Context context, String orgId) {
        final String accountId = AuthConfig.getAccountId(context);
        MemberCardInfo card = DaoManager2.getInstance(context).getUserTable().queryCard(accountId, orgId);
        if (card != null) {
            return card.getStatus() >= 0;

        }
        return false;
    }

    /**
     * 商户可申请(requestType "1")或可绑定("2")的卡类型，同 requestCardAction
     */
    public static final void loadCardDetail(Context context, String orgId, String requestType, CardListCallback listener) {
        // Shares requestCardAction's listener slot, so a call here and one to requestCardAction in
        // flight together both report to the later listener.
        requestCardAction(context, orgId, requestType, listener);
    }
}
