/*
 * Binds VPN list rows for a SimpleAdapter. When the data is a VpnItemCheckListener, it fills the
 * name radio, the connect toggle and the status label from that profile; otherwise it returns
 * false so the adapter's default binding applies. Listeners are detached while checked states are
 * set from the data, so rebinding does not fire the selection or connect callbacks.
 */
package com.nq.mdm.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.PelnoZo.R;
import com.nq.mdm.vpn.profile.VpnState;

final class VpnViewBinder implements SimpleAdapter.ViewBinder {

    final VpnListActivity activity;

    VpnViewBinder(final VpnListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean setViewValue(final View view, final Object data,
            final String textRepresentation) {
        boolean result = true;

        if (data instanceof VpnItemCheckListener) {
            final VpnItemCheckListener checkListener = (VpnItemCheckListener) data;
            // This is tested by id first because a RadioButton is also a TextView. For the same
            // reason, the ToggleButton check must come before the plain TextView branch.
            if (R.id.radioActive == view.getId()) {
                final TextView textView = (TextView) view;
                textView.setText(checkListener.vpnInfo.getName());
                // 选中状态跟随列表项，监听在设置之后挂上
                final RadioButton radio = (RadioButton) view;
                // Clearing the listener stops setChecked from calling onItemSelected during
                // binding. The listener is put back afterwards so user taps still reach it.
                radio.setOnCheckedChangeListener(null);
                radio.setChecked(checkListener.checked);
                radio.setOnCheckedChangeListener(checkListener);
            } else if (view instanceof ToggleButton) {
                final ToggleButton toggle = (ToggleButton) view;
                // 先清空监听，避免每次调用setChecked都会触发监听事件
                toggle.setOnCheckedChangeListener(null);

                // For example, state CONNECTED gives a checked and enabled toggle, while
                // CONNECTING gives one that is unchecked and disabled.
                toggle.setChecked(checkListener.vpnInfo.getState() == VpnState.CONNECTED);

                final VpnState curState = checkListener.vpnInfo
                        .getState();
                // The toggle is enabled only in CONNECTED or IDLE, so it cannot be flipped while a
                // connect or disconnect is in progress, or in any other state.
                toggle.setEnabled(curState == VpnState.CONNECTED
                        || curState == VpnState.IDLE);

                // 监听开关的变化
                toggle.setOnCheckedChangeListener(checkListener);
            } else if (view instanceof TextView) {
                // set the connection status
                final TextView textView = (TextView) view;
                final VpnState curState = checkListener.vpnInfo
                        .getState();
                String connectStateText = null;
                // Every state other than the three named ones falls through to the not-connected
                // text.
                switch (curState) {
                case CONNECTING:
                    connectStateText = activity
                            .getString(R.string.connecting);
                    break;
                case DISCONNECTING:
                    connectStateText = activity
                            .getString(R.string.disconnecting);
                    break;
                case CONNECTED:
                    connectStateText = activity
                            .getString(R.string.connected);
                    break;
                default:
                    connectStateText = activity
                            .getString(R.string.notconnected);
                    break;
                }
                // If the chosen string resource is empty, the label is hidden but keeps its space.
                if (TextUtils.isEmpty(connectStateText)) {
                    textView.setVisibility(View.INVISIBLE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }
                textView.setText(connectStateText);
            } else {
                Log.d("xink", "unknown view, not bound: v=" + view
                        + ", data=" + textRepresentation);
                // Unknown view types are logged and left to the adapter's default binding.
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }
}
