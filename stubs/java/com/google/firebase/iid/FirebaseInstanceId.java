// Stand-in for Firebase Instance ID's FirebaseInstanceId (com.google.firebase:firebase-iid), which Maven Central
// does not serve. The install's token is made once (random) and kept in SharedPreferences; when it is made,
// the app's FirebaseInstanceIdService is started with the token-refresh action.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final String PREFS = "com.google.firebase.iid.stand_in";
    private static final String KEY_TOKEN = "token";
    private static final String TOKEN_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_";

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /** The token lives in the app's SharedPreferences, so each call may bind to the current Application. */
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(currentApplication());
    }

    /** This install's token, made on first use. */
    public String getToken() {
        // Never null here; the real getToken returns null until a token has been fetched.
        String token;
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            token = prefs.getString(KEY_TOKEN, null);
            if (token != null) {
                return token;
            }
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 152; i++) {
                sb.append(i == 11 ? ':' : TOKEN_CHARS.charAt(random.nextInt(TOKEN_CHARS.length())));
            }
            token = sb.toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        context.startService(new Intent(ACTION_TOKEN_REFRESH).setPackage(context.getPackageName()));
        return token;
    }

    /** The app's Application (the real library is given it by its own start-up provider). */
    private static Context currentApplication() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app == null) {
                throw new IllegalStateException("No application yet");
            }
            return app;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't find the application", e);
        }
    }
}
