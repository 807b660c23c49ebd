/*
 * Dispatches server-issued NextAction codes to background tasks and closes the loop that lets each
 * reply trigger the next step. execute first refuses a code that repeats too fast, then passes the
 * request through NetworkUtils.buildRequest. It then picks a task class by code and hands it to
 * WorkerThread; unknown codes go to DefaultTask. The tasks call execute again with the nextAction
 * of their own reply, so a chain of server-driven steps runs until a reply carries none. The last
 * code, its time and the repeat counter are static, shared by all callers and guarded by mLock.
 */
package com.nq.mdm.operator;

import android.content.Context;
import android.os.Handler;

import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.operator.task.CircleOperTask;
import com.nq.mdm.operator.task.ClientUpgradeTask;
import com.nq.mdm.operator.task.DefaultTask;
import com.nq.mdm.operator.task.LocationTask;
import com.nq.mdm.operator.task.TrafficTask;
import com.nq.mdm.policy.DateUtil;
import com.nq.mdm.policy.SharedPreferenceUtil;
import com.nq.mdm.policy.WorkerThread;

public final class OperatorExecutor {
	/**
	 * Counts consecutive repeats of mLastExcuteFlag that arrived less than 3000 ms apart. A longer
	 * gap or a different code resets it to 0.
	 */
	private static int mSameTime = 0;
	private static int mLastExcuteFlag = 0;
	private static String mLastExcuteTime = DateUtil.currentDateTime();
	private static Object mLock = new Object();
	// for onnet strategy
	private static SharedPreferenceUtil mPreferences = null;

	public static void execute(Context context, NextAction limits) {
		execute(context, limits, new RequestData(), null);
	}

	public static void execute(Context context, NextAction limits,
			RequestData requestInfo) {
		execute(context, limits, requestInfo, null);
	}

	public static void execute(Context context, NextAction limits,
			RequestData requestInfo, Handler handler) {
		// A null limits is ignored without logging.
		if (limits == null) {
			return;
		}
		if (!isExecutionAllowed(limits.action, context)) {
			MdmLogger.error("ExecOperatorOrder", "该指令过于频繁，取消操作");
			return;
		}
		// buildRequest runs for every code that passes the rate check, including 3101 and 3105,
		// which only log.
		requestInfo = NetworkUtils.buildRequest(context, limits, requestInfo);
		switch (limits.action) {
		// 3002 and 3004 both go to TrafficTask. These and 3115 are the only branches that pass the
		// caller's handler on.
		case 3002:
			MdmLogger.debug("ExecOperatorOrder", "exec execTaskDeviceGet");
			WorkerThread.execute(new TrafficTask(context, limits.action,
					requestInfo, handler));
			break;
		case 3004:
			MdmLogger.debug("ExecOperatorOrder", "exec execTaskNetTraffic");
			WorkerThread.execute(new TrafficTask(context, limits.action,
					requestInfo, handler));
			break;
		case 3005:
			MdmLogger
					.debug("ExecOperatorOrder", "exec OPERO_DEVICE_LOCATION");
			WorkerThread.execute(new LocationTask(context, limits.action,
					requestInfo));
			break;
		case 3102:
			MdmLogger.debug("ExecOperatorOrder", "exec OPERO_DEVICE_UPDATE");
			WorkerThread.execute(new DefaultTask(context, limits.action,
					requestInfo));
			break;
		case 3101:
			MdmLogger.debug("ExecOperatorOrder", "ERROR: exec OPERO_INIT_DEVICE");
			break;
		case 3105:
			MdmLogger.debug("ExecOperatorOrder", "exec OPERO_STRA_APPLI_GET");
			break;
		case 3112:
			MdmLogger.debug("ExecOperatorOrder", "exec execStraAppliGet");
			WorkerThread.execute(new DefaultTask(context,
					limits.action, requestInfo));
			break;
		case 3110:
			MdmLogger.debug("ExecOperatorOrder",
					"exec exec OPERO_CIRCLE_OPER_GET");
			WorkerThread.execute(new CircleOperTask(context, requestInfo));
			break;
		case 3111:
			MdmLogger.debug("ExecOperatorOrder", "exec execOnNet");
			// Puts the stored onnet strategy version into the request as OnNetStraCircle before
			// DefaultTask runs. For 3111, DefaultTask then adds further version keys of its own.
			if (mPreferences == null) {
				mPreferences = SharedPreferenceUtil.getInstance();
				mPreferences.init(context);
			}
			requestInfo.values.put("OnNetStraCircle",
					mPreferences.getString("onnet_stra_version"));
			executeDefault(context, limits, requestInfo);
			break;
		case 3115:
			MdmLogger.debug("ExecOperatorOrder", "exec TaskClientUpgrad");
			WorkerThread.execute(new ClientUpgradeTask(context, limits.action,
					requestInfo, handler));
			break;
		default:
			MdmLogger.debug("ExecOperatorOrder", "exec default");
			executeDefault(context, limits, requestInfo);
			break;
		}
	}
	
	/**
	 * Runs the NextAction of a reply handled outside the tasks (the 3333 pull of pending push
	 * commands).
	 */
	public static void applyResponse(Context context, DeviceProfile profile) {
		if (profile != null && profile.nextAction != null) {
			MdmLogger.debug("ExecOperatorOrder", "nextAction =" + profile.nextAction.action);
			execute(context, profile.nextAction);
		}
	}

	/**
	 * Allows a code unless it has come more than five times in a row, each less than 3000 ms after
	 * the one before. Example: code 3002 arrives at t=0 and sets the flag. Calls at 1, 2, 3, 4, 5
	 * and 6 s raise the count to 1 through 6, so the call at 6 s is refused. A call 3 s or more
	 * after the previous one resets the count to 0. A different code always resets the count and
	 * passes.
	 */
	private static boolean isExecutionAllowed(int excuteFlag, Context context) {
		synchronized (mLock) {
			if (mLastExcuteFlag == excuteFlag) {
				SharedPreferenceUtil.getInstance().init(context);
				long quot = DateUtil.millisSince(mLastExcuteTime);
				// The time is updated before the check, refused calls included, so a steady stream
				// of fast repeats stays blocked until a gap of at least 3 s.
				mLastExcuteTime = DateUtil.currentDateTime();
				MdmLogger.debug("ExecOperatorOrder", "quot" + quot);
				if (quot < 3000L) {
					mSameTime++;
				} else {
					mSameTime = 0;
				}
			} else {
				mLastExcuteFlag = excuteFlag;
				mLastExcuteTime = DateUtil.currentDateTime();
				mSameTime = 0;
			}
			MdmLogger.debug("ExecOperatorOrder", "excuteFlag = " + excuteFlag
					+ " , mLastExcuteFlag = " + mLastExcuteFlag
					+ " , mSameTime = " + mSameTime);
			if (mSameTime > 5) {
				return false;
			}
		}
		return true;
	}

	private static void executeDefault(Context context, NextAction limits,
			RequestData requestInfo) {
		WorkerThread
				.execute(new DefaultTask(context, limits.action, requestInfo));
	}
}
