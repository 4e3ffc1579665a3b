/*
 * Runs as a delayed task posted by OrgSyncHandler. It walks a list of MemberProfile entries and
 * asks DaoManager2 whether the activity, goods or coupon row that each entry points to already
 * exists locally. For each missing row it builds an OneActivityParam. All collected params go to
 * owner.submitActivities in one batch, so nothing is sent when every row is present.
 */
package com.valnefen.b.c.operation;

import com.valnefen.data.DaoManager2;
import com.valnefen.model.MemberProfile;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.vo.OneActivityParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查本地缺少的活动数据并提交请求
 */
class ActivityCheckTask implements Runnable {
    /**
     * Supplies both the context for the table lookups and the submitActivities target.
     */
    final OrgSyncHandler owner;
    /**
     * Raw list; run casts each element to MemberProfile, so any other element type throws
     * ClassCastException.
     */
    private final List pendingCards;

    ActivityCheckTask(OrgSyncHandler owner, List pendingCards) {
        this.owner = owner;
        this.pendingCards = pendingCards;
    }

    @Override
    public void run() {
        List<OneActivityParam> params = new ArrayList<>();
        for (int i = 0; i < this.pendingCards.size(); i++) {
            OneActivityParam param = new OneActivityParam();
            MemberProfile profile = (MemberProfile) this.pendingCards.get(i);

            // Age 1 picks the table by height, each lookup paired with the card id: 1 checks the
            // base coupon table by company, 2 the page table by income, 3 the product table by
            // remark. Any other height leaves the param empty. Example: age 1, height 3, with no
            // product row for the remark, yields activityId=company and couponId=remark.
            if (profile.getAge() == 1) {
                switch (profile.getHeight()) {
                    case 1:
                        if (DaoManager2.getInstance(owner.context).getBaseCouponTable().find(
                                profile.getCompany(), profile.getCardId()) == null) {
                            param.setActivityId(profile.getCompany());
                        }
                        break;
                    case 2:
                        if (DaoManager2.getInstance(owner.context).getPageTable().find(
                                profile.getIncome(), profile.getCardId()) == null) {
                            param.setActivityId(profile.getCompany());
                            param.setProductId(profile.getIncome());
                        }
                        break;
                    case 3:
                        if (DaoManager2.getInstance(owner.context).getProductTable().find(
                                profile.getRemark(), profile.getCardId()) == null) {
                            param.setActivityId(profile.getCompany());
                            param.setCouponId(profile.getRemark());
                        }
                        break;
                }

            } else if (profile.getAge() == 2) {
                // Age 2 runs the same page-table check as height 2; any other age adds nothing.
                if (DaoManager2.getInstance(owner.context).getPageTable().find(
                        profile.getIncome(), profile.getCardId()) == null) {
                    param.setActivityId(profile.getCompany());
                    param.setProductId(profile.getIncome());
                }
            }

            // A param is kept only when an activity id was set, so a missing row whose company is
            // empty is also dropped.
            if (!StringUtils.isEmpty(param.getActivityId())) {
                params.add(param);
            }
        }

        if ((params != null) && (params.size() > 0)) {
            owner.submitActivities(params);
        }
    }
}
