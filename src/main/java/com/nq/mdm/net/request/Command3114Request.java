/*
 * Builds the cmd 3114 request body: OperID, then a PolicyList element with one Policy child per
 * provider row, each holding FlowNum, Name, Desc and IsRemovable.
 */
package com.nq.mdm.net.request;

import android.content.Context;
import android.database.Cursor;

import com.nq.mdm.operator.MdmProviderUris;

/**
 * cmd 3114: the list of applied policies (the POLICY_INFO rows).
 */
public final class Command3114Request extends CommandRequest {

	public Command3114Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		serializer.startTag(null, "PolicyList");
		Cursor cursor = context.getContentResolver().query(MdmProviderUris.POLICY_INFOS,
				new String[] { "FLOW_NUM", "NAME", "DESC", "IS_REMOVABLE" }, null, null, null);
		// A null cursor still leaves PolicyList opened and closed, so the document stays well
		// formed with an empty list.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					serializer.startTag(null, "Policy");
					writeTag("FlowNum", cursor.getString(0));
					writeTag("Name", cursor.getString(1));
					writeTag("Desc", cursor.getString(2));
					writeTag("IsRemovable", cursor.getString(3));
					serializer.endTag(null, "Policy");
				}
			} finally {
				// Closing in finally frees the cursor even when a serializer call throws partway
				// through the rows.
				cursor.close();
			}
		}
		serializer.endTag(null, "PolicyList");
	}
}
