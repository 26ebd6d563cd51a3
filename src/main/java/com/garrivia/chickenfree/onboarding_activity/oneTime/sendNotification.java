/*
 * Broadcast receiver that posts a one-time discount notification built from values kept in the
 * app's private shared preferences. The first broadcast only sets the alarmring flag. Later
 * broadcasts post the notification while the offer has not been viewed and the app has been opened
 * fewer than two times. Tapping the notification opens MainActivity with a flag extra. A
 * successful post is then logged to Firebase Analytics with the user's chosen language.
 */
package com.garrivia.chickenfree.onboarding_activity.oneTime;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.glutenfree.R;

import java.util.Locale;

public class sendNotification extends BroadcastReceiver {
    /**
     * Assigned at the start of onReceive and read by showOneTimeNotification, so that method
     * depends on onReceive having set it first.
     */
    SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {

        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        Log.d("calendartime",prefs.getInt("appOpenedtime",0)+ " number from the class "+ prefs.getBoolean("alarmring",false) +" premium discount : "+ context.getString(R.string.premium_discount) +
                " , locale: "+ Locale.getDefault().getLanguage());

        // While alarmring is false the broadcast only sets the flag, so the earliest notification
        // comes on the second broadcast.
        if(prefs.getBoolean("alarmring",false)) {
            if (!prefs.getBoolean("onTimeOfferViewed", false)) {
                // notify only while the app has been opened fewer than two times
                if (prefs.getInt("appOpenedtime", 0) < 2) {
                    showOneTimeNotification(context);
                }
            }
        }
        else
            prefs.edit().putBoolean("alarmring",true).apply();
    }

    private void showOneTimeNotification(Context context) {
        Log.d("calendartime","sendOneTimeNotification is inside sendingNotification ");
        try {
            String title = context.getString(R.string.get_it_now);
            // Both prices are stored as strings and parsed as whole numbers. A non-integer value
            // throws NumberFormatException, the outer catch logs it, and no notification is
            // posted.
            String premium_discount_percent = prefs.getString("actualIntroprice", "37");
            String subscriptionPlan = prefs.getString("actualmonthprice", "100");
            double introprice, actualprice;
            if (premium_discount_percent != null)
                introprice = Integer.parseInt(premium_discount_percent);
            else
                introprice = 10;
            if (subscriptionPlan != null)
                actualprice = Integer.parseInt(subscriptionPlan);
            else
                actualprice = 100;

            int discount = 10;
            // The discount is the percent saved by the intro price. With the defaults 37 and 100,
            // value is 37.0 and discount becomes 63.
            double value = (introprice / actualprice) * 100;
            try {
                discount = 100 - (int) Math.round(value);
            }catch (Exception e){
                e.printStackTrace();
            }
            String message = context.getString(R.string.premium_discount);
            // Every occurrence of "10" in the resource text is replaced with the computed
            // discount.
            message = message.replace("10", discount+"");

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.putExtra("fromOneTimeNotifiacation",true);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras on each post.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from API 26. Creating channel "101" again with the same id does
            // not reset the user's settings for it, and the builder below must use that same id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                NotificationChannel channel = new NotificationChannel(
                        "101", "Notification", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "101")
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX);

            Notification notification = builder.build();
            // The fixed id 1 makes a later post replace any earlier one still shown.
            notificationManager.notify(1,notification);

            // Analytics errors are caught here, after the notification is already shown, so they
            // cannot undo the post.
            try {
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
                Bundle bundle =  new Bundle();
                SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                String language = prefs.getString("languageset", "en");   // getting user's own language set by the user.
                bundle.putString("language", language);
                analytics.logEvent("oneTimeNotificationSend",bundle);

            } catch (Exception e) {

                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }

}
