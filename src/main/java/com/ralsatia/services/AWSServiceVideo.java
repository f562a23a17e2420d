/*
 * Uploads a video and its picture to S3 one after the other, then posts both public URLs with the
 * post's fields to the server. videoUpload reads the intent extras, raises the upload notification
 * and starts the video transfer; when that completes, its listener starts the picture transfer
 * under the same uuid, and only the picture's completion sends the Volley post. Both transfers
 * update one notification, so its progress bar runs from 0 to 100 twice, and an error at either
 * stage or a failed post replaces it with a failure notice. Intents are handled one at a time
 * while transfers finish later, so each chain carries its own key and field values through
 * parameters.
 */
package com.ralsatia.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralsatia.R;
import com.ralsatia.app.AppController;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AWSServiceVideo extends IntentService {

    /**
     * Extras of the intent being handled; every videoUpload call overwrites them.
     */
    String videoPath, imagePath, description, user_id, videoHeight, videoWidth, tags, gColor;
    /**
     * One key names both objects, <uuid>.mp4 and <uuid>.png, and is sent as unique_id; replaced
     * for every intent.
     */
    private UUID uuid = UUID.randomUUID();
    private NotificationCompat.Builder mBuilder;
    private NotificationManager notificationManager;
    /**
     * Same value as AWSService.ID; the app's notifications under equal ids replace each other, so
     * the two services share one notification slot.
     */
    protected static final int ID = 10011;

    public AWSServiceVideo() {
        super("AWSService");
    }

    /**
     * Runs on the worker thread, one intent at a time; returns once the video transfer is queued.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        videoUpload(intent);
    }

    private void videoUpload(final Intent intent) {
        // Each upload gets its own keys: the one before may still be going up.
        uuid = UUID.randomUUID();
        // Both paths must be present: each becomes a File below, and new File(null) throws
        // NullPointerException.
        imagePath = intent.getStringExtra("imagePath");
        videoPath = intent.getStringExtra("videoPath");
        description = intent.getStringExtra("description");
        user_id = intent.getStringExtra("user_id");
        tags = intent.getStringExtra("tags");
        videoHeight = intent.getStringExtra("videoHeight");
        videoWidth = intent.getStringExtra("videoWidth");
        gColor = intent.getStringExtra("pallet");

        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // createNotificationChannel exists only from API 26; older versions post without a
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Upload Notification", NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(notificationChannel);
        }
        mBuilder = new NotificationCompat.Builder(getApplicationContext(), "channel-01")
                .setSmallIcon(R.drawable.push_icon)
                .setContentTitle("Post uploading")
                .setContentText("Uploading..");

        // Max 0 shows no bar until the first progress callback sets max to 100.
        mBuilder.setProgress(0, 0, false);
        // Issues the notification
        notificationManager.notify(ID, mBuilder.build());
        // The video goes first; the picture is passed along as a Uri and uploaded only after the
        // video completes.
        uploadWithTransferUtility(Uri.fromFile(new File(videoPath)), Uri.fromFile(new File(imagePath)));

    }

    /**
     * Queues the video upload and wires its listener; fileToUploadImage is final so the listener
     * can pass it on.
     */
    public void uploadWithTransferUtility(Uri data, final Uri fileToUploadImage) {
        // This upload's keys and fields, handed on to its picture and post: the next intent sets the fields anew.
        final UUID uuid = this.uuid;
        final String description = this.description, user_id = this.user_id, videoHeight = this.videoHeight,
                videoWidth = this.videoWidth, tags = this.tags, gColor = this.gColor;

        ObjectMetadata objectMetadata = new ObjectMetadata();
        // 31556940 seconds is about 365.24 days of allowed caching, as for the picture.
        objectMetadata.setCacheControl("max-age=31556940");
        TransferUtility transferUtility = TransferUtility.builder()
                .context(getApplicationContext())
                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                .s3Client(new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider()))
                .build();

        // The key public/<uuid>.mp4 matches the URL sent in the post's name field; PublicRead
        // makes it fetchable without credentials.
        final TransferObserver uploadObserver =
                transferUtility.upload("public/" + uuid + ".mp4",
                        new File(data.getPath()), objectMetadata, CannedAccessControlList.PublicRead);

        uploadObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (TransferState.COMPLETED == state) {
                    // The picture starts only after the video completes and gets this chain's
                    // snapshot values, so a newer intent cannot change its key or fields.
                    uploadWithTransferUtilityImage(fileToUploadImage, uuid, description, user_id, videoHeight, videoWidth, tags, gColor);
                }
            }

            @Override
            public void onProgressChanged(int id, long current, long total) {
                // Float division keeps the fraction: 3 MB of 12 MB gives 0.25 * 100 = 25. The
                // picture transfer later drives the same bar with its own counts, so it starts
                // again near 0.
                int percentage = (int) (current / (float) total * 100);
                Log.d("YourActivity", "ID:" + id + " bytesCurrent: " + current
                        + " bytesTotal: " + total + " " + percentage + "%");
                mBuilder.setProgress(100,
                        percentage, false);
                // Issues the notification
                notificationManager.notify(ID, mBuilder.build());
            }

            @Override
            public void onError(int id, Exception ex) {
                // A video error stops the chain: the picture is never uploaded and no post is
                // sent.
                Log.d("sds", "onError: ");
                Toast.makeText(getApplicationContext(), "Failed to upload", Toast.LENGTH_LONG).show();
                mBuilder.setContentTitle("Failed!")
                        .setContentText("Please check your internet connection.").setProgress(0, 0, false);
                notificationManager.notify(ID, mBuilder.build());
            }
        });

        if (TransferState.COMPLETED == uploadObserver.getState()) {
        }

        Log.d("YourActivity", "Bytes Transferrred: " + uploadObserver.getBytesTransferred());
        Log.d("YourActivity", "Bytes Total: " + uploadObserver.getBytesTotal());
    }

    /**
     * Queues the picture upload under the video's uuid and, when it completes, posts both URLs;
     * every value arrives as a parameter, so none depends on fields a later intent may have
     * changed.
     */
    public void uploadWithTransferUtilityImage(Uri data, final UUID uuid, final String description, final String user_id,
                                               final String videoHeight, final String videoWidth, final String tags, final String gColor) {

        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.setCacheControl("max-age=31556940");
        TransferUtility transferUtility = TransferUtility.builder()
                .context(getApplicationContext())
                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                .s3Client(new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider()))
                .build();

        // The key public/<uuid>.png matches the image_url sent in the post.
        final TransferObserver uploadObserver =
                transferUtility.upload("public/" + uuid + ".png",
                        new File(data.getPath()), objectMetadata, CannedAccessControlList.PublicRead);

        uploadObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED sends the post; other states are ignored here, and transfer
                // errors arrive in onError.
                if (TransferState.COMPLETED == state) {
                    // Handle a completed upload.
                    StringRequest movieReq = new StringRequest(Request.Method.POST,
                            "https://media-portal.example/api/video_upload_app.php",
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        // The response body is not read; any successful response
                                        // removes the notification and ends the chain.
                                        notificationManager.cancel(ID);
                                        Log.d("fds", "onFailure: ");
                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), "Failed to upload", Toast.LENGTH_LONG).show();

                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(getApplicationContext(), "Failed to upload", Toast.LENGTH_LONG).show();
                            mBuilder.setContentTitle("Failed!")
                                    .setContentText("Please check your internet connection.").setProgress(0, 0, false);
                            notificationManager.notify(ID, mBuilder.build());
                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            // Both URLs are built from the one uuid, so the server can pair the
                            // video with its picture.
                            params.put("name", "https://s3.ap-south-1.amazonaws.com/example-userfiles-bucket/public/" + uuid + ".mp4");
                            params.put("image_url", "https://s3.ap-south-1.amazonaws.com/example-userfiles-bucket/public/" + uuid + ".png");
                            params.put("color", gColor);
                            params.put("description", description);
                            params.put("user_id", user_id);
                            params.put("unique_id", uuid.toString());
                            params.put("videoHeight", videoHeight);
                            params.put("videoWidth", videoWidth);
                            params.put("tags", tags);
                            return params;
                        }
                    };

                    // Timeout 120 s with one retry; with multiplier 1.0 Volley doubles the
                    // timeout, so the retry waits up to 240 s.
                    movieReq.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
                    AppController.getInstance().addToRequestQueue(movieReq);
                }
            }

            @Override
            public void onProgressChanged(int id, long current, long total) {
                // Same percentage rule as the video: 512 of 2048 bytes shows 25.
                int percentage = (int) (current / (float) total * 100);
                Log.d("YourActivity", "ID:" + id + " bytesCurrent: " + current
                        + " bytesTotal: " + total + " " + percentage + "%");
                mBuilder.setProgress(100,
                        percentage, false);
                // Issues the notification
                notificationManager.notify(ID, mBuilder.build());
            }

            @Override
            public void onError(int id, Exception ex) {
                // A picture error ends the chain without a post; nothing here removes the video
                // already uploaded under the same uuid.
                Log.d("sds", "onError: ");
                Toast.makeText(getApplicationContext(), "Failed to upload", Toast.LENGTH_LONG).show();
                mBuilder.setContentTitle("Failed!")
                        .setContentText("Please check your internet connection.").setProgress(0, 0, false);
                notificationManager.notify(ID, mBuilder.build());
            }
        });

        if (TransferState.COMPLETED == uploadObserver.getState()) {
        }

        // Logged right after the picture transfer is queued, so these show the counts at that
        // moment.
        Log.d("YourActivity", "Bytes Transferrred: " + uploadObserver.getBytesTransferred());
        Log.d("YourActivity", "Bytes Total: " + uploadObserver.getBytesTotal());
    }

}
