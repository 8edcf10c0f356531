/*
 * Turns Firebase Cloud Messaging pushes into system notifications that open LoginActivity when
 * tapped. onMessageReceived picks one of two showNotification overloads. A message with a data map
 * goes to the map version, which can attach an issue or work order code for the login screen to
 * act on. A message with only a notification payload goes to the title-and-body version, which
 * also plays a bundled sound. Both set up the same notification channel and post under a random
 * ID, so new pushes stack instead of replacing each other.
 */
package com.lanlarix.windeskmobiletkd;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("NEW_TOKEN",token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // The data map wins whenever it has entries, even if a notification payload came too, and
        // a message with neither is dropped. A missing title or body becomes a single space so the
        // notification still shows text.
        if(message.getData().isEmpty()){
            if(message.getNotification()!=null){
                showNotification(message.getNotification().getTitle()!=null?message.getNotification().getTitle():" ",message.getNotification().getBody()!=null?message.getNotification().getBody():" ");
            }
        }else{
            showNotification(message.getData());
        }

    }

    /**
     * Builds the tap intent from the data map, then the notification. Example:
     * {"issue_code":"123","title":"T"} gives extras FROMNOTIFICATION=issue and issueCode=123,
     * title T and body " ". A map with neither code opens LoginActivity with no action and no
     * extras.
     */
    private void showNotification(Map<String,String> data) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = pref.getString("fbtoken", "NONE");

        // Click Intent
        Intent intent = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // issue_code is checked first, so a map holding both codes opens as an issue and
        // workorder_code is ignored.
        if(data.get("issue_code")!=null){
            // The action names the target. The random request code below makes each
            // PendingIntent new, instead of matching an earlier one that carries another
            // notification's extras or was already used up by its one tap.
            intent.setAction("issueCode"+System.currentTimeMillis());
            intent.putExtra("FROMNOTIFICATION","issue");
            intent.putExtra("issueCode",data.get("issue_code"));

        }else if(data.get("workorder_code")!=null){
            intent.setAction("workorderCode"+System.currentTimeMillis());
            intent.putExtra("FROMNOTIFICATION","workorder");
            intent.putExtra("workorderCode",data.get("workorder_code"));
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);

        String title = data.get("title");
        // body falls back to a space so Html.fromHtml below always gets a string; title is left as
        // is and may be null.
        String message = data.get("body")!=null?data.get("body"):" ";
        // docId is null unless the push carries an issue code, and it is handed to setCategory
        // below.
        String docId= data.get("issue_code");

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        String notificationChannelID = "com.lanlarix.windeskmobiletkd";
        // If device is running android 8.0 or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = "Notification";
            String channelDescription = "TKD Mobile";
            int channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
            boolean channelEnableVibrate = true;
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelID, channelName, channelImportance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            // The pattern alternates off and on times in milliseconds: no delay, buzz 1000, pause
            // 500, buzz 1000.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableLights(channelEnableVibrate);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, notificationChannelID);
        // The body goes through Html.fromHtml, so tags in it render as formatting instead of
        // appearing as text.
        notificationBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(Html.fromHtml(message))

                .setCategory(docId)
                .setContentInfo("Notifacation")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // A random ID gives each push its own notification; a fixed ID would replace the previous
        // one.
        notificationManager.notify(new Random().nextInt(), notificationBuilder.build());
    }
    /**
     * Used for notification-only pushes. The tap intent has no action or extras, so LoginActivity
     * opens with no target, and the body is shown as plain text.
     */
    private void showNotification(String title,String message) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = pref.getString("fbtoken", "NONE");

        // Click Intent
        Intent intent = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // A fresh random request code again keeps this PendingIntent from matching an earlier
        // one-shot intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        String notificationChannelID = "com.lanlarix.windeskmobiletkd";
        // If device is running android 8.0 or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = "Notification";
            String channelDescription = "TKD Mobile";
            int channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
            boolean channelEnableVibrate = true;
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelID, channelName, channelImportance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableLights(channelEnableVibrate);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, notificationChannelID);
        notificationBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)

                .setContentInfo("Notifacation")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        notificationManager.notify(new Random().nextInt(), notificationBuilder.build());
        // After posting, plays the raw resource R.raw.intent through a Ringtone built from an
        // android.resource URI. Any failure is only printed, and the notification stays posted.
        Uri intentUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intent);
        try {
            Ringtone playSound = RingtoneManager.getRingtone(this, intentUri);
            playSound.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
