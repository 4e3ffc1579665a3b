/*
 * Saves a consume-list reply for its owner ConsumeHandler, then asks the owner to send the
 * refreshed summary with flag 1.
 */
package com.valnefen.b.c.operation;

import java.util.List;
import java.util.Map;

import com.valnefen.auth.AuthConfig;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ConsumeInfo;
import com.valnefen.utils.CollectionUtils;
import com.valnefen.utils.StringUtils;

class ConsumeSaveTask implements Runnable {

	private final Map data;

	final ConsumeHandler owner;

	ConsumeSaveTask(ConsumeHandler owner, Map data) {
		this.owner = owner;
		this.data = data;
	}

	@Override
	public void run() {
		List<ConsumeInfo> records = (List<ConsumeInfo>) data.get("records");
		if (CollectionUtils.isNotEmpty(records)) {
			// Cancel is checked only here and before reporting: an empty record list leaves the
			// old rows, and the two totals below are written even after a cancel.
			if (owner.cancelled) {
				return;
			}
			DaoManager2.getInstance(owner.context).getReceivedTable().clear();
			for (ConsumeInfo record : records) {
				DaoManager2.getInstance(owner.context).getReceivedTable().save(record);
			}
		}

		// 保存个人消费总额（sendConsumeSummary 和商户主页从 last_consume 读取）
		String value = (String) data.get("totalConsumePrice");
		if (!StringUtils.isEmpty(value)) {
			DaoManager2.getInstance(owner.context).getUserTable().updateField(AuthConfig.getAccountId(owner.context),
					owner.cardId, "last_consume", value);
		}

		value = (String) data.get("lastCountTime");
		if (!StringUtils.isEmpty(value)) {
			DaoManager2.getInstance(owner.context).getUserTable().updateField(AuthConfig.getAccountId(owner.context),
					owner.cardId, "lastCountTime", value);
		}

		if (!owner.cancelled) {
			owner.sendConsumeSummary(owner.cardId, 1);
		}
	}
}
