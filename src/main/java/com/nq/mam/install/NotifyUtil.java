/*
 * Posts status-bar notifications for document events and plays alerts, following the
 * "SoundSetting" and "ShakeSetting" preferences, which default to true. Both show methods return
 * early unless isPackageInstalled succeeds, then wrap a broadcast intent in a PendingIntent and
 * pass it to postNotification, which applies the sound and vibration settings before posting.
 * handleNotifyIntent turns notification-origin extras into app-switch broadcasts.
 */
package com.nq.mam.install;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.PelnoZo.R;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.SharedPreferenceUtil;
import com.nq.mdm.policy.VibrationUtil;

public final class NotifyUtil {
    /**
     * Sets the sound to the user's default notification ringtone. If the system says notifications
     * should vibrate, DEFAULT_VIBRATE is added to the defaults; otherwise VibrationUtil vibrates
     * for 2000 ms straight away, when the settings are applied.
     */
    public static void applyNotificationSettings(Context context, Notification notification) {
    	SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance();
    	sp.init(context);
    	if (sp.getBoolean("SoundSetting", true)) {
            notification.sound = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        }
        if (sp.getBoolean("ShakeSetting", true)){
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

            if (audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_NOTIFICATION))
                notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
            else {
                VibrationUtil.vibrate(context, 2000);
            }
        }
    }

    /**
     * Posting under an id already in use replaces that notification.
     */
    private static final void postNotification(Context context, 
            PendingIntent intent, int id, String desc, String title,
            String message) {

        Notification n = new Notification.Builder(context).setSmallIcon(R.drawable.icon_app)
                .setTicker(desc).setWhen(System.currentTimeMillis())
                .setContentTitle(title).setContentText(message).setContentIntent(intent).build();
        // Assigning flags overwrites any the builder set; FLAG_AUTO_CANCEL dismisses the
        // notification when it is tapped.
        n.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        applyNotificationSettings(context, n);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        nm.notify(id, n);
    }

    public static final void showNewDocNotification(Context context, String file, String msg) {
        if (!isPackageInstalled(context)) {
            return;
        }

        // The fixed id is also the PendingIntent request code, so with FLAG_UPDATE_CURRENT a
        // second new-document notice replaces the first and carries the new file extra.
        int notifyId = 50000;
        Intent intent = new Intent("com.nq.mdm.broadcast.newdoc");
        intent.putExtra("", file);

        PendingIntent contentIntent = PendingIntent.getBroadcast(context,
            notifyId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);

        // msg serves as both ticker and title, and the body text is empty.
        postNotification(context, contentIntent, notifyId, msg, msg, "");
    }

    /**
     * The sound plays only when notify is true and sound is enabled. The 100 ms vibration depends
     * on ShakeSetting alone, whatever notify is.
     */
    public static void playAlert(Context context, boolean notify) {
        try {
            SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance();
            sp.init(context);

            if (notify && sp.getBoolean("SoundSetting", true)) {
                MediaPlayer mPlayer = new MediaPlayer();
                mPlayer.reset();
                try {
                    mPlayer.setDataSource(context, 
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    mPlayer.prepare();
                    mPlayer.start();
                } catch (Exception e ) {
                    e.printStackTrace();
                }
            }
            if (sp.getBoolean("ShakeSetting", true)) {
                VibrationUtil.vibrate(context, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when getApplicationInfo finds the package; GET_UNINSTALLED_PACKAGES also counts
     * packages uninstalled with their data kept. NameNotFoundException gives false.
     */
    private static boolean isPackageInstalled(Context context) {
        boolean exists = false;
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo("",
                    PackageManager.GET_UNINSTALLED_PACKAGES); 
            exists = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return exists;
    }

    /**
     * Returns true when either extra is set. If both are set, only the update broadcast is sent,
     * and appType is forwarded even when null.
     */
    public static final boolean handleNotifyIntent(Context context, Intent intent) {
    	
		boolean handled = false;
		boolean isUpdate = intent.getBooleanExtra("fromUpdateNotify", false);
		boolean isApp = intent.getBooleanExtra("fromNewAppNotify", false);

		MdmLogger.debug("NotifyUtil", "fromUpdateNotify:" + isUpdate + ","
				+ "fromNewAppNotify" + isApp);
		if (isUpdate || isApp) {
			String type = intent.getStringExtra("appType");
			MdmLogger.debug("NotifyUtil", "type:" + type);
			if (isUpdate) {
				Intent intent2 = new Intent(
						"com.nq.mam.broadcast.appswitchtoupdate");
				intent2.putExtra("appType", type);
				context.sendBroadcast(intent2);
			} else if (isApp) {
				Intent intent2 = new Intent(
						"com.nq.mam.broadcast.appswitchtoapp");
				intent2.putExtra("appType", type);
				context.sendBroadcast(intent2);
			}
			handled = true;
		}

        return handled;
    }

    public static final void showDocUpdateNotification(final Context context, String file, String msg) {
        if (!isPackageInstalled(context)) {
            return;
        }
        
        // This id differs from the new-document id, so both notices can be shown at the same time.
        int notifyId = 40000;
        Intent intent = new Intent("com.nq.mdm.broadcast.docupdate");
        intent.putExtra("", file);

        PendingIntent contentIntent = PendingIntent.getBroadcast(context,
            notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        postNotification(context, contentIntent, notifyId, msg, msg, "");
    }
}
