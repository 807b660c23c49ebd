/*
 * Builds the cmd 3701 request body: OperID, then a DocList that holds the requested DocType and
 * one Doc element per provider row of that type, with id, name, directory, date and version.
 */
package com.nq.mdm.net.request;

import android.content.Context;
import android.database.Cursor;

import com.nq.mdm.operator.MdmProviderUris;

/**
 * cmd 3701 (push 425): the downloaded documents of one type (the DATA_MANAGE rows of "docType").
 */
public final class Command3701Request extends CommandRequest {

	public Command3701Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		String docType = requestParams.values.getAsString("docType");
		serializer.startTag(null, "DocList");
		writeTag("DocType", docType);
		// String.valueOf turns a missing docType into the text "null", so the selection argument
		// array never holds a null entry.
		Cursor cursor = context.getContentResolver().query(MdmProviderUris.DATA_URI,
				new String[] { "DOC_ID", "NAME", "DIR", "DATE", "VERSION" }, "DOC_TYPE = ?",
				new String[] { String.valueOf(docType) }, null);
		// With no cursor, the DocList still carries DocType and is closed, just with no Doc
		// children.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					serializer.startTag(null, "Doc");
					writeTag("DocID", cursor.getString(0));
					writeTag("Name", cursor.getString(1));
					writeTag("Dir", cursor.getString(2));
					writeTag("Date", cursor.getString(3));
					writeTag("Version", cursor.getString(4));
					serializer.endTag(null, "Doc");
				}
			} finally {
				cursor.close();
			}
		}
		serializer.endTag(null, "DocList");
	}
}
