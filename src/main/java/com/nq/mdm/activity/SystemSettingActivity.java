/*
 * Shows two switches for the sound and shake preferences, which are stored in the shared
 * preferences. onCreate reads both values, treating a missing value as on, sets the switches to
 * match, and then attaches one listener per switch to handle later changes. onResume and onPause
 * mark the page start and end for analytics.
 */
package com.nq.mdm.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.SharedPreferenceUtil;

public class SystemSettingActivity extends ExitableActivity{
    private Boolean soundSetting,shakeSetting;
    private CustomSwitch soundSwitch;
    private CustomSwitch shakeSwitch;    
    private TextView titleView;
    private Context context;    
    SharedPreferenceUtil settings =  SharedPreferenceUtil.getInstance();
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.mdm_system_setting);
        
        context = getApplicationContext();
        settings.init(context);
        
        // Both preferences default to true when they have never been saved, so a fresh install
        // starts with sound and shake on.
        soundSetting = settings.getBoolean("SoundSetting", Boolean.valueOf(true));
        shakeSetting = settings.getBoolean("ShakeSetting", Boolean.valueOf(true));
        
        MdmLogger.debug("SystemSettingActivity", "current sound setting,"+soundSetting);
        MdmLogger.debug("SystemSettingActivity", "current shake setting,"+shakeSetting);
        
        titleView = (TextView) this.findViewById(R.id.custom_title_txt);
        titleView.setText(this.getString(R.string.system_setting_title));
        
        soundSwitch = (CustomSwitch) this.findViewById(R.id.switch_sound_setting);
        soundSwitch.setChecked(soundSetting);
        
        shakeSwitch = (CustomSwitch) this.findViewById(R.id.switch_shake_setting);
        shakeSwitch.setChecked(shakeSetting);
        
        // The listeners are attached after the initial states are set, so setting those states
        // cannot reach them and nothing is written back on open.
        soundSwitch.setOnCheckedChangeListener(new SoundSettingListener(this));
        shakeSwitch.setOnCheckedChangeListener(new ShakeSettingListener(this));
       
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
        
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	AnalyticsHelper.endPage(this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	AnalyticsHelper.startPage(this);
    }
    
}
