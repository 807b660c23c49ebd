/*
 * Base activity that wires the layout's search button to an OpenSearchClickListener.
 */
package com.nq.mam.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;

import com.PelnoZo.R;

public abstract class CommonActivity extends Activity {
    protected ImageButton searchButton;

    /**
     * Call after setContentView, since the button is looked up in the current layout.
     */
    protected final void bindSearchButton() {
        this.searchButton = (ImageButton) findViewById(R.id.imageButton_search);
        this.searchButton.setOnClickListener(new OpenSearchClickListener(this));
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
