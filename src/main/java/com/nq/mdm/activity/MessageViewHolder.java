/*
 * Caches a message row's child views so getView looks them up only once per inflated row.
 */
package com.nq.mdm.activity;

import android.view.ViewGroup;
import android.widget.TextView;

final class MessageViewHolder {
   TextView bodyText;

   TextView dateText;

   ViewGroup deleteLayout;

   TextView fromText;
}
