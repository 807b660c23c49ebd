/*
 * Keeps a set of package names in its own private preference file. addEntry and removeEntry
 * rewrite the stored set, and reloadEntries turns it into LocalAppInstalledModel objects numbered
 * from 1. One instance serves the process and every public method is synchronized on it, so one
 * read-modify-write of the set never interleaves with another.
 */
package com.nq.mdm.activity.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.nq.mdm.model.LocalAppInstalledModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Packages the MDM installed itself; the white / black list checks leave them alone. They are kept
 * in a preference file; reloadEntries reads them into memory and clearEntries drops that copy
 * again (the stored list stays).
 */
public final class AppEntryManager {
    private static final String PREFS_NAME = "mdm_app_entries";
    private static final String KEY_PACKAGES = "packages";

    private static AppEntryManager instance;

    private final SharedPreferences prefs;
    private List<LocalAppInstalledModel> entries;

    private AppEntryManager(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppEntryManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept when there is one, so the singleton does not hold on
            // to a short-lived caller's context.
            instance = new AppEntryManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * Copies the stored set because the one getStringSet returns must not be changed in place;
     * callers edit the copy and write it back.
     */
    private Set<String> storedPackages() {
        return new HashSet<String>(prefs.getStringSet(KEY_PACKAGES, new HashSet<String>()));
    }

    public synchronized void addEntry(String pkg) {
        if (pkg == null) {
            return;
        }
        Set<String> packages = storedPackages();
        // A duplicate makes add return false, so nothing is written; commit writes synchronously
        // before the method returns.
        if (packages.add(pkg)) {
            prefs.edit().putStringSet(KEY_PACKAGES, packages).commit();
        }
    }

    public synchronized void removeEntry(String pkg) {
        Set<String> packages = storedPackages();
        if (packages.remove(pkg)) {
            prefs.edit().putStringSet(KEY_PACKAGES, packages).commit();
        }
    }

    /** Reads the stored packages; the caller gets its own list. */
    public synchronized List<LocalAppInstalledModel> reloadEntries() {
        entries = new ArrayList<LocalAppInstalledModel>();
        int id = 0;
        // Ids run 1..n in HashSet iteration order, so the same package may get a different id on
        // another call.
        for (String pkg : storedPackages()) {
            LocalAppInstalledModel model = new LocalAppInstalledModel();
            model.setId(++id);
            model.setPkgName(pkg);
            entries.add(model);
        }
        return new ArrayList<LocalAppInstalledModel>(entries);
    }

    /** Drops the in-memory copy; the stored packages stay. */
    public synchronized void clearEntries() {
        entries = null;
    }
}
