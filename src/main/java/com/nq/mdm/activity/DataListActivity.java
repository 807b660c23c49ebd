/*
 * Shows the provider rows for one document type. The header gets the type's title and the DIR of
 * the type's first row, and the list is bound to a cursor over all rows of that type. A download
 * broadcast receiver is registered while the activity lives; on destroy it is unregistered and the
 * cursor is detached from the adapter.
 */
package com.nq.mdm.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mdm.activity.adapter.DataListAdapter;
import com.nq.mdm.operator.DocType;
import com.nq.mdm.operator.MdmProviderUris;

/**
 * Lists the rows of DATA_URI whose DOC_TYPE equals the "dataType" extra. The type is -1 when the
 * extra is absent.
 */
public class DataListActivity extends ExitableActivity {

  ListView listView;
  private int dataType = -1;
  private TextView titleView;
  private TextView pathView;
  /**
   * Registered in onCreate and unregistered in onDestroy.
   */
  private BroadcastReceiver downloadReceiver = new DataListReceiver(
          this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Requested before super.onCreate and setContentView, since window features must be set before
    // any content.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.data_list);

    Intent intent = getIntent();
    dataType = intent.getIntExtra("dataType", -1);
    titleView = (TextView) findViewById(R.id.custom_title_txt);
    getApplicationContext();
    String title = DocType.getTitle(dataType);
    titleView.setText(title);

    pathView = (TextView) findViewById(R.id.textView_path);
    // Only the DIR of the lowest _id row of this type is read, with the LIMIT carried in the
    // sort-order string; with no rows, the path view keeps its layout text.
    Cursor result = this.getContentResolver().query(
            MdmProviderUris.DATA_URI,
            new String[] {
                "DIR"
            }, "DOC_TYPE=" + dataType, null,
            "_id ASC LIMIT 1");
    if (null != result) {
      if (result.moveToFirst()) {
        pathView.setText(result.getString(0));
      }
      result.close();
    }

    // Binding resources Array to ListAdapter
    this.listView = (ListView) findViewById(R.id.listView_data);

    // This cursor is handed to the adapter, which closes it in onDestroy.
    Cursor cursor = getContentResolver().query(MdmProviderUris.DATA_URI,
        null, "DOC_TYPE=" + dataType, null, null);

    DataListAdapter adapter = new DataListAdapter(
        getApplicationContext(), cursor, new String[] {
            "_id", "DATE", "NAME", "URL",
            "DIR", "DEPLOY_TYPE", "SIZE", "DOC_ID"
        }, new int[] {
            R.id.textView_id, R.id.textView_date,
            R.id.textView_name, R.id.textView_url,
            R.id.textView_path, R.id.textView_deploy_type,
            R.id.textView_size, R.id.textView_doc_id
        });

    adapter.setMode(dataType);

    listView.setAdapter(adapter);

    IntentFilter filter = new IntentFilter();
    filter.addAction("com.nq.mdm.broadcast.download");
    registerReceiver(downloadReceiver, filter);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering throws if the receiver is not registered; that exception is ignored.
    try {
      unregisterReceiver(downloadReceiver);
    } catch (Exception ex) {
    }
    ((DataListAdapter) listView.getAdapter()).changeCursor(null);
  }

}
