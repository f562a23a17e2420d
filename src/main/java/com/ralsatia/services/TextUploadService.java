/*
 * Uploads a text post from an IntentService and reports its progress through a notification.
 * textUpload reads description, user_id and tags from the starting Intent, posts an "Uploading.."
 * notification under id 10011, and queues a Volley POST on the AppController request queue. The
 * response callbacks reuse the same builder and id, so they either remove that notification or
 * turn it into a failure message.
 */
package com.ralsatia.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralsatia.R;
import com.ralsatia.app.AppController;

import java.util.HashMap;
import java.util.Map;

public class TextUploadService extends IntentService {
    /**
     * Every upload uses this one id, so overlapping uploads share a single notification and the
     * latest status replaces the earlier one.
     */
    protected static final int ID = 10011;
    private NotificationManager notificationManager;
    /**
     * Shared between textUpload and the Volley callbacks, which run later and update this same
     * builder.
     */
    private NotificationCompat.Builder mBuilder;


    public TextUploadService() {
        super("ImageUploadService");
    }

    @Override
    protected void onHandleIntent(@Nullable final Intent orgIntent) {
        // This returns as soon as the request is queued. The outcome arrives later through the
        // Volley listeners, not here.
        textUpload(orgIntent);
    }


    private void textUpload(final Intent orgIntent) {
        String url = "https://uploads.example/upload_text_ajax_app.php";
        final String description = orgIntent.getStringExtra("description");
        final  String user_id = orgIntent.getStringExtra("user_id");
        final  String tags = orgIntent.getStringExtra("tags");

        final int notificationId = ID;
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Upload Notification", importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        mBuilder = new NotificationCompat.Builder(getApplicationContext(), "channel-01")
                .setSmallIcon(R.drawable.push_icon)
                .setContentTitle("Post uploading")
                .setContentText("Uploading..");

        notificationManager.notify(notificationId, mBuilder.build());


        StringRequest request = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG", "onResponse: ");
                // Any body containing the substring ok counts as success and removes the progress
                // notification. Any other body is shown as the failure text and as a toast.
                if (response.contains("ok")) {
                    notificationManager.cancel(notificationId);
                } else {
                    mBuilder.setContentTitle("Failed!")
                            .setContentText(response);
                    notificationManager.notify(notificationId, mBuilder.build());
                    Toast.makeText(getApplicationContext(),response,Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("TAG", "onResponse: ");
                mBuilder.setContentTitle("Failed!")
                        .setContentText("Please check your internet connection.")
                        .setProgress(0, 0, false);
                notificationManager.notify(notificationId, mBuilder.build());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // the POST parameters:
                params.put("text_description", description);
                params.put("text_heading", "a");
                params.put("user_id", user_id);
                params.put("tags", tags);


                return params;
            }
        };
        int socketTimeout = 120000;
        // DefaultRetryPolicy allows one retry with multiplier 1.0 and adds timeout × multiplier on
        // each retry. So the first attempt waits 120000 ms and the retry waits 240000 ms before
        // onErrorResponse is called.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        request.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(request);

    }
}
