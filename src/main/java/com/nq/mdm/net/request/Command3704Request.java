/*
 * Builds the cmd 3704 request body: OperID, then a LocPath element with one Point per stored track
 * row, each carrying Time, Latitude and Longitude.
 */
package com.nq.mdm.net.request;

import android.content.Context;
import android.database.Cursor;

import com.nq.mdm.operator.MdmProviderUris;

/**
 * cmd 3704 (push 426, trajectory timer): the recorded location track (the LOC_PATH rows). The
 * sender deletes the rows once the server answers 1 (DefaultTask).
 */
public final class Command3704Request extends CommandRequest {

	public Command3704Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		serializer.startTag(null, "LocPath");
		// Sorting by _id sends the points in ascending row-id order, not in whatever order the
		// provider would return them.
		Cursor cursor = context.getContentResolver().query(MdmProviderUris.LOCATION_PATH_URI,
				new String[] { "TIME", "LATITUDE", "LONGITUDE" }, null, null, "_id");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					serializer.startTag(null, "Point");
					writeTag("Time", cursor.getString(0));
					writeTag("Latitude", cursor.getString(1));
					writeTag("Longitude", cursor.getString(2));
					serializer.endTag(null, "Point");
				}
			} finally {
				// The cursor is closed in finally even if writing a point fails, and LocPath is
				// still closed after a null cursor.
				cursor.close();
			}
		}
		serializer.endTag(null, "LocPath");
	}
}
