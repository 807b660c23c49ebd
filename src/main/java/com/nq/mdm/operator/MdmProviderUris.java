/*
 * Holds the content URIs of one provider: policy history, policy info, VPN list, certificate
 * history, data, messages, location paths and location-path config. Callers pass them to a
 * ContentResolver. For example, DefaultTask deletes every row under LOCATION_PATH_URI when
 * operation 3704 gets a reply with result 1.
 */
package com.nq.mdm.operator;

import android.net.Uri;

public final class MdmProviderUris {
	public static final Uri POLICY_HISTORIES = Uri
			.parse("content://com.nq.mdm.provider.mdmprovider/policyhistories");
	public static final Uri POLICY_INFOS = Uri
			.parse("content://com.nq.mdm.provider.mdmprovider/policyinfos");
	public static final Uri VPN_LIST = Uri
			.parse("content://com.nq.mdm.provider.mdmprovider/vpnlist");
	public static final Uri CERTIFICATES_HISTORIES = Uri
			.parse("content://com.nq.mdm.provider.mdmprovider/cerhistories");

	public static final Uri DATA_URI = Uri
			.parse("content://com.nq.mdm.provider.mdmprovider/data");

	public static final Uri MSG_URI = Uri.parse("content://com.nq.mdm.provider.mdmprovider/msg");
	public static final Uri LOCATION_PATH_URI = Uri.parse("content://com.nq.mdm.provider.mdmprovider/locpath");
	public static final Uri LOCATION_PATH_CONFIG_URI = Uri.parse("content://com.nq.mdm.provider.mdmprovider/locpathconfig");
}
