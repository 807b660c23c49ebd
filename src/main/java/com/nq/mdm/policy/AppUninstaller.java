/*
 * Runs once to remove an app. It first hands a NextAction with code 3107 to OperatorExecutor on
 * the stored context. It then opens the system uninstall prompt for the stored package, using a
 * DELETE intent with a package: URI.
 */
package com.nq.mdm.policy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.operator.OperatorExecutor;

final class AppUninstaller implements Runnable {
    private final Context context;
    private final String packageName;

    AppUninstaller( Context context, String packageName ) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        OperatorExecutor.execute( this.context, new NextAction( 3107 ) );
        Uri packageURI = Uri.parse( "package:" + this.packageName );
        Intent uninstallIntent = new Intent( "android.intent.action.DELETE", packageURI );
        // NEW_TASK is needed because the stored context may not be an Activity, and starting an
        // activity from a non-Activity context requires it.
        uninstallIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        this.context.startActivity( uninstallIntent );
    }
}
