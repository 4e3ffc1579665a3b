/*
 * Converts coupon data between three shapes, the CouponBean view object, the CouponInfo entity and
 * the CouponBaseInfo record, and converts card data from CardInfo to CardDetail. Many values
 * travel through fields with other names. For most fields each direction reads the field that the
 * opposite direction writes, so a bean sent through toEntity, toRecord and toCouponBean keeps most
 * of its values. It also reacts to messages: CouponMessageHandler passes each message without a
 * Runnable to handleMessage, which sends a broadcast through the stored context.
 */
package com.valnefen.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.valnefen.card.view.model.CardInfo;
import com.valnefen.model.CardDetail;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.model.CouponInfo;
import com.valnefen.view.vo.CouponBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class CouponMapper {
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Built with Handler's no-argument constructor, it binds to the Looper of the thread that
     * constructs this mapper, so that thread must have a Looper, as the main thread does.
     */
    public Handler handler = new CouponMessageHandler(this);
    /**
     * Used only by handleMessage to send broadcasts.
     */
    private Context context;

    public CouponMapper(Context context) {
        this.context = context;
    }

    /**
     * CouponInfo 转 CouponBaseInfo
     */
    public CouponBaseInfo toRecord(CouponInfo couponInfo) {
        // Several values go into differently named fields: couponCode into ruleDesc, extra and
        // remark swapped, limitNum into status, perLimit into sortNo, level into state, count into couponType.
        // toEntityFromRecord and toCouponBean read them back from those same fields, so a pairing
        // here changes only together with them.
        CouponBaseInfo couponBaseInfo = new CouponBaseInfo();
        couponBaseInfo.setActivityId(couponInfo.getActivityId());
        couponBaseInfo.setBeginUseTime(couponInfo.getBeginUseTime());
        couponBaseInfo.setRuleDesc(couponInfo.getCouponCode());
        couponBaseInfo.setCouponDesc(couponInfo.getCouponDesc());
        couponBaseInfo.setCouponId(couponInfo.getCouponId());
        couponBaseInfo.setCouponImg(couponInfo.getCouponImg());
        couponBaseInfo.setCouponName(couponInfo.getCouponName());
        couponBaseInfo.setEndUseTime(couponInfo.getEndUseTime());
        // createTime is kept in rule, which toCouponBean exposes as get_time; toEntityFromRecord
        // does not restore it.
        couponBaseInfo.setRule(couponInfo.getCreateTime());
        // leftNum and usedNum are fixed at 0 and 1 for every record made here; toCouponBean turns
        // them into is_out_of_offer 0 and isGet 1.
        couponBaseInfo.setLeftNum(0);
        couponBaseInfo.setUsedNum(1);
        // Money becomes text here, so 12.5 becomes "12.5", and toEntityFromRecord parses it back
        // with Double.valueOf.
        couponBaseInfo.setMoney(String.valueOf(couponInfo.getMoney()));
        couponBaseInfo.setOrgId(couponInfo.getOrgId());
        couponBaseInfo.setUseArea(couponInfo.getUseArea());
        couponBaseInfo.setDayBeginTime(couponInfo.getDayBeginTime());
        couponBaseInfo.setDayEndTime(couponInfo.getDayEndTime());
        couponBaseInfo.setIsUsed(couponInfo.getIsUsed());
        couponBaseInfo.setRemark(couponInfo.getExtra());
        couponBaseInfo.setExtra(couponInfo.getRemark());
        couponBaseInfo.setStatus(couponInfo.getLimitNum());
        // couponTag goes into usageNote and couponIntro into couponCode; toEntityFromRecord reads
        // both back from those fields.
        couponBaseInfo.setUsageNote(couponInfo.getCouponTag());
        couponBaseInfo.setCouponCode(couponInfo.getCouponIntro());
        // toEntityFromRecord does not read largeImg back, and toCouponBean shows it as
        // activityBeginTime.
        couponBaseInfo.setLargeImg(couponInfo.getLargeImg());
        couponBaseInfo.setCardId(couponInfo.getCardId());
        couponBaseInfo.setSortNo(couponInfo.getPerLimit());
        couponBaseInfo.setState(couponInfo.getLevel());
        couponBaseInfo.setCouponType(couponInfo.getCount());
        return couponBaseInfo;

    }


    /**
     * bean 转 CouponInfo
     */
    public CouponInfo toEntity(CouponBean couponBean) {
        // Bean values land in the CouponInfo fields that toRecord expects. For example, distance
        // goes to extra, toRecord moves extra into remark, and toCouponBean reads remark back into
        // distance.
        CouponInfo couponInfo = new CouponInfo();
        couponInfo.setActivityId(couponBean.getActivityId());
        couponInfo.setBeginUseTime(couponBean.getBeginUseTime());
        couponInfo.setCouponCode(couponBean.getCouponCode());
        couponInfo.setCouponDesc(couponBean.getCouponDesc());
        couponInfo.setCouponId(couponBean.getCouponId());
        couponInfo.setCouponImg(couponBean.getCouponImg());
        couponInfo.setCouponName(couponBean.getCouponName());
        couponInfo.setEndUseTime(couponBean.getEndUseTime());
        // The bean's money is turned back into a number here, the reverse of the String.valueOf in
        // toCouponBean.
        couponInfo.setMoney(Double.valueOf(couponBean.getMoney()));
        couponInfo.setOrgId(couponBean.getOrgId());
        couponInfo.setUseArea(couponBean.getUseArea());
        couponInfo.setDayBeginTime(couponBean.getDayBeginTime());
        couponInfo.setDayEndTime(couponBean.getDayEndTime());
        couponInfo.setIsUsed(couponBean.getIsUsed());
        // memberCoupon goes into status, which toRecord does not copy, so it does not reach a
        // record made from this entity.
        couponInfo.setStatus(couponBean.getMemberCoupon());
        couponInfo.setExtra(couponBean.getDistance());
        couponInfo.setRemark(couponBean.getTagText());
        couponInfo.setLimitNum(couponBean.getTagLevel());
        couponInfo.setCouponTag(couponBean.getFitProducts());
        couponInfo.setCouponIntro(couponBean.getCouponMinImg());
        couponInfo.setCardId(couponBean.getCardId());
        couponInfo.setPerLimit(couponBean.getReceivedNum());
        couponInfo.setLevel(couponBean.getUseType());
        couponInfo.setCount(couponBean.getType());
        return couponInfo;
    }


    // CouponBaseInfo 转 CouponBean
    public CouponBean toCouponBean(CouponBaseInfo couponBaseInfo) {
        // Reads the fields that toRecord wrote back under the bean's names, for example ruleDesc
        // into couponCode, status into tagLevel and sortNo into receivedNum.
        CouponBean couponBean = new CouponBean();
        couponBean.setActivityId(couponBaseInfo.getActivityId());
        couponBean.setBeginUseTime(couponBaseInfo.getBeginUseTime());
        couponBean.setCouponCode(couponBaseInfo.getRuleDesc());
        couponBean.setCouponDesc(couponBaseInfo.getCouponDesc());
        couponBean.setCouponId(couponBaseInfo.getCouponId());
        couponBean.setCouponImg(couponBaseInfo.getCouponImg());
        couponBean.setCouponName(couponBaseInfo.getCouponName());
        couponBean.setEndUseTime(couponBaseInfo.getEndUseTime());
        couponBean.setGet_time(couponBaseInfo.getRule());
        couponBean.setIs_out_of_offer(couponBaseInfo.getLeftNum());
        couponBean.setIsGet(couponBaseInfo.getUsedNum());
        couponBean.setMoney(String.valueOf(couponBaseInfo.getMoney()));

        couponBean.setOrgId(couponBaseInfo.getOrgId());
        couponBean.setUseArea(couponBaseInfo.getUseArea());
        couponBean.setDayBeginTime(couponBaseInfo.getDayBeginTime());
        couponBean.setDayEndTime(couponBaseInfo.getDayEndTime());
        couponBean.setIsUsed(couponBaseInfo.getIsUsed());
        // toRecord does not set isDelete, shareUrl, flag or createTimestamp, so for a record made
        // there these carry whatever a new CouponBaseInfo starts with.
        couponBean.setMemberCoupon(couponBaseInfo.getIsDelete());
        couponBean.setDistance(couponBaseInfo.getRemark());
        couponBean.setTagText(couponBaseInfo.getExtra());
        couponBean.setTagLevel(couponBaseInfo.getStatus());
        couponBean.setFitProducts(couponBaseInfo.getUsageNote());
        couponBean.setType(couponBaseInfo.getCouponType());
        couponBean.setCouponMinImg(couponBaseInfo.getCouponCode());
        couponBean.setActivityBeginTime(couponBaseInfo.getLargeImg());
        couponBean.setActivityEndTime(couponBaseInfo.getShareUrl());
        couponBean.setIsTop(couponBaseInfo.getFlag());
        couponBean.setSetTopTime(couponBaseInfo.getCreateTimestamp());
        couponBean.setCardId(couponBaseInfo.getCardId());
        couponBean.setReceivedNum(couponBaseInfo.getSortNo());
        couponBean.setUseType(couponBaseInfo.getState());
        return couponBean;
    }

    /**
     * Applies the same field pairing as toCouponBean to each element, in list order, so a change
     * to one mapping must be made in both. A null or empty list gives an empty list, never null.
     */
    protected List<CouponBean> toCouponBeans(List<CouponBaseInfo> patients) {
        List<CouponBean> couponBeans = new ArrayList<CouponBean>();
        if (patients != null && patients.size() > 0) {
            for (int i = 0; i < patients.size(); i++) {
                CouponBean couponBean = new CouponBean();
                CouponBaseInfo couponBaseInfo = patients.get(i);
                couponBean.setActivityId(couponBaseInfo.getActivityId());
                couponBean.setBeginUseTime(couponBaseInfo.getBeginUseTime());
                couponBean.setCouponCode(couponBaseInfo.getRuleDesc());
                couponBean.setCouponDesc(couponBaseInfo.getCouponDesc());
                couponBean.setCouponId(couponBaseInfo.getCouponId());
                couponBean.setCouponImg(couponBaseInfo.getCouponImg());
                couponBean.setCouponName(couponBaseInfo.getCouponName());
                couponBean.setEndUseTime(couponBaseInfo.getEndUseTime());
                couponBean.setGet_time(couponBaseInfo.getRule());
                couponBean.setIs_out_of_offer(couponBaseInfo.getLeftNum());
                couponBean.setIsGet(couponBaseInfo.getUsedNum());
                couponBean.setMoney(String.valueOf(couponBaseInfo.getMoney()));
                couponBean.setOrgId(couponBaseInfo.getOrgId());
                couponBean.setUseArea(couponBaseInfo.getUseArea());
                couponBean.setDayBeginTime(couponBaseInfo.getDayBeginTime());
                couponBean.setDayEndTime(couponBaseInfo.getDayEndTime());
                couponBean.setIsUsed(couponBaseInfo.getIsUsed());
                couponBean.setMemberCoupon(couponBaseInfo.getIsDelete());
                couponBean.setDistance(couponBaseInfo.getRemark());
                couponBean.setTagText(couponBaseInfo.getExtra());
                couponBean.setTagLevel(couponBaseInfo.getStatus());
                couponBean.setFitProducts(couponBaseInfo.getUsageNote());
                couponBean.setType(couponBaseInfo.getCouponType());
                couponBean.setCouponMinImg(couponBaseInfo.getCouponCode());
                couponBean.setActivityBeginTime(couponBaseInfo.getLargeImg());
                couponBean.setActivityEndTime(couponBaseInfo.getShareUrl());
                couponBean.setIsTop(couponBaseInfo.getFlag());
                couponBean.setSetTopTime(couponBaseInfo.getCreateTimestamp());
                couponBean.setCardId(couponBaseInfo.getCardId());
                couponBean.setReceivedNum(couponBaseInfo.getSortNo());
                couponBean.setUseType(couponBaseInfo.getState());
                couponBeans.add(couponBean);
            }
        }
        return couponBeans;
    }


    /**
     * Only what values 102 and 103 send a broadcast, of com.valnefen.netError and
     * com.valnefen.timeOut respectively; any other value is ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
                Intent nEntWOrkError = new Intent("com.valnefen.netError");
                context.sendBroadcast(nEntWOrkError);
                break;
            case 103:
                Intent timeOut = new Intent("com.valnefen.timeOut");
                context.sendBroadcast(timeOut);
                break;

        }
    }

    /**
     * Inverse of toRecord: the parameter named couponInfo is the record, and the local
     * couponBaseInfo is the resulting CouponInfo. For a record made by toRecord, the swapped
     * values come back to their own fields; for example, extra returns from remark.
     */
    public CouponInfo toEntityFromRecord(CouponBaseInfo couponInfo) {
        CouponInfo couponBaseInfo = new CouponInfo();
        couponBaseInfo.setActivityId(couponInfo.getActivityId());
        couponBaseInfo.setBeginUseTime(couponInfo.getBeginUseTime());
        couponBaseInfo.setCouponCode(couponInfo.getRuleDesc());
        couponBaseInfo.setCouponDesc(couponInfo.getCouponDesc());
        couponBaseInfo.setCouponId(couponInfo.getCouponId());
        couponBaseInfo.setCouponImg(couponInfo.getCouponImg());
        couponBaseInfo.setCouponName(couponInfo.getCouponName());
        couponBaseInfo.setEndUseTime(couponInfo.getEndUseTime());
        couponBaseInfo.setMoney(Double.valueOf(couponInfo.getMoney()));
        couponBaseInfo.setOrgId(couponInfo.getOrgId());
        couponBaseInfo.setUseArea(couponInfo.getUseArea());
        couponBaseInfo.setDayBeginTime(couponInfo.getDayBeginTime());
        couponBaseInfo.setDayEndTime(couponInfo.getDayEndTime());
        couponBaseInfo.setIsUsed(couponInfo.getIsUsed());
        // status is taken from isDelete, which toRecord does not set, so a CouponInfo's status is
        // not kept through a round trip.
        couponBaseInfo.setStatus(couponInfo.getIsDelete());
        couponBaseInfo.setExtra(couponInfo.getRemark());
        couponBaseInfo.setRemark(couponInfo.getExtra());
        couponBaseInfo.setLimitNum(couponInfo.getStatus());
        couponBaseInfo.setCouponTag(couponInfo.getUsageNote());
        couponBaseInfo.setCouponIntro(couponInfo.getCouponCode());
        couponBaseInfo.setCardId(couponInfo.getCardId());
        couponBaseInfo.setPerLimit(couponInfo.getSortNo());
        couponBaseInfo.setLevel(couponInfo.getState());
        couponBaseInfo.setCount(couponInfo.getCouponType());
        return couponBaseInfo;
    }


    /**
     * Copies each CardInfo into a CardDetail under other names, in list order; for example, cardNo
     * becomes cardId and orgName becomes cardUrl. A null or empty input gives an empty list.
     */
    protected List<CardDetail> toItems(List<CardInfo> cardInfos) {
        List<CardDetail> items = new ArrayList<CardDetail>();
        if (cardInfos != null && cardInfos.size() > 0) {
            for (int i = 0; i < cardInfos.size(); i++) {
                CardDetail Item = new CardDetail();
                CardInfo cardInfo = cardInfos.get(i);
                Item.setCardId(cardInfo.getCardNo());
                Item.setCardUrl(cardInfo.getOrgName());
                Item.setCardTitle(cardInfo.getDisplayName());
                Item.setEndTime(cardInfo.getRemark());
                // status and type are passed into maxUsage and stock directly, with no conversion.
                Item.setMaxUsage(cardInfo.getStatus());
                Item.setStock(cardInfo.getType());
                items.add(Item);
            }
        }
        return items;
    }
}
