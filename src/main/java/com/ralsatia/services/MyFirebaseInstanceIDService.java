/*
 * Sends a refreshed push token to the server: onTokenRefresh fetches the token,
 * sendRegistrationToServer saves it under gcm_token in the app's preferences and then calls
 * sendToken, which issues a GET carrying the token, the stored user id and the device's
 * ANDROID_ID.
 */
package com.ralsatia.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ralsatia.R;
import com.ralsatia.app.AppController;

import org.json.JSONArray;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    /**
     * Assigned in sendRegistrationToServer; sendToken reads it, so sendToken must run after that
     * assignment.
     */
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Displaying token on logcat
        Log.wtf(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        sharedPref = getApplicationContext().getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        editor.putString("gcm_token", token);
        // commit writes synchronously, so the token is stored before the request is queued.
        editor.commit();
        sendToken(token);
    }

    private String sendToken(String token) {
        // The user id falls back to "0" when no ralsatia_id is stored; the token is appended to
        // the query as received.
        String url = "https://media-portal.example/api/user_push_update.php?gcm_id=" + token + "&user_id=" + sharedPref.getString("ralsatia_id", "0")
                + "&device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Both listeners are empty, so the reply and any failure are ignored.
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        AppController.getInstance().addToRequestQueue(request);
        // Always returns null, so callers get nothing back from it.
        return null;
    }
}
