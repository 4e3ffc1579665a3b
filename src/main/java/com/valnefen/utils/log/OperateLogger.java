package com.valnefen.utils.log;

import com.valnefen.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 操作日志记录器：每条记录以一行 JSON 追加到 OperateLog.LOG_FILE_PATH，由 LogUploader 打包上传。
 */
public class OperateLogger {

	private static OperateLogger instance;

	private LogWriter writer;

	private OperateLogger() {
	}

	public static synchronized OperateLogger getInstance() {
		if (instance == null) {
			instance = new OperateLogger();
		}
		return instance;
	}

	/**
	 * Drops the logger; the next getInstance starts uninitialized.
	 */
	public static synchronized void release() {
		instance = null;
	}

	public synchronized void initialize() {
		if (writer == null) {
			writer = new LogWriter(new File(OperateLog.LOG_FILE_PATH));
		}
	}

	public boolean isInitialized() {
		return writer != null;
	}

	public void record(int type, String scope, String module, String operate, String op_object,
			String op_name, String op_desc) {
		record(type, scope, module, operate, op_object, op_name, null, op_desc);
	}

	/**
	 * type 1 carries a value (recordOperateValue), type 2 none (recordOperate).
	 */
	public synchronized void record(int type, String scope, String module, String operate,
			String op_object, String op_name, Float value, String op_desc) {
		if (writer == null) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("scope", scope);
			json.put("module", module);
			json.put("operate", operate);
			json.put("op_object", op_object);
			json.put("op_name", op_name);
			if (value != null) {
				json.put("value", value.doubleValue());
			}
			json.put("op_desc", op_desc);
		} catch (JSONException e) {
			LogUtil.error("OperateLogger", "record JSONException " + e.toString());
			return;
		}
		writer.write(json.toString());
	}
}
