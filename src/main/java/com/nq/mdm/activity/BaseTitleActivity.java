/*
 * Base activity for title-bar screens: initTitledView calls super.onCreate itself, so subclasses
 * call it instead of super.onCreate. It then drops the window title, sets the layout and fills the
 * custom title view.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.PelnoZo.R;

public class BaseTitleActivity extends Activity {

	protected final void initTitledView(Bundle savedInstanceState, int layoutId,
                                        int titleId) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);

		TextView title = (TextView) findViewById(R.id.custom_title_txt);
		title.setText(titleId);
	}
}
