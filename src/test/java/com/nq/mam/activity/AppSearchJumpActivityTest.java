/*
 * Tests search in two steps. suggestions repeats what the system search box does: it reads the
 * default searchable activity from the application meta-data, then that activity's searchable XML,
 * and queries the content provider with the XML's authority and selection. A picked suggestion's
 * intent data and a typed ACTION_SEARCH query are then fed to AppSearchJumpActivity. The test
 * checks which screen it starts and with which extras, and follows the typed query into
 * AppSearchResultActivity and its 1003 request.
 */
package com.nq.mam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.PelnoZo.AppTestServer;
import com.PelnoZo.WithServer;
import com.nq.mam.service.StoreHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Search: the system asks MAMProvider for suggestions as the app's searchable XML says; a picked
 * suggestion goes through AppSearchJumpActivity to the detail, a typed query to the result list.
 */
public class AppSearchJumpActivityTest extends WithServer {
    /**
     * The namespace that android: attributes use in the searchable XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @Before
    public void setUp() throws Exception {
        StoreHost.bindDownloadService();
    }

    /** What the system search box does with the searchable of the app's default search activity. */
    private Cursor suggestions(String query) throws Exception {
        PackageManager pm = app.getPackageManager();
        // The application's meta-data names the activity. That activity's own meta-data holds the
        // resource id of its searchable XML.
        String searchActivity = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("android.app.default_searchable");
        int xml = pm.getActivityInfo(new ComponentName(app, searchActivity), PackageManager.GET_META_DATA)
                .metaData.getInt("android.app.searchable");
        XmlResourceParser parser = app.getResources().getXml(xml);
        // Skips the document start and any other events up to the first tag, the searchable root
        // whose attributes are read below.
        while (parser.next() != XmlResourceParser.START_TAG) {
        }
        String authority = parser.getAttributeValue(ANDROID, "searchSuggestAuthority");
        String selection = parser.getAttributeValue(ANDROID, "searchSuggestSelection");
        // The suggestion intent's action is VIEW, which is why the jump activity is given
        // ACTION_VIEW below.
        assertEquals(Intent.ACTION_VIEW, parser.getAttributeValue(ANDROID, "searchSuggestIntentAction"));
        Uri uri = new Uri.Builder().scheme("content").authority(authority)
                .appendPath(SearchManager.SUGGEST_URI_PATH_QUERY).build();
        return app.getContentResolver().query(uri, null, selection, new String[] { query }, null);
    }

    @Test
    public void suggestionFindsAnAppByPartOfItsNameAndOpensItsDetail() throws Exception {
        server.addApp(11, 1, "Mail Client", "com.example.mail", "1.0", server.url("/apk/mail.apk"));
        server.addApp(21, 2, "Public Game", "com.example.game", "1.0", server.url("/apk/game.apk"));
        MAMMainActivity store = Robolectric.buildActivity(MAMMainActivity.class,
                new Intent(app, MAMMainActivity.class)).setup().get();
        ListView third = store.publicList.listView;
        // The suggestion query is made only after the store has fetched its apps and the public
        // list holds the one type 2 app.
        assertTrue(AppTestServer.idleUntil(() -> third.getAdapter().getCount() == 1, 30000));

        // The mixed-case query gAm matches Public Game but not Mail Client.
        Cursor c = suggestions("gAm");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Public Game", c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        String data = c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
        Activity jump = Robolectric.buildActivity(AppSearchJumpActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(data))).setup().get();
        Intent detail = shadowOf(jump).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("21", detail.getStringExtra("id"));
        // The jump screen only forwards the user, so it finishes once the detail screen is
        // started.
        assertTrue(jump.isFinishing());

        // a typed query: the result list of 1003
        jump = Robolectric.buildActivity(AppSearchJumpActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "mail")).setup().get();
        Intent results = shadowOf(jump).getNextStartedActivity();
        assertEquals("mail", results.getStringExtra("keyWord"));
        AppSearchResultActivity found = Robolectric.buildActivity(AppSearchResultActivity.class, results).setup().get();
        ListView list = found.resultList.listView;
        // The adapter can be null until the results arrive, so the null check guards the count.
        assertTrue(AppTestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 30000));
        // The row's item id is the app id, 11 for Mail Client.
        assertEquals(11, list.getAdapter().getItemId(0));
        assertEquals("mail", server.lastRequest(1003).get("SearchWord"));
    }
}
