/*
 * Turns an incoming Firebase Cloud Messaging data payload into a rich notification that opens
 * MainActivity. onMessageReceived reads each expected key from the payload and uses a fixed
 * default when the key is missing or empty. It passes those values to sendNotificationCustom and
 * then schedules a MyJobService run; a notification payload is only logged. sendNotificationCustom
 * packs the routing extras into the launch intent, loads the big picture and then the avatar on
 * the main thread, and posts once the avatar stage ends. sendNotification is a separate, simpler
 * path that posts a plain message under a fixed id.
 */
package com.ralsatia.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralsatia.MainActivity;
import com.ralsatia.R;
import com.ralsatia.app.GlideApp;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }


        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Each value below falls back to a default when its key is absent or maps to an empty
            // string. For example, a payload holding only {"title":"Hi"} yields notification_id 0,
            // inApp "0", ralsatia_id "112", title "Hi", text "text" and the default image URLs.
            int notification_id;
            String inApp;
            String ralsatia_id;
            String title;
            String text;
            String bigimage_url;
            String avatarimage_url;
            String heroImageUrl;


            inApp = remoteMessage.getData().get("inApp") == null || remoteMessage.getData().get("inApp").isEmpty() ? "0" : remoteMessage.getData().get("inApp");

            // A missing id becomes 0, so every message without one reuses the same notification id
            // and replaces the previous notification. A value that is not a decimal integer makes
            // parseInt throw before anything is posted.
            notification_id = Integer.parseInt(remoteMessage.getData().get("notification_id") == null || remoteMessage.getData().get("notification_id").isEmpty() ? "0" : remoteMessage.getData().get("notification_id"));


            ralsatia_id = remoteMessage.getData().get("ralsatia_id") == null || remoteMessage.getData().get("ralsatia_id").isEmpty() ? "112" : remoteMessage.getData().get("ralsatia_id");


            title = remoteMessage.getData().get("title") == null || remoteMessage.getData().get("title").isEmpty() ? "Title" : remoteMessage.getData().get("title");


            text = remoteMessage.getData().get("text") == null || remoteMessage.getData().get("text").isEmpty() ? "text" : remoteMessage.getData().get("text");


            bigimage_url = remoteMessage.getData().get("bigimage_url") == null || remoteMessage.getData().get("bigimage_url").isEmpty() ? "https://www.google.com/logos/doodles/2017/childrens-day-2017-5717783496097792-2x.png" : remoteMessage.getData().get("bigimage_url");

            avatarimage_url = remoteMessage.getData().get("avatarimage_url") == null || remoteMessage.getData().get("avatarimage_url").isEmpty() ? "https://www.google.com/logos/doodles/2017/childrens-day-2017-5717783496097792-2x.png" : remoteMessage.getData().get("avatarimage_url");

            // The hero image is never drawn in the notification; it is only forwarded to the
            // launch intent, and only when inApp contains "1".
            heroImageUrl = remoteMessage.getData().get("heroimage_url") == null || remoteMessage.getData().get("heroimage_url").isEmpty() ? "https://media0.giphy.com/media/3o6ZtpxSZbQRRnwCKQ/giphy.gif" : remoteMessage.getData().get("heroimage_url");

            // Handle the data message here.
            sendNotificationCustom(notification_id, inApp, ralsatia_id, title, text, bigimage_url, avatarimage_url, heroImageUrl);

            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // The job is scheduled for every data message without waiting for the images, because
            // sendNotificationCustom returns as soon as its first load is queued.
            scheduleJob();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification payload is only logged here; this method builds no notification from
            // it.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }


    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        // GooglePlayDriver schedules through Google Play services. The job runs MyJobService,
        // whose onStartJob logs and returns false, so each run ends at once.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    public void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means the PendingIntent can be fired only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.push_icon)
                .setContentTitle("FCM Message")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Fixed id 0 means each call replaces the previous simple notification. A custom
        // notification posted with notification_id 0 shares the same slot.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * The big picture loads first, then the avatar, and then the notification is posted. A picture
     * that fails to load is left out; if building the notification throws, the error is logged.
     */
    public void sendNotificationCustom(final int NOTIFICATION_ID, final String inApp, final String ralsatia_id, final String title, final String text, final String bigimage_url, final String avatarimage_url, final String heroImageUrl) {

        // Only the extras put in the bundle below reach MainActivity; title and image URLs other
        // than the hero image do not.
        final Intent intent = new Intent(this, MainActivity.class);

        final Bundle bundle = new Bundle();

        bundle.putString("ralsatia_id", ralsatia_id);
        // inApp is set to "0" first, so a value matching none of the checks below, such as "5",
        // reaches MainActivity as "0".
        bundle.putString("inApp", "0");


        // The checks use contains and are not exclusive. For inApp "12", the first block sets text
        // and heroimage_url, then the second block overwrites inApp with "2". The highest matching
        // digit among 1, 2 and 3 decides the final inApp.
        if (inApp.contains("1"))
        {
            bundle.putString("text", text);
            bundle.putString("heroimage_url", heroImageUrl);
            bundle.putString("inApp", "1");
        }
        if (inApp.contains("2"))
        {
            bundle.putString("text", text);
            bundle.putString("ralsatia_id", ralsatia_id);
            bundle.putString("inApp", "2");
        }
        if (inApp.contains("3"))
        {
            bundle.putString("text", text);
            bundle.putString("ralsatia_id", ralsatia_id);
            bundle.putString("inApp", "3");
        }

        intent.putExtras(bundle);


        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A unique action makes each Intent differ under Intent.filterEquals. Because of that,
        // getActivity with the same request code 0 creates a new PendingIntent instead of matching
        // an earlier one that carries old extras.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // Channels exist only from Android O. Creating channel-01 again with the same id does not
        // add a second channel, and TextUploadService registers the same id and name.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final int importance = NotificationManager.IMPORTANCE_HIGH;
            final NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Upload Notification", importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The bundled ralsatia200 image is only the initial large icon; it is replaced by the avatar
        // before posting.
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channel-01")
                .setSmallIcon(R.drawable.push_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setColor(getResources().getColor(R.color.pushNotificationBg))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ralsatia200))
                .setContentIntent(pendingIntent);

        // onMessageReceived runs off the main thread, and Glide's into() must be called on the
        // main thread. That is why both load stages are posted to handlers on the main looper.
        final Handler handler = new Handler(Looper.getMainLooper());


        final Handler avatarHandler = new Handler(Looper.getMainLooper());

        // The avatar stage is the last step and the only place the custom notification is posted.
        // It runs after the big picture has either loaded or failed.
        final Runnable avatarStage = new Runnable() {
            @Override
            public void run() {
                // Both stages decode to a Bitmap because setLargeIcon and
                // BigPictureStyle.bigPicture take Bitmaps.
                GlideApp.with(getApplicationContext())
                        .asBitmap()
                        .load(avatarimage_url)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                try {
                                    // This replaces the bundled large icon. The builder still
                                    // carries the BigPictureStyle if the first stage set it.
                                    notificationBuilder.setLargeIcon(resource);
                                    notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                                } catch (Exception e) {
                                    Log.e(TAG, "notification not posted", e);
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // posted with the bundled large icon
                                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                            }

                        });
            }
        };

        // Load the big picture first, then the avatar, before showing the notification
        handler.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(bigimage_url)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                try {
                                    // The expanded view shows the picture with title as heading
                                    // and text as summary. If this load fails, no style is set and
                                    // the notification stays in the default layout.
                                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                                            .bigPicture(resource)
                                            .setBigContentTitle(title)
                                            .setSummaryText(text));


                                    // The avatar stage is posted rather than run inline, so it
                                    // starts on a later main-thread message after this callback
                                    // returns.
                                    avatarHandler.post(avatarStage);


                                } catch (Exception e) {
                                    Log.e(TAG, "notification not posted", e);
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // on to the avatar, without the big picture
                                avatarHandler.post(avatarStage);
                            }

                        });
            }
        });
    }
}
