package com.nq.mdm.service;

import android.app.Application;

import com.nq.mdm.activity.push.CrashReporter;

public class PineappleApplication extends Application {

    private static PineappleApplication instance;

    public PineappleApplication() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        CrashReporter.getInstance().init(this);
    }
}
