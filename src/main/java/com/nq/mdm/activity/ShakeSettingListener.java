/*
 * Checkbox handler that stores each new checked state as a Boolean under the ShakeSetting key in
 * the system setting activity's settings.
 */
package com.nq.mdm.activity;

import android.widget.CompoundButton;

final class ShakeSettingListener implements CompoundButton.OnCheckedChangeListener {

    final SystemSettingActivity activity;

    ShakeSettingListener(final SystemSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView,
            final boolean isChecked) {
        // This is written on every change, so the stored value tracks the switch.
        activity.settings.put("ShakeSetting",
                Boolean.valueOf(isChecked));
    }
}
