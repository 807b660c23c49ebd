/*
 * Undoes device settings recorded in the POLICY_HISTORIES provider table, then deletes those
 * records. Each history row holds ORGIN_ID (the device-side id as text), NAME, TYPE and FLOW_NUM.
 * The delete methods query rows, pass ORGIN_ID and NAME to removeWifiConfig, removeApnConfig or
 * removeVpnConfig, and only then delete the rows, since the device pass reads them first.
 * insertWifiHistory and insertVpnHistory write the rows that the removers later read.
 * getPasswordPolicy and getStorageEncryption parse the JSON DATA column, and deleteHistoryPolicies
 * reports removed policy types through PolicyCallback.
 */
package com.nq.mdm.policy;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.net.response.info.DeviceConfig;
import com.nq.mdm.net.response.info.PasswordPolicy;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.MdmProviderUris;
import com.nq.mdm.operator.PolicyType;
import com.nq.mdm.vpn.VpnManager;
import com.nq.mdm.vpn.profile.VpnProfile;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与策略相关的方法
 *
 */
public final class PolicyUtil {
	/**
	 * 清除APN、WIFI、VPN的配置
	 */
	public static final void deleteAllPolicies(Context context) {
		MdmLogger.debug("PolicyUtil", "\u5f00\u59cb\u5220\u9664\u4e0b\u53d1\u8fc7\u7684APN\u8bbe\u7f6e");
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = new String[]{ "ORGIN_ID", "NAME" };
		// Selects APN rows of every flow number. ORGIN_ID holds the APN id as decimal text; a
		// non-numeric value makes Integer.parseInt throw out of this method before the tables are
		// cleared.
		Cursor cursor = contentResolver.query(MdmProviderUris.POLICY_HISTORIES, projection, "TYPE=" + PolicyType.POLICY_APN, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String apnId = cursor.getString(0);
				if (!TextUtils.isEmpty(apnId)) {
					removeApnConfig(context, Integer.parseInt(apnId), cursor.getString(1));
				} else {
					MdmLogger.error("PolicyUtil", "ORGIN_ID\u4e3a\u7a7a\uff0c\u65e0\u6cd5\u5220\u9664APN\u914d\u7f6e\uff01");
				}
			}
			cursor.close();
		}
		
		// Device settings are removed before the tables are cleared, because the VPN and Wi-Fi
		// passes read their ids from POLICY_HISTORIES; clearing first would leave them nothing to
		// find.
		deleteVpnConfigs(context);
		deleteWifiConfigs(context);
		
		// The four deletions share one try, so an exception in one skips the remaining tables and
		// is only printed.
		try {
			MdmLogger.debug("PolicyUtil", "delete policy history");
			context.getContentResolver().delete(MdmProviderUris.POLICY_HISTORIES, null, null);
			
			MdmLogger.debug("PolicyUtil", "delete policy info");
			context.getContentResolver().delete(MdmProviderUris.POLICY_INFOS, null, null);
			
			MdmLogger.debug("PolicyUtil", "delete cer history");
			context.getContentResolver().delete(MdmProviderUris.CERTIFICATES_HISTORIES, null, null);
			
			MdmLogger.debug("PolicyUtil", "delete vpn list");
			context.getContentResolver().delete(MdmProviderUris.VPN_LIST, null, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Removes at most one saved network, and only when both networkId and SSID equal the recorded
	 * values. A network whose id now belongs to another SSID is left alone; for example, a record
	 * (7, name) does not remove network 7 if its SSID differs.
	 */
	private static final void removeWifiConfig(Context context, int orginId, String name) {
		// 使用wifi配置信息类删除
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		// The configured list is read only after Wi-Fi is switched on, and Wi-Fi stays on
		// afterwards. Switching on is asynchronous, so the list waits until it is on (at most 5 s).
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
			for (int i = 0; i < 50 && !wifiManager.isWifiEnabled(); i++) {
				SystemClock.sleep(100);
			}
		}
		// A null list leaves the network in place without any error.
		List<WifiConfiguration> configurationList = wifiManager.getConfiguredNetworks();
		if (configurationList != null) {
			for (WifiConfiguration wifiConfig : configurationList) {
				if (wifiConfig.networkId == orginId && wifiConfig.SSID.equals(name)) {
					MdmLogger.debug("PolicyUtil", "\u5728\u672c\u5730\u5df2\u4fdd\u5b58\u7684wifi\u5217\u8868\u4e2d\u627e\u5230\u4e0b\u53d1\u7684\u7b56\u7565\uff0c\u8fdb\u884c\u5220\u9664\uff1a" + wifiConfig.networkId + "," + name);
					wifiManager.removeNetwork(wifiConfig.networkId);
					break;
				}
			}
		}
	}

	/**
	 * Undoes the Wi-Fi networks recorded under one flow number, then deletes only that flow's
	 * Wi-Fi rows; rows of other types for the same flow stay. Example: two Wi-Fi rows with
	 * ORGIN_ID "7" and "9" lead to removeWifiConfig calls with 7 and 9, then both rows are
	 * deleted.
	 */
	public static final void deleteWifiPolicies(Context context, String flowNum) {
		// 使用wifi配置信息类删除
		MdmLogger.debug("PolicyUtil", "step 1.\u5220\u9664\u8be5flowNum\u66fe\u4e0b\u53d1\u7684wifi\u7b56\u7565\uff1a" + flowNum);
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = new String[]{ "_id", "ORGIN_ID", "NAME" };
		// flowNum is bound as a selection argument, while the type goes into the SQL text itself.
		Cursor cursor = contentResolver.query(MdmProviderUris.POLICY_HISTORIES, projection, "FLOW_NUM=? and TYPE=" + PolicyType.POLICY_WIFI, new String[] { flowNum }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int localPolicyId = cursor.getInt(0);
				String orginIdstr = cursor.getString(1);
				// Rows without ORGIN_ID are logged and skipped here, but the delete at the end
				// still removes them because it does not check that column.
				if (!TextUtils.isEmpty(orginIdstr)) {
					int orginId = Integer.parseInt(orginIdstr);
					String name = cursor.getString(2);
					MdmLogger.debug("PolicyUtil", "step 2.\u5728\u5386\u53f2\u8bb0\u5f55\u8868\u4e2d\uff0c\u627e\u5230\u4e86\u76f8\u5e94\u7684\u8bb0\u5f55\uff0cssid\uff1a" + name + ",localPolicyId:" + localPolicyId + ",orginId:" + orginId);
					removeWifiConfig(context, orginId, name);
				} else {
					MdmLogger.error("PolicyUtil", "ORGIN_ID\u4e3a\u7a7a\uff0c\u65e0\u6cd5\u5220\u9664wifi\u914d\u7f6e\uff01");
				}
			}
			cursor.close();
		}

		MdmLogger.debug("PolicyUtil", "step 3.\u5220\u9664\u672c\u5730\u5386\u53f2\u8bb0\u5f55\u8868\uff1a" + flowNum);
		// The rows are deleted even when the matching network was not found or not removed.
		context.getContentResolver().delete(MdmProviderUris.POLICY_HISTORIES, "FLOW_NUM=? and TYPE=" + PolicyType.POLICY_WIFI, new String[] { flowNum });
	}

	/**
	 * Deletes one flow's history rows of one numeric type without touching any device setting; the
	 * int type is concatenated into the selection.
	 */
	public static final void deleteHistoryByType(Context context, String flowNum, int type) {
		MdmLogger.debug("PolicyUtil", "step 1.\u5220\u9664\u8be5flowNum\u66fe\u4e0b\u53d1\u7684\u7b56\u7565\u5386\u53f2\u8bb0\u5f55\uff1a" + flowNum + "," + type);
		context.getContentResolver().delete(MdmProviderUris.POLICY_HISTORIES, "FLOW_NUM=? and TYPE=" + type, new String[] { flowNum });
	}

	public static final void insertWifiHistory(Context context, String flowNum, int networkId, String ssid) {
		ContentValues cv = new ContentValues();
		// networkId is stored as decimal text, e.g. 12 becomes "12", which the removers later turn
		// back into an int with Integer.parseInt.
		cv.put("ORGIN_ID", new StringBuilder(String.valueOf(networkId)).toString());
		cv.put("NAME", ssid);
		cv.put("FLOW_NUM", flowNum);
		// TYPE holds the numeric code, which deleteHistoryPolicies compares with getCode().
		cv.put("TYPE", Integer.valueOf(PolicyType.POLICY_WIFI.getCode()));
		context.getContentResolver().insert(MdmProviderUris.POLICY_HISTORIES, cv);
		MdmLogger.debug("PolicyUtil", "step 6.\u65b0\u589ewifi\u5386\u53f2\u8bb0\u5f55\u6570\u636e");
	}

	/**
	 * 删除曾经下发过的策略
	 */
	public static final void deleteHistoryPolicies(Context context, String flowNum, PolicyCallback callback) {
		// Handles every history row of the flow, whatever its type. Wi-Fi, APN and VPN rows are
		// undone on the device at once. Password, restriction and encryption rows only set a flag
		// for the callback. Several rows of one type set the same flag, so each callback runs at
		// most once per call.
		MdmLogger.debug("PolicyUtil", "\u5f00\u59cb\u5220\u9664\u5386\u53f2\u7b56\u7565\uff1a" + flowNum);
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = new String[]{ "ORGIN_ID", "NAME", "TYPE" };
		Cursor cursor = contentResolver.query(MdmProviderUris.POLICY_HISTORIES, projection, "FLOW_NUM=?", new String[] { flowNum }, null);
		boolean needCallbackPwd = false;
		boolean needCallbackRestriction = false;
		boolean needCallbackEncryption = false;
		boolean needCallbackVpn = false;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String orginId = cursor.getString(0);
				String name = cursor.getString(1);
				int type = cursor.getInt(2);
				MdmLogger.debug("PolicyUtil", "\u627e\u5230\u5bf9\u5e94\u7684\u5386\u53f2\u7b56\u7565\uff0corginId:" + orginId + ",name:" + name + ",type:" + type);
				if (type == PolicyType.POLICY_WIFI.getCode()) {
					if (!TextUtils.isEmpty(orginId)) {
						int originIdInt = Integer.parseInt(orginId);
						MdmLogger.debug("PolicyUtil", "\u5220\u9664\u5386\u53f2WIFI\u914d\u7f6e");
						removeWifiConfig(context, originIdInt, name);
					} else {
						MdmLogger.error("PolicyUtil", "ORGIN_ID\u4e3a\u7a7a\uff0c\u65e0\u6cd5\u5220\u9664Wifi\u914d\u7f6e");
					}
				} else if (type == PolicyType.POLICY_APN.getCode()) {
					if (!TextUtils.isEmpty(orginId)) {
						int originIdInt = Integer.parseInt(orginId);
						MdmLogger.debug("PolicyUtil", "\u5220\u9664\u5386\u53f2APN\u914d\u7f6e");
						removeApnConfig(context, originIdInt, name);
					} else {
						MdmLogger.error("PolicyUtil", "ORGIN_ID\u4e3a\u7a7a\uff0c\u65e0\u6cd5\u5220\u9664APN\u914d\u7f6e");
					}
				} else if (type == PolicyType.POLICY_VPN.getCode()) {
					MdmLogger.debug("PolicyUtil", "\u5220\u9664\u5386\u53f2VPN\u914d\u7f6e");
					// VPN rows go to removeVpnConfig even with an empty ORGIN_ID, unlike Wi-Fi and
					// APN rows. They set the VPN flag whether or not anything was removed.
					removeVpnConfig(context, orginId, name);
					needCallbackVpn = true;
				} else if (type == PolicyType.POLICY_PWD.getCode()) {
					needCallbackPwd = true;
				} else if (type == PolicyType.POLICY_RESTRICTION.getCode()) {
					needCallbackRestriction = true;
				} else if (type == PolicyType.POLICY_ENCRYPTION.getCode()) {
					needCallbackEncryption = true;
				}
			}
			cursor.close();
		}
		
		MdmLogger.debug("PolicyUtil", "\u5220\u9664\u5386\u53f2\u7b56\u7565\u8868\u53ca\u7b56\u7565\u4fe1\u606f\u8868\uff1a" + flowNum);
		// History and info rows are deleted before any callback runs, so a callback that reads
		// POLICY_HISTORIES, for example through getPasswordPolicy, sees only the other flows'
		// policies.
		context.getContentResolver().delete(MdmProviderUris.POLICY_HISTORIES, "FLOW_NUM=?", new String[] { flowNum });
		context.getContentResolver().delete(MdmProviderUris.POLICY_INFOS, "FLOW_NUM=?", new String[] { flowNum });
		// Callbacks run in this fixed order: password, restriction, encryption, VPN. callback must
		// be non-null whenever any flag is set.
		if (needCallbackPwd) {
			MdmLogger.debug("PolicyUtil", "\u5bc6\u7801\u7b56\u7565\u88ab\u5220\u9664\uff0c\u91cd\u65b0\u914d\u7f6e");
			callback.onPasswordPolicyRemoved();
		}
		if (needCallbackRestriction) {
			MdmLogger.debug("PolicyUtil", "\u9650\u5236\u7b56\u7565\u88ab\u5220\u9664\uff0c\u91cd\u65b0\u914d\u7f6e");
			callback.onRestrictionPolicyRemoved();
		}
		if (needCallbackEncryption) {
			MdmLogger.debug("PolicyUtil", "\u52a0\u5bc6\u7b56\u7565\u88ab\u5220\u9664\uff0c\u91cd\u65b0\u914d\u7f6e");
			callback.onEncryptionPolicyRemoved();
		}
		if (needCallbackVpn) {
			MdmLogger.debug("PolicyUtil", "Vpn\u88ab\u5220\u9664\uff0c\u8fdb\u884c\u56de\u8c03");
			callback.onVpnRemoved();
		}
	}

	/**
	 * Up to API 10, the profile is removed through VpnManager, and only if its name matches. On
	 * later versions, only the VPN_LIST row with that _id is deleted, with no name check.
	 */
	private static void removeVpnConfig(Context context, String originId, String name) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			VpnManager vpnManager = VpnManager.getInstance(context);
			VpnProfile vpnProfile = vpnManager.getProfile(originId);
			if (vpnProfile != null) {
				if (vpnProfile.getName().equals(name)) {
					vpnManager.removeProfile(vpnProfile);
					MdmLogger.debug("PolicyUtil", "\u5df2\u5220\u9664VPN\u914d\u7f6e\uff1a" + originId + "," + name);
				}
			}
		} else {
			// originId is used as VPN_LIST's _id here, so the history row must hold that row id.
			context.getContentResolver().delete(MdmProviderUris.VPN_LIST, "_id=?", new String[] { originId });
			MdmLogger.debug("PolicyUtil", "\u5df2\u5220\u9664VPN\u914d\u7f6e\uff1a" + originId + "," + name);
		}
	}

	/**
	 * Stores orginId unchanged. On API 11 and later it must be the VPN_LIST _id, because
	 * removeVpnConfig deletes by that id.
	 */
	public static final void insertVpnHistory(Context context, String flowNum, String orginId, String name) {
		ContentValues cv = new ContentValues();
		cv.put("ORGIN_ID", orginId);
		cv.put("NAME", name);
		cv.put("TYPE", Integer.valueOf(PolicyType.POLICY_VPN.getCode()));
		cv.put("FLOW_NUM", flowNum);
		context.getContentResolver().insert(MdmProviderUris.POLICY_HISTORIES, cv);
	}

	/**
	 * Uses only the first row, ordered by PRIORITY and then newest _id. Example: rows (PRIORITY 1,
	 * _id 5) and (PRIORITY 2, _id 3) yield _id 3. Returns null when there is no password row or
	 * when parsePasswordPolicy returns null.
	 */
	public static final PasswordPolicy getPasswordPolicy(Context context) {
		PasswordPolicy passwordPolicy = null;
		ContentResolver contentResolver = context.getContentResolver();
		String sortOrder = "PRIORITY desc,_id desc";
		Cursor cursor = contentResolver.query(MdmProviderUris.POLICY_HISTORIES, new String[] { "DATA" }, "TYPE = " + PolicyType.POLICY_PWD, null, sortOrder);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				//取优先级最高的一条记录
				String data = cursor.getString(0);
				// The cursor is closed before parsing, since only the DATA string is needed.
				cursor.close();
				passwordPolicy = parsePasswordPolicy(data);
			} else {
				cursor.close();
			}
		}
		return passwordPolicy;
	}

	/**
	 * Returns null for empty DATA or invalid JSON. Each field is set only when its key is present
	 * and not JSON null; otherwise the PasswordPolicy default stays. Values are read with
	 * getString and parsed, so 8 and "8" both give 8. A non-numeric value throws
	 * NumberFormatException out of this method.
	 */
	private static PasswordPolicy parsePasswordPolicy(String data) {
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject dataJsonObject = new JSONObject(data);
				DeviceConfig mDeviceConfig = new DeviceConfig();
				// The policy is built on a new DeviceConfig instance, not on one passed in by the
				// caller.
				final PasswordPolicy passwordPolicy = new PasswordPolicy(Objects.requireNonNull(mDeviceConfig));
				if (!dataJsonObject.isNull("pwComplexity")) {
					passwordPolicy.complexity = Integer.parseInt(dataJsonObject.getString("pwComplexity"));
				}
				if (!dataJsonObject.isNull("pwLength")) {
					passwordPolicy.length = Integer.parseInt(dataJsonObject.getString("pwLength"));
				}
				if (!dataJsonObject.isNull("maxPINAgeInDays")) {
					passwordPolicy.maxPinAgeDays = Integer.parseInt(dataJsonObject.getString("maxPINAgeInDays"));
				}
				if (!dataJsonObject.isNull("maxFailedAttempts")) {
					passwordPolicy.maxFailedAttempts = Integer.parseInt(dataJsonObject.getString("maxFailedAttempts"));
				}
				if (!dataJsonObject.isNull("pinHistory")) {
					passwordPolicy.pinHistory = Integer.parseInt(dataJsonObject.getString("pinHistory"));
				}
				if (!dataJsonObject.isNull("maxInactivity")) {
					passwordPolicy.maxInactivity = Integer.parseInt(dataJsonObject.getString("maxInactivity"));
				}
				if (!dataJsonObject.isNull("minChars")) {
					passwordPolicy.minChars = Integer.parseInt(dataJsonObject.getString("minChars"));
				}
				if (!dataJsonObject.isNull("minLowerChars")) {
					passwordPolicy.minLowerChars = Integer.parseInt(dataJsonObject.getString("minLowerChars"));
				}
				if (!dataJsonObject.isNull("minUpperChars")) {
					passwordPolicy.minUpperChars = Integer.parseInt(dataJsonObject.getString("minUpperChars"));
				}
				if (!dataJsonObject.isNull("minNonalphabetic")) {
					passwordPolicy.minNonalphabetic = Integer.parseInt(dataJsonObject.getString("minNonalphabetic"));
				}
				if (!dataJsonObject.isNull("minDigital")) {
					passwordPolicy.minDigital = Integer.parseInt(dataJsonObject.getString("minDigital"));
				}
				if (!dataJsonObject.isNull("minDigitalRepeat")) {
					passwordPolicy.minDigitalRepeat = Integer.parseInt(dataJsonObject.getString("minDigitalRepeat"));
				}
				return passwordPolicy;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Has two paths. Where remote APN handling is supported, the id goes to the remote APN service
	 * with no name check, and nothing happens while that service is disconnected. Otherwise the
	 * telephony carriers table is queried for a row matching both _id and name, and only that
	 * first match is deleted.
	 */
	private static final void removeApnConfig(Context context, int id, String name) {
		if(DeviceInfo.isRemoteApnSupported(context)) {
			MAMApp mamApp = (MAMApp) context.getApplicationContext();
			if (mamApp.isRemoteServiceConnected()) {
				try {
					mamApp.getRemoteService().getApnService().removeApn(id);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else {
			Uri apnUri = Uri.parse("content://telephony/carriers");
			// The int id goes into the SQL text; the name is bound as an argument.
			String where = "_id=" + id + " and name = ?";
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(apnUri, new String[] { "_id", "name" }, where, new String[] { String.valueOf(name) }, null);
			} catch (SecurityException e) {
				// The APN table is open only to system apps on current releases.
				MdmLogger.error("PolicyUtil", "APN table not accessible: " + e.getMessage());
			}
			// A refused query leaves cursor null, so the delete is skipped.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int necId = cursor.getInt(0);
					try {
						// Deletes by the _id read back from the matched row, so a row with the
						// same id but another name is never removed.
						context.getContentResolver().delete(apnUri, "_id=" + necId, null);
						MdmLogger.debug("PolicyUtil", "\u5df2\u5220\u9664APN:" + id + "," + name);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				cursor.close();
			}
		}
	}

	/**
	 * Same steps as deleteWifiPolicies, for APN rows: each row with a numeric ORGIN_ID is removed
	 * from the device, then all of the flow's APN rows are deleted, including the skipped ones.
	 */
	public static final void deleteApnPolicies(Context context, String flowNum) {
		MdmLogger.debug("PolicyUtil", "step 1.\u5220\u9664\u8be5flowNum\u66fe\u4e0b\u53d1\u7684APN\u7b56\u7565\uff1a" + flowNum);
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = new String[]{ "_id", "ORGIN_ID", "NAME" };
		Cursor cursor = contentResolver.query(MdmProviderUris.POLICY_HISTORIES, projection, "FLOW_NUM=? and TYPE=" + PolicyType.POLICY_APN, new String[] { flowNum }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int localPolicyId = cursor.getInt(0);
				String orginIdstr = cursor.getString(1);
				if (!TextUtils.isEmpty(orginIdstr)) {
					int orginId = Integer.parseInt(orginIdstr);
					String name = cursor.getString(2);
					MdmLogger.debug("PolicyUtil", "step 2.\u5728\u5386\u53f2\u8bb0\u5f55\u8868\u4e2d\uff0c\u627e\u5230\u4e86\u76f8\u5e94\u7684\u8bb0\u5f55\uff0cname\uff1a" + name + ",localPolicyId:" + localPolicyId + ",orginId:" + orginId);
					removeApnConfig(context, orginId, name);
				} else {
					MdmLogger.error("PolicyUtil", "ORGIN_ID\u4e3a\u7a7a\uff0c\u65e0\u6cd5\u5220\u9664APN\u914d\u7f6e\uff01");
				}
			}
			cursor.close();
		}

		MdmLogger.debug("PolicyUtil", "step 3.\u5220\u9664\u672c\u5730\u5386\u53f2\u8bb0\u5f55\u8868\uff1a" + flowNum);
		context.getContentResolver().delete(MdmProviderUris.POLICY_HISTORIES, "FLOW_NUM=? and TYPE=" + PolicyType.POLICY_APN, new String[] { flowNum });
	}

	/**
	 * Reads storageEncryption from the newest encryption row by _id, ignoring PRIORITY, unlike
	 * getPasswordPolicy. Returns 0 when there is no row, when DATA is not valid JSON, or when the
	 * key is missing, since getString then throws JSONException.
	 */
	public static final int getStorageEncryption(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		String sortOrder = "_id desc";
		String selection = "TYPE = " + PolicyType.POLICY_ENCRYPTION;
		Cursor cursor = contentResolver.query(MdmProviderUris.POLICY_HISTORIES, new String[] { "DATA" }, selection, null, sortOrder);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				//取一条最新的记录
				String data = cursor.getString(0);
				try {
					JSONObject dataJsonObject = new JSONObject(data);
					int storageEncryption = Integer.parseInt(dataJsonObject.getString("storageEncryption"));
					// Closed on this success path; the JSONException path falls through to the
					// close below.
					cursor.close();
					return storageEncryption;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			cursor.close();
		}
		return 0;
	}

	/**
	 * Unlike the Wi-Fi and APN versions, rows are not filtered on an empty ORGIN_ID. Each one goes
	 * to removeVpnConfig as text, then the flow's VPN rows are deleted.
	 */
	public static final void deleteVpnPolicies(Context context, String flowNum) {
		MdmLogger.debug("PolicyUtil", "step 1.\u5220\u9664\u8be5flowNum\u66fe\u4e0b\u53d1\u7684VPN\u7b56\u7565\uff1a" + flowNum);
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = new String[]{ "_id", "ORGIN_ID", "NAME" };
		Cursor cursor = contentResolver.query(MdmProviderUris.POLICY_HISTORIES, projection, "FLOW_NUM=? and TYPE=" + PolicyType.POLICY_VPN, new String[] { flowNum }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int localPolicyId = cursor.getInt(0);
				String orginId = cursor.getString(1);
				String name = cursor.getString(2);
				MdmLogger.debug("PolicyUtil", "step 2.\u5728\u5386\u53f2\u8bb0\u5f55\u8868\u4e2d\uff0c\u627e\u5230\u4e86\u76f8\u5e94\u7684\u8bb0\u5f55\uff0cname\uff1a" + name + ",localPolicyId:" + localPolicyId + ",orginId:" + orginId);
				removeVpnConfig(context, orginId, name);
			}
			cursor.close();
		}

		MdmLogger.debug("PolicyUtil", "step 3.\u5220\u9664\u672c\u5730\u5386\u53f2\u8bb0\u5f55\u8868\uff1a" + flowNum);
		context.getContentResolver().delete(MdmProviderUris.POLICY_HISTORIES, "FLOW_NUM=? and TYPE=" + PolicyType.POLICY_VPN, new String[] { flowNum });
	}

	private static final void deleteWifiConfigs(Context context) {
		MdmLogger.debug("PolicyUtil", "\u5f00\u59cb\u5220\u9664\u4e0b\u53d1\u8fc7\u7684WIFI\u914d\u7f6e");
		WifiManager mng = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = new String[]{ "ORGIN_ID", "NAME" };
		Cursor cursor = contentResolver.query(MdmProviderUris.POLICY_HISTORIES, projection, "TYPE=" + PolicyType.POLICY_WIFI, null, null);
		if (cursor != null) {
			// Wi-Fi is switched on once whenever the query returns a cursor, even one with no
			// rows. removeWifiConfig then waits until it is actually on.
			if (!mng.isWifiEnabled()) {
				mng.setWifiEnabled(true);
			}
			while (cursor.moveToNext()) {
				String networkId = cursor.getString(0);
				if (!TextUtils.isEmpty(networkId)) {
					removeWifiConfig(context, Integer.parseInt(networkId), cursor.getString(1));
				} else {
					MdmLogger.error("PolicyUtil", "ORGIN_ID\u4e3a\u7a7a\uff0c\u65e0\u6cd5\u5220\u9664wifi\u914d\u7f6e\uff01");
				}
			}
			cursor.close();
		}
	}

	private static final void deleteVpnConfigs(Context context) {
		MdmLogger.debug("PolicyUtil", "\u5f00\u59cb\u5220\u9664\u4e0b\u53d1\u8fc7\u7684VPN\u8bbe\u7f6e");
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = new String[]{ "ORGIN_ID", "NAME" };
		// Passes every VPN row of every flow to removeVpnConfig, empty ORGIN_ID included. No rows
		// are deleted here; deleteAllPolicies clears the tables afterwards.
		Cursor cursor = contentResolver.query(MdmProviderUris.POLICY_HISTORIES, projection, "TYPE=" + PolicyType.POLICY_VPN, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				removeVpnConfig(context, cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}
	}
}
