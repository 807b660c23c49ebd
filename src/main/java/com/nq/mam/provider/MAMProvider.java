/*
 * Answers search-suggestion queries by matching a keyword against app names in the application's
 * local and remote app lists and returning the matches as a three-column cursor. Every other
 * provider operation does nothing and returns 0, null or false.
 */
package com.nq.mam.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.operator.MdmLogger;

import java.util.List;
import java.util.Map;

public class MAMProvider extends ContentProvider {

	private static final int SEARCH_SUGGEST_QUERY = 1;

	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		// Only this authority and path map to SEARCH_SUGGEST_QUERY; any other URI gives NO_MATCH,
		// so query skips the switch and returns null.
		uriMatcher.addURI("com.nq.mam.provider.mamprovider", "search_suggest_query",
				SEARCH_SUGGEST_QUERY);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		int matcher = uriMatcher.match(uri);
		MatrixCursor cursor = null;
		switch (matcher) {
		case SEARCH_SUGGEST_QUERY:
			MAMApp app = (MAMApp) getContext().getApplicationContext();
			// The keyword comes from selectionArgs[0], not from the URI. Both the keyword and each
			// name are lowercased, so "Ma" matches "Mail".
			String query = selectionArgs[0].toLowerCase();
			MdmLogger.debug("MAMProvider", "搜索关键词为：" + query);
			// An empty keyword returns null rather than an empty cursor.
			if (TextUtils.isEmpty(query)) {
				return null;
			}
			cursor = new MatrixCursor(new String[] { BaseColumns._ID,
					SearchManager.SUGGEST_COLUMN_TEXT_1,
					SearchManager.SUGGEST_COLUMN_INTENT_DATA });
			for (Map<String, String> appInfo : app.getLocalApps()) {
				String id = appInfo.get("id");
				String name = appInfo.get("name");
				if (name == null) {
					continue;
				}
				if (name.toLowerCase().contains(query)) {
					// The id fills both the row id and the suggestion intent data. An app whose
					// name is in both lists gives two rows.
					cursor.addRow(new String[] { id, name, id });
				}
			}
			for (Map<String, String> appInfo : app.getRemoteApps()) {
				String id = appInfo.get("id");
				String name = appInfo.get("name");
				if (name == null) {
					continue;
				}
				if (name.toLowerCase().contains(query)) {
					cursor.addRow(new String[] { id, name, id });
				}
			}
			break;
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
