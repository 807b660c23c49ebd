/*
 * Maps string status codes from one lifecycle stage to the next, each method taking the current
 * code and returning the new one. The codes form two parallel families, 0, 3 and 5 on one side and
 * 2, 4 and 6 on the other, and each method keeps a code in its family, except that getFinishStatus
 * turns both into 1 when installed. Codes a method doesn't list come back unchanged, a null input
 * is logged as an error and gives null, and every other conversion is logged.
 */
package com.nq.mam.status;

import com.nq.mdm.operator.MdmLogger;

public final class StatusConverter {

	/**
	 * 转换为下载中的状态
	 * 
	 * @param status 原状态
	 * @return 转换后的状态，原状态为null时返回null
	 */
	public static String getDownloadingStatus(String status) {
		String newStatus = null;
		if (status == null) {
			MdmLogger
					.error("StatusConsts", "getDownloadingStatus，原状态为null，无法转换");
		} else {
			// Both the starting codes 0 and 2 and the waiting codes 5 and 6 move to 3 or 4, e.g.
			// "6" gives "4".
			if (status.equals("0")) {
				newStatus = "3";
			} else if (status.equals("2")) {
				newStatus = "4";
			} else if (status.equals("5")) {
				newStatus = "3";
			} else if (status.equals("6")) {
				newStatus = "4";
			}
			if (newStatus == null) {
				newStatus = status;
			}
			MdmLogger.debug("StatusConsts", "getDownloadingStatus，原状态为："
					+ status + ",转换后状态为：" + newStatus);
		}
		return newStatus;
	}

	/**
	 * 转换为下载完成后的状态
	 * 
	 * @param originalStatus 原状态
	 * @param installed : 是否已安装
	 * @return 已安装时为"1"，否则为"5"或"6"
	 */
	public static String getFinishStatus(String originalStatus, boolean installed) {
		String newStatus = null;
		if (originalStatus == null) {
			MdmLogger
					.error("StatusConsts", "getInstallFinishStatus，原状态为null，无法转换");
		} else {
			// When not installed, 3 and 5 end at 5 and 4 and 6 end at 6, so applying it again to
			// its own result changes nothing.
			if (originalStatus.equals("3")) {
				if (installed) {
					newStatus = "1";
				} else {
					newStatus = "5";

				}
			} else if (originalStatus.equals("4")) {
				if (installed) {
					newStatus = "1";
				} else {
					newStatus = "6";
				}
			} else if (originalStatus.equals("5")) {
				if (installed) {
					newStatus = "1";
				} else {
					newStatus = "5";
				}
			} else if (originalStatus.equals("6")) {
				if (installed) {
					newStatus = "1";
				} else {
					newStatus = "6";
				}
			}
			if (newStatus == null) {
				newStatus = originalStatus;
			}
			MdmLogger.debug("StatusConsts", "getFinishStatus，原状态为："
					+ originalStatus + ",转换后状态为：" + newStatus);
		}
		return newStatus;
	}

	/**
	 * 转换为待安装的状态
	 * @param originalStatus 原状态
	 * @return 转换后的状态
	 */
	public static String getToInstallStatus(String originalStatus) {
		String newStatus = null;
		if (originalStatus == null) {
			MdmLogger
					.error("StatusConsts", "getToInstallStatus，原状态为null，无法转换");
		} else {
			// Only the downloading codes move, while 5 and 6 already are the targets and pass
			// through.
			if (originalStatus.equals("3")) {
				newStatus = "5";
			} else if (originalStatus.equals("4")) {
				newStatus = "6";
			}
			if (newStatus == null) {
				newStatus = originalStatus;
			}
			MdmLogger.debug("StatusConsts", "getToInstallStatus，原状态为："
					+ originalStatus + ",转换后状态为：" + newStatus);
		}
		return newStatus;
	}

	

	/**
	 * 转换为出错或取消后的状态
	 * @param originalStatus 原状态
	 * @return "3"、"5" 转为 "0"；"4"、"6" 转为 "2"
	 */
	public static String getErrorStatus(String originalStatus) {
		String newStatus = null;
		if (originalStatus == null) {
			MdmLogger
					.error("StatusConsts", "getErrorOrCancelStatus，原状态为null，无法转换");
		} else {
			// Other codes, including 1, come back unchanged.
			if (originalStatus.equals("3") || originalStatus.equals("5")) {
				newStatus = "0";
			} else if (originalStatus.equals("4") || originalStatus.equals("6")) {
				newStatus = "2";
			}
			if (newStatus == null) {
				newStatus = originalStatus;
			}
			MdmLogger.debug("StatusConsts", "getErrorStatus，原状态为："
					+ originalStatus + ",转换后状态为：" + newStatus);
		}
		return newStatus;
	}
}
