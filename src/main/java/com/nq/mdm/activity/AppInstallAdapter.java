/*
 * List adapter for the install-tip screen. SimpleAdapter fills each row from its data map. This
 * subclass then wires the row's install button to a listener that holds the row position and the
 * two text views showing the document id and package name.
 */
package com.nq.mdm.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.PelnoZo.R;

import java.util.List;
import java.util.Map;

final class AppInstallAdapter extends SimpleAdapter {

    final AppInstallTipActivity activity;

    public AppInstallAdapter(final AppInstallTipActivity activity, final Context context,
            final List<? extends Map<String, ?>> data,
            final String[] from, final int[] to) {
        // listViewItem必须与data中的key一一对应
        super(context, data, R.layout.app_install_tip_list_item, from, to);
        this.activity = activity;
    }

    @Override
    public final View getView(final int position,
            final View convertView, final ViewGroup parent) {
        // The parent binds the row's text from the map through from and to, before the views are
        // looked up here.
        View view = super.getView(position, convertView, parent);
        TextView docIdTextView = (TextView) view.findViewById(R.id.textView_doc_id);
        TextView packageNameTextView = (TextView) view.findViewById(R.id.textView_package_name);
        Button installButton = (Button) view.findViewById(R.id.button_install);
        // A fresh listener is attached on every call, so a recycled row view always carries the
        // position it now shows.
        installButton.setOnClickListener(new AppInstallClickListener(this, position, docIdTextView,
                packageNameTextView));
        return view;
    }
}
