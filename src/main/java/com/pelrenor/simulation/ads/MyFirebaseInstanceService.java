/*
 * Builds a high-importance notification on channel "channel-01" from the message's title and body.
 * Tapping it reopens MainActivity with the boolean extra "notify" set to true.
 */
package com.pelrenor.simulation.ads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelrenor.simulation.MainActivity;
import com.pelrenor.simulation.R;

/**
 * Turns every received FCM message that carries a notification into one that opens MainActivity.
 * A data-only message has none to show.
 */
public class MyFirebaseInstanceService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        if (remoteMessage.getNotification() != null)
            showNotification(remoteMessage);
    }

    public void showNotification(RemoteMessage remoteMessage) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O. Creating the same channel id on each
        // message does not add a second channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel-01","Channel Name", NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(channel);

        }


        // Title and body are read without null checks, which relies on onMessageReceived calling
        // this only when getNotification() is not null.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"channel-01")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setAutoCancel(true)
                .setContentText(remoteMessage.getNotification().getBody());

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("notify",true);

        // NEW_TASK is needed to start an activity from a service. CLEAR_TOP with SINGLE_TOP reuses
        // a MainActivity already on top, which then receives the intent through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
        );

        // With a fixed request code of 0, FLAG_UPDATE_CURRENT makes each new notification
        // overwrite the extras of the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);

        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;


        // The fixed id 1 makes each new message replace the previous notification instead of
        // adding another.
        notificationManager.notify(1,notificationBuilder.build());


    }
}
