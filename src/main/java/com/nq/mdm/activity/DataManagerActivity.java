/*
 * Shows a menu of five data categories. Tapping one opens DataListActivity with that category's
 * DocType code in the "dataType" extra. The activity closes itself when AppSettings reports the
 * device as unregistered, and also when no settings object is returned. The list position selects
 * the category, so the order of icons and titles must stay in step with the cases of onItemClick.
 */
package com.nq.mdm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mdm.activity.push.AppSettings;
import com.nq.mdm.operator.DocType;
import com.nq.mdm.operator.MdmLogger;

public class DataManagerActivity extends ExitableActivity implements
        AdapterView.OnItemClickListener {

  /**
   * Drawable ids, in the same order as titles and the onItemClick cases.
   */
  final static int icons[] =
      {
          R.drawable.data_file, R.drawable.data_app,
          R.drawable.data_map,
          R.drawable.data_dc, R.drawable.data_zd
      };

  // List UI object
  private ListView functionList;

  /**
   * Static, and refilled from string resources on each onCreate in the order file, app, map, dc,
   * zd.
   */
  static String[] titles;

  private TextView titleView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.data_manage);

    AppSettings settings = AppSettings
            .getInstance(getApplicationContext());
    boolean isDeviceRegisted = false;
    if (null != settings) {
      isDeviceRegisted = settings.isDeviceRegistered();
    } else {
      MdmLogger.debugToFile(
          "DataManagerActivity",
          "无法获得ConfigManager");
    }
    // finish() only schedules closing; the rest of onCreate still runs and builds the list.
    if (isDeviceRegisted == false) {
      this.finish();
    }
    // DataList
    functionList = (ListView) findViewById(R.id.listView_func);
    titleView = (TextView) findViewById(R.id.custom_title_txt);
    titleView.setText("应用文件管理");
    // Data Manage item names
    titles =
        new String[] {
            getString(R.string.data_manage_btn_file),
            getString(R.string.data_manage_btn_app),
            getString(R.string.data_manage_btn_map),
            getString(R.string.data_manage_btn_dc),
            getString(R.string.data_manage_btn_zd)
        };
    // Binding resources Array to ListAdapter
    functionList.setAdapter(new DataManagerAdapter(this));
    functionList.setOnItemClickListener(this);

  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position,
      long id) {

    // Positions 0 to 4 map to FILE, APP, MAP, DC and ZD; any other position does nothing.
    switch (position) {
    case 0:
      Intent fileIntent = new Intent(getApplicationContext(),
          DataListActivity.class);
      fileIntent.putExtra("dataType", DocType.FILE.getCode());
      startActivity(fileIntent);
      break;
    case 1:
      Intent appIntent = new Intent(getApplicationContext(),
          DataListActivity.class);
      appIntent.putExtra("dataType", DocType.APP.getCode());
      startActivity(appIntent);
      break;
    case 2:
      Intent mapIntent = new Intent(getApplicationContext(),
          DataListActivity.class);
      mapIntent.putExtra("dataType", DocType.MAP.getCode());
      startActivity(mapIntent);
      break;
    case 3:
      Intent dcIntent = new Intent(getApplicationContext(),
          DataListActivity.class);
      dcIntent.putExtra("dataType", DocType.DC.getCode());
      startActivity(dcIntent);
      break;
    case 4:
      Intent zdIntent = new Intent(getApplicationContext(),
          DataListActivity.class);
      zdIntent.putExtra("dataType", DocType.ZD.getCode());
      startActivity(zdIntent);
      break;
    default:
      break;
    }

  }

}
