/*
 * A Runnable given to the owner's executor. It writes a fetched point result into the local
 * tables, then asks the owner to post the stored data back.
 */
package com.valnefen.b.c.operation;

import com.valnefen.auth.AuthConfig;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.PointInfo;
import com.valnefen.utils.CollectionUtils;
import com.valnefen.utils.StringUtils;

import java.util.List;
import java.util.Map;

class PointResultTask implements Runnable{
    final PointOperation owner;
    private final Map result;

     PointResultTask (PointOperation owner, Map result) {
       this.owner = owner;
       this.result = result;
    }

    @Override
    public void run() {
        List<PointInfo> records = (List<PointInfo>)this.result.get("records");
        // The store table is wiped only when new records arrived, so an empty result keeps the
        // earlier rows. Each inserted record is tagged with the current account id.
        if(CollectionUtils.isNotEmpty(records)) {
            DaoManager2.getInstance(owner.context).getStoreTable().clear();
        }

        for(PointInfo info : records) {
            ((PointInfo)info).setUserId(AuthConfig.getAccountId(owner.context));
            DaoManager2.getInstance(owner.context).getStoreTable().insert(info);
        }

        // totalPoints is written whenever it is non-null, even as an empty string, while
        // lastCountTime must be non-empty to be written.
        if(this.result.containsKey("totalPoints") && this.result.get("totalPoints") != null) {
            String points = (String)this.result.get("totalPoints");
            DaoManager2.getInstance(owner.context).getUserTable().updateField(owner.orgId, "total_point", points);
        }

        if(this.result.containsKey("lastCountTime") && !StringUtils.isEmpty(((String)this.result.get("lastCountTime")))) {
            String lastCountTime = (String)this.result.get("lastCountTime");
            DaoManager2.getInstance(owner.context).getUserTable().updateField(owner.orgId, "lastCountTime", lastCountTime);
        }
        // Skipped after cancel, so the caller gets no 1112 message for this fetch.
        if(!owner.cancelled) {
            owner.postLocalPoints(owner.orgId, 1);
        }
    }
}
