/*
 * Lists every policy record from the MDM content provider on a screen without a system title bar.
 * onCreate queries the provider once and gives the cursor to a PolicyAdapter, which maps the flow
 * number, name, removable flag and removal password columns onto four text views. When the cursor
 * has no rows, the list shows its empty-state text view instead. The cursor is kept in a field so
 * onDestroy can close it, and onResume/onPause mark the page start and end for analytics.
 */
package com.nq.mdm.activity;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mdm.activity.adapter.PolicyAdapter;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.MdmProviderUris;

public class PolicyConfigActivity extends ListActivity{
	Cursor cursor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mdm_policy_config);

		TextView ttv = (TextView) findViewById(R.id.custom_title_txt);
		ttv.setText(this.getString(R.string.setting_info_policy));
		
		TextView emptyTextView =(TextView)findViewById(R.id.textView_empty);
		this.getListView().setEmptyView(emptyTextView);
		
		cursor=this.getContentResolver().query(MdmProviderUris.POLICY_INFOS, null, null, null, null);// all policy records
		@SuppressWarnings("deprecation")
		ListAdapter adapter = new PolicyAdapter(PolicyConfigActivity.this,cursor, new String[] {  "FLOW_NUM",
				"NAME", "IS_REMOVABLE", "REMOVAL_PWD"}, new int[] {
				R.id.textView_flownum, R.id.textView_name, R.id.textView_is_removable,R.id.textView_removal_pwd });
		setListAdapter(adapter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The query may return null, so the close is guarded to avoid a NullPointerException when
		// the screen is torn down.
		if(cursor!=null){
			cursor.close();
		}
		
	}
    @Override
    protected void onPause() {
    	super.onPause();
    	AnalyticsHelper.endPage(this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	AnalyticsHelper.startPage(this);
    }
}
