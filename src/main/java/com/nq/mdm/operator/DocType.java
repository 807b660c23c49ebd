/*
 * Enumerates the kinds of pushed documents, each tying a numeric code to a storage subfolder.
 * getDir builds its folder from AppConfig.BASE_PATH at call time, so it follows whatever base init
 * last set. getTitle maps a numeric code back to a localized label through the application
 * instance.
 */
package com.nq.mdm.operator;

import android.content.Context;

import com.PelnoZo.R;
import com.nq.mdm.service.PineappleApplication;

/**
 * Kinds of pushed documents: the code is the DATA_MANAGE.DOC_TYPE column (push JSON defaults to
 * 1, FILE), the folder is where files of the kind go, under one folder for all (ALL) in
 * AppConfig.BASE_PATH.
 */
public enum DocType {
    ALL(0, ""),
    FILE(1, "file"),
    APP(2, "app"),
    MAP(3, "map"),
    DC(4, "dc"),
    ZD(5, "zd");

    private static final String ROOT = "mdm_docs";

    private final int code;
    private final String folder;

    private DocType(int code, String folder) {
        this.code = code;
        this.folder = folder;
    }

    public final int getCode() {
        return code;
    }

    /** Folder of this kind, without a trailing "/"; ALL gives the folder that holds them all. */
    public final String getDir() {
        String root = AppConfig.BASE_PATH + ROOT;
        // With BASE_PATH /a/, FILE gives /a/mdm_docs/file, while ALL, whose folder is empty, gives
        // /a/mdm_docs with no trailing slash.
        return folder.length() == 0 ? root : root + "/" + folder;
    }

    /** Header of the document list of a kind: its menu label; "" for an unknown code. */
    public static String getTitle(int code) {
        // The application instance is used only at the final getString, so an unknown code returns
        // before it is touched.
        Context context = PineappleApplication.getInstance();
        int resId;
        // Compares against each constant's code, not its ordinal. ALL (code 0) is not matched, so
        // it falls through to the empty result.
        if (code == FILE.code) {
            resId = R.string.data_manage_btn_file;
        } else if (code == APP.code) {
            resId = R.string.data_manage_btn_app;
        } else if (code == MAP.code) {
            resId = R.string.data_manage_btn_map;
        } else if (code == DC.code) {
            resId = R.string.data_manage_btn_dc;
        } else if (code == ZD.code) {
            resId = R.string.data_manage_btn_zd;
        } else {
            return "";
        }
        return context.getString(resId);
    }
}
