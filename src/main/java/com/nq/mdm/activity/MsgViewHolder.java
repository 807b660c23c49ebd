/*
 * Caches the four views of a message row in its tag for both list adapters.
 */
package com.nq.mdm.activity;

import android.view.ViewGroup;
import android.widget.TextView;

final class MsgViewHolder
{
    ViewGroup deleteLayout;
    TextView body;
    TextView date;
    TextView from;
}
