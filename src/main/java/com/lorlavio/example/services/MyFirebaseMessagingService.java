/*
 * Turns incoming Firebase Cloud Messaging traffic into local notifications and forwards refreshed
 * registration tokens to Config. onNewToken stores each new token. onMessageReceived takes the
 * title and body from the message's notification part, if there is one, and passes them with the
 * whole message to showNotification. showNotification ensures a notification channel exists and
 * copies five data keys into extras for SplashScreenV2. It wraps that intent in a PendingIntent
 * and posts the notification.
 */
package com.lorlavio.example.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorlavio.example.R;
import com.lorlavio.example.SplashScreenV2;
import com.lorlavio.example.config.Config;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Config.setFcmToken(s);
        Log.e("TOKEN", "new token received");
    }

    private void showNotification(String title, String body,final RemoteMessage remoteMessage) {
        // The same id is used for the channel created below and for the builder. A notification
        // posted on a channel that was never created is not shown on API 26 and later.
        String channelId = "com.example.coachingtech.Data.test";
        String channelName = "Notification";
        NotificationManager notificationManager = (NotificationManager) MyFirebaseMessagingService.this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O on. Creating a channel that already exists with its
        // original values does nothing, so running this on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Channel");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            // The pattern alternates off and on durations in milliseconds: start at once, vibrate
            // 1000, pause 500, vibrate 1000.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        Intent intent = new Intent();
        // Each value is read with Map.get, so a data key absent from the message is stored as a
        // null extra rather than being skipped. The keys are "type", "id", "batch_id",
        // "batch_type" and "batch_name".
        Bundle bundle = new Bundle();
        bundle.putString("type", remoteMessage.getData().get("type"));
        bundle.putString("id", remoteMessage.getData().get("id"));
        bundle.putString("batch_id",remoteMessage.getData().get("batch_id"));
        bundle.putString("batch_type",remoteMessage.getData().get("batch_type"));
        bundle.putString("batch_name",remoteMessage.getData().get("batch_name"));
        intent.putExtras(bundle);
        intent.setClass(getApplicationContext(), SplashScreenV2.class);
        // Tapping the notification opens SplashScreenV2. CLEAR_TOP removes any activities above an
        // existing instance of it in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // PendingIntents that differ only in extras count as the same intent, so a different
        // request code per notification keeps each one's extras apart. The cast keeps only the low
        // 32 bits of the millisecond clock.
        Integer requestCode = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestCode, intent, 0);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentInfo("Info");
        // The else branch sets the same small icon. The accent colour is applied only on Lollipop
        // and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notification_trans);
            builder.setColor(getResources().getColor(R.color.colorPrimary));
        } else {
            builder.setSmallIcon(R.drawable.ic_notification_trans);
        }
        // Each notification gets a fresh random id, so a new message usually adds a notification
        // instead of replacing the previous one.
        notificationManager.notify(new Random().nextInt(), builder.build());
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e("Notification_Get", "received");
        // A data-only message has no notification part. In that case the title and body passed on
        // are null, but a notification is still posted carrying the data extras.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        showNotification(notification != null ? notification.getTitle() : null, notification != null ? notification.getBody() : null,remoteMessage);

    }
}
