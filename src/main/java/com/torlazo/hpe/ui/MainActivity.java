/*
 * Activity that shows the main layout on creation and logs that it was created.
 */
package com.torlazo.hpe.ui;

import android.app.Activity;
import android.os.Bundle;

import unnamed.Layouts;
import unnamed.Logger;

public class MainActivity extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires this superclass call; skipping it makes the framework throw when the
        // activity starts.
        super.onCreate(savedInstanceState);
        setContentView(Layouts.main);
        Logger.log("TAG", "onCreate");
    }
}
