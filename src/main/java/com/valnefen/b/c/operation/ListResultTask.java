/*
 * Applies an activity list result on a background thread. It removes every entry of deleteInfos
 * from all tables, stores infos, and then calls queryList for activityKey and cardId with
 * workInBackground set to 1. Deletions run even after cancel, because the flag is checked only
 * between stored rows.
 */
package com.valnefen.b.c.operation;

import com.valnefen.auth.service.AuthService;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;

import java.util.List;

class ListResultTask implements Runnable {

	ActivityInfoOperation operation;
	private final List infos;
	private final List deleteInfos;

	ListResultTask(ActivityInfoOperation operation, List deleteInfos, List infos) {
		this.operation = operation;
		this.infos = infos;
		this.deleteInfos = deleteInfos;
	}

	public void run() {

		if (deleteInfos != null && deleteInfos.size() > 0) {
			for (int i = 0; i < deleteInfos.size(); i++) {
				ActivityInfo activity = (ActivityInfo) deleteInfos.get(i);
				operation.removeByCard(activity.getActivityId(),
						activity.getCardId());
			}
		}
		// When rows already exist for activityKey, each activity replaces its own row by id.
		// Otherwise infos go in through a single insertAll call.
		if ((DaoManager2.getInstance(operation.context).getBaseCouponTable()
				.hasRecords(operation.activityKey))) {
			if (infos != null && infos.size() > 0) {
				for (int i = 0; i < infos.size(); i++) {
					if (operation.cancelled)
						return;
					ActivityInfo activity = (ActivityInfo) infos.get(i);
					AuthService.restoreAccountUuid(operation.context);
					DaoManager2.getInstance(operation.context)
							.getBaseCouponTable().deleteById(activity.getActivityId());
					DaoManager2.getInstance(operation.context)
							.getBaseCouponTable().insert(activity);
				}

			}

		} else {
			DaoManager2.getInstance(operation.context).getBaseCouponTable()
					.insertAll(infos);
		}
		operation.queryList(operation.activityKey, operation.cardId, 1);
	}

}
