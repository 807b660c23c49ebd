/*
 * Per-row state and checked-change handler for the VPN list. It holds the row's profile and
 * selection flag. VpnViewBinder binds it to both the radio button and the connect toggle, and it
 * calls back into the activity to select, connect or disconnect.
 */
package com.nq.mdm.activity;

import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.vpn.profile.VpnProfile;

final class VpnItemCheckListener implements CompoundButton.OnCheckedChangeListener {

    VpnProfile vpnInfo;

    boolean checked;

    final VpnListActivity activity;

    VpnItemCheckListener(final VpnListActivity activity) {
        this.activity = activity;
    }

    /**
     * Only a real change is acted on, and only a change to checked reports the item as selected,
     * so repeated true events notify once.
     */
    private void setChecked(final boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            if (this.checked) {
                activity.onItemSelected(this);
            }
        }
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView,
            final boolean isChecked) {
        if (buttonView instanceof RadioButton) {
            // 选中Radio的监听
            setChecked(isChecked);
        } else if (buttonView instanceof ToggleButton) {
            // 开关监听
            setChecked(isChecked);
            // Connect or disconnect runs on every toggle event, even when the flag did not change.
            // The analytics event is recorded first.
            if (isChecked) {
                AnalyticsHelper.recordEvent(activity.getApplicationContext(),
                        "click_vpn", "connect");
                activity.connect();
            } else {
                // 关闭连接
                AnalyticsHelper.recordEvent(activity.getApplicationContext(),
                        "click_vpn", "disconnect");
                activity.disconnect();
            }
        }
    }

    @Override
    public final String toString() {
        // Returns the profile name, so the item's text form is the VPN name.
        return vpnInfo.getName();
    }
}
