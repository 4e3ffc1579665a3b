package com.valnefen.utils.log;

import android.os.Environment;

import com.valnefen.utils.DateUtils;

/**
 * 用户行为操作日志
 */
public class OperateLog {
	public static final String LOG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/passCard/log/operate/";
	/**
	 * Built once when the class loads, so one process writes to a single file name.
	 */
	public static final String LOG_FILE_NAME = "opt_" + DateUtils.currentCompactDateTime() + ".json";
	public static final String LOG_FILE_PATH = LOG_DIR + LOG_FILE_NAME;

	/**
	 * 记录对一个商品或应用的操作中对应操作的值
	 *
	 * @param scope
	 *            操作场景
	 * @param module
	 *            操作模块
	 * @param operate
	 *            操作项
	 * @param op_object
	 *            操作对象ID
	 * @param op_name
	 *            操作对象名称
	 * @param intValue
	 *            操作值
	 * @param op_desc
	 *            操作描述
	 * @return 0
	 */
	public static int recordOperateValue(String scope, String module,
										 String operate, String op_object, String op_name,
										 Float intValue, String op_desc) {
		// The logger is initialized lazily on first use, through the synchronized flushLogs.
		if (!OperateLogger.getInstance().isInitialized()){
			flushLogs();
		}
		OperateLogger.getInstance().record(1,scope, module, operate, op_object,
				op_name, intValue, op_desc);
		// Always returns 0, whatever record does.
		return 0;
	}

	/**
	 * 记录收集日志相关数据返回值
	 *
	 * @param scope
	 *            操作场景
	 * @param module
	 *            操作模块
	 * @param operate
	 *            操作项
	 * @param op_object
	 *            操作对象ID
	 * @param op_name
	 *            操作对象名称
	 * @param op_desc
	 *            操作描述
	 * @return 0
	 */
	public static int recordOperate(String scope, String module,
									String operate, String op_object, String op_name, String op_desc) {
		if (!OperateLogger.getInstance().isInitialized()){
			flushLogs();
		}
		OperateLogger.getInstance().record(2,scope, module, operate, op_object, op_name,
				op_desc);
		return 0;
	}

	/**
	 * Despite the name, this only calls initialize() on the logger.
	 */
	public static synchronized void flushLogs() {
		OperateLogger.getInstance().initialize();
	}

	public static void release() {
		OperateLogger.release();
	}
}
