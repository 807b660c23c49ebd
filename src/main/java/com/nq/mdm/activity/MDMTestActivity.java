package com.nq.mdm.activity;

import android.app.Activity;

/**
 * Stand-in for the test screen of settings row 6. SettingActivity builds five rows, so nothing
 * opens it; it has no content of its own.
 */
public class MDMTestActivity extends Activity {
}
