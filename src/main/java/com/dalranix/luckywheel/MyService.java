/*
 * Reads promote_app from the default shared preferences and removes every double quote, so a body
 * stored in quotes becomes the bare link. A non-empty result is both the notification's text and
 * the data of the ACTION_VIEW intent that a tap fires.
 */
package com.dalranix.luckywheel;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.money.wheel.R;

/**
 * Started by PromoteAppTask and then by its alarm every twelve hours: shows the stored promotion
 * as a notification that opens it, then stops.
 */
public class MyService extends Service {

    /**
     * A fixed id, so each run replaces the earlier promotion notification instead of adding
     * another.
     */
    private static final int PROMOTION_NOTIFICATION = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // PromoteAppTask keeps the raw body, quotes included
        String promoteApp = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("promote_app", "").replace("\"", "");

        // A missing key gives the empty default, so nothing is posted when no promotion is stored.
        if (!promoteApp.equals("")) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(promoteApp));
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.test1)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(promoteApp)
                    .setContentIntent(PendingIntent.getActivity(this, 0, viewIntent, 0))
                    .setAutoCancel(true);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(PROMOTION_NOTIFICATION, builder.build());
        }

        // Runs whether or not anything was posted; stopSelf(startId) stops the service only if no
        // later start has arrived.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
