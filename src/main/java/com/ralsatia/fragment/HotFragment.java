/*
 * Shows the account panel and runs phone sign-in for the app. onCreateView opens the shared
 * preferences and checks for a stored ralsatia_id. When one is found, it starts a backend fetch
 * for money and rank, and after a 500 ms delay it fills in the name, photo and signed-in controls.
 * Tapping login_button3 launches FirebaseUI phone sign-in. A successful result posts the phone
 * number and ANDROID_ID to the login endpoint, and a "success" reply stores the returned user_id
 * and refreshes the panel. logout clears the stored keys and hides the controls again. sharedPref,
 * context, globalId and globalName are shared by these methods, so onCreateView must set
 * sharedPref and context before anything else runs.
 */
package com.ralsatia.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralsatia.MainActivity;
import com.ralsatia.Profile;
import com.ralsatia.R;
import com.ralsatia.UsersActivity;
import com.ralsatia.WebviewActivity;
import com.ralsatia.app.AppController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotFragment extends Fragment {

    View view;
    Context context;
    private TextView info;
    private TextView logout;
    private TextView ralsatia_id;
    private TextView my_profile;
    private ProgressDialog progressDialog;
    /**
     * Request code passed to startActivityForResult in onSMSLoginFlow and matched in
     * onActivityResult; results with any other code are ignored.
     */
    private final static int RC_SIGN_IN = 101;
    /**
     * Built from MainActivity's simple name, so sign-in error log lines carry that tag rather than
     * this fragment's name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    LinearLayout login_button3;
    Button create_a_new_post;
    /**
     * Opened in onCreateView; every method that reads or writes the stored login keys depends on
     * it being set first.
     */
    SharedPreferences sharedPref ;
    SharedPreferences.Editor editor;
    /**
     * Set only once, in onCreateView; logout and a later phone sign-in do not update it.
     */
    boolean userloggedIn = false;
    boolean sent = false;
    ImageView profileimg;
    private TextView learn_more,current_rupees,current_ranking;
    ImageView add_person;
    private TextView pitara_follow_text;
    /**
     * Filled by userLoggedIn and read by OpenProfile; logout clears only globalId, which is enough
     * to stop OpenProfile from starting the profile screen.
     */
    String globalId,globalName;

    /**
     * An empty or missing ralsatia_id counts as logged out. Otherwise it shows the id, starts the
     * asynchronous profile fetch and returns true without waiting for the reply. For example,
     * stored "42" sets the label to "42", sends a request with user_id=42 and returns true.
     */
    public boolean checkUserLoggedIn(){
        String sitaraid = sharedPref.getString("ralsatia_id","");
        if (!sitaraid.equals("")){
            // The "." default cannot apply here, because the key was just read as non-empty.
            String id = sharedPref.getString("ralsatia_id",".");
            ralsatia_id.setText(id);
            // Catches only what getUserInfo throws while building and queueing the request;
            // network failures arrive later in its error listener.
            try{
                getUserInfo(sitaraid);
            } catch (Exception e){

            }

            return true;
        }else{
            return false;
        }
    }

    /**
     * Fills the header from stored preferences and shows the signed-in controls. If the name or
     * photo key is absent, it falls back to the string "nope".
     */
    public void userLoggedIn(){

            // The casts fail when the host is not a MainActivity or the fragment is detached; such
            // exceptions are swallowed so the header still gets filled.
            try{ ((MainActivity) getActivity()).checkLoggedInStatus(); ((MainActivity) getActivity()).checkIfNotification();} catch (Exception e){}
       String photoUrl = sharedPref.getString(getString(R.string.preference_file_photo),"nope");
        String name = sharedPref.getString(getString(R.string.preference_file_name),"nope");
        String sitaraid = sharedPref.getString("ralsatia_id","nope");
        // These become the id and name that OpenProfile passes on. After a phone sign-up the
        // stored name is "", so globalName is empty.
        globalName = name;globalId = sitaraid;
        info.setText(name);

        // After a phone sign-up the stored photo is "", so Glide gets an empty Uri here.
        Glide.with(this).load(Uri.parse(photoUrl)).into(profileimg);

        logout.setVisibility(View.VISIBLE);
        create_a_new_post.setVisibility(View.VISIBLE);
        my_profile.setVisibility(View.VISIBLE);
        current_rupees.setVisibility(View.VISIBLE);
       add_person.setVisibility(View.VISIBLE);
       pitara_follow_text.setVisibility(View.VISIBLE);
        learn_more.setVisibility(View.VISIBLE);
        current_ranking.setVisibility(View.VISIBLE);

    }

    /**
     * Writes empty strings instead of removing the keys, so checkUserLoggedIn later reads "" and
     * reports logged out. commit does not return until the disk write finishes.
     */
    public void logout(){
        editor = sharedPref.edit();
        editor.putString(getString(R.string.preference_file_id), "");
        editor.putString("ralsatia_id", "");
        editor.putString(getString(R.string.preference_file_authemail), "");
        editor.putString(getString(R.string.preference_file_authmethod), "");
        editor.putString(getString(R.string.preference_file_name), "");
        editor.putString(getString(R.string.preference_file_id), "");
        editor.putString(getString(R.string.preference_file_photo), "");
        editor.putString(getString(R.string.preference_file_chat_username), "");
        editor.putString(getString(R.string.preference_file_chat_image), "");
        editor.commit();
        globalId  = "";
        // Display no user present screen.
        String id = sharedPref.getString("ralsatia_id",".");
        // ralsatia_id was just stored as "", so the label shows an empty string; the "." default
        // only applies when the key is absent.
        ralsatia_id.setText(id);
        info.setText(getResources().getString(R.string.create_profile_text));

        // Fixed placeholder picture shown while no user is stored.
        Glide.with(this).load(Uri.parse("https://assets.example/profile.png")).into(profileimg);

        // Drops the Firebase session along with the stored keys.
        FirebaseAuth.getInstance().signOut();

        // Hides the same eight views that userLoggedIn shows; keep the two lists in step when
        // adding a control.
        logout.setVisibility(View.GONE);
        create_a_new_post.setVisibility(View.GONE);
        my_profile.setVisibility(View.GONE);
        current_rupees.setVisibility(View.GONE);
        add_person.setVisibility(View.GONE);
        pitara_follow_text.setVisibility(View.GONE);
        learn_more.setVisibility(View.GONE);
        current_ranking.setVisibility(View.GONE);

    }

    /**
     * Inflates the layout and reports a "Login Page" screen view to analytics. It then binds the
     * views, opens the preferences and attaches the click handlers. context and sharedPref must be
     * assigned before checkUserLoggedIn, which reads both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_hot, container, false);
        // Get tracker.
        Tracker t = ((AppController) FacebookSdk.getApplicationContext()).getDefaultTracker();
        // Set screen name.
        t.setScreenName("Login Page");
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        login_button3 = (LinearLayout)view.findViewById(R.id.login_button3);
        profileimg = view.findViewById(R.id.profile_image);
        create_a_new_post = view.findViewById(R.id.create_a_new_post);
        info = view.findViewById(R.id.info);
        logout = (TextView)view.findViewById(R.id.logout);
        ralsatia_id = view.findViewById(R.id.ralsatia_id);
        learn_more = view.findViewById(R.id.learn_more);
        current_rupees = view.findViewById(R.id.current_rupees);
        current_ranking = view.findViewById(R.id.current_ranking);
        add_person = view.findViewById(R.id.add_person);
        pitara_follow_text = view.findViewById(R.id.pitara_follow_text);
        my_profile = view.findViewById(R.id.my_profile);
        learn_more.setText(R.string.learnmore);


        // Kept in a field so the later network callbacks can use it for strings and toasts.
        context = getActivity();
        progressDialog = new ProgressDialog(context);
        // The preference_file_name resource serves as the preferences file name here, and
        // userLoggedIn also uses it as the key for the stored display name.
        sharedPref = context.getSharedPreferences(
                getString(R.string.preference_file_name), Context.MODE_PRIVATE);


        // Go through process to check if user is logged in.
        userloggedIn = checkUserLoggedIn();

        login_button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSMSLoginFlow();
            }
        });

        info = view.findViewById(R.id.info);
        logout = (TextView)view.findViewById(R.id.logout);

        // Uses the value computed above; a sign-in that completes later refreshes the header
        // through signUpUserMobile instead.
        if(userloggedIn) {


            // The 500 ms delay runs userLoggedIn after onCreateView has returned. The catch covers
            // a fragment detached by then, where getString throws IllegalStateException.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This method will be executed once the timer is over
                    try{
                    userLoggedIn();
                    }catch (Exception e){}
                }
            }, 500);


        }


        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        create_a_new_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Both the profile text and the profile image go through OpenProfile, which does nothing
        // while globalId is null or empty.
        my_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               OpenProfile();
            }
        });
        profileimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile();
            }
        });
        learn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView();
            }
        });
        // Tapping the rupee balance opens the same web page as learn_more.
        current_rupees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView();
            }
        });
        // add_person and pitara_follow_text both start UsersActivity, with the intent built from
        // the application context.
        add_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(FacebookSdk.getApplicationContext(), UsersActivity.class);
                startActivity(myIntent);
            }
        });
        pitara_follow_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(FacebookSdk.getApplicationContext(), UsersActivity.class);
                startActivity(myIntent);
            }
        });

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the FirebaseUI sign-in result; an empty msg means no toast. Example: a
        // cancelled sign-in with null data first sets "Failed", then response is null, so msg
        // becomes "sign_in_cancelled". With RESULT_OK and non-null data, msg stays "" and only
        // getAccount runs.
        if (requestCode == RC_SIGN_IN) {

            String msg = "";
            if (data == null) {
                msg = "Failed";
            }
            IdpResponse response = IdpResponse.fromResultIntent(data);
            if (resultCode == Activity.RESULT_OK) {
                getAccount();
            } else {
                // Signing in failed
                if (response == null) {
                    // User pressed back button
                    msg = "sign_in_cancelled";
                } else if (response.getError().getErrorCode() == ErrorCodes.NO_NETWORK) {
                    msg = "no_internet_connection";
                } else {
                    msg = "unknown_error";
                    // Only unrecognised errors are logged with their cause; a cancel or a lost
                    // network just sets the toast text.
                    Log.e(TAG, "Sign-in error: ", response.getError());
                }
            }
            if (!msg.equals(""))
                Toast.makeText(getActivity(),msg, Toast.LENGTH_LONG).show();


        }
    }


    /**
     * Sends a GET with the user id and the device's ANDROID_ID, then reads "money" and "rank" from
     * the first element of the reply. Volley calls the listener later on the main thread, so this
     * method always returns null and its results reach only the views. An empty array or a missing
     * key throws JSONException. In that case it logs, and the views and push token are left
     * unchanged.
     */
    private String getUserInfo(String id){

        String url = "https://app-backend.example/api/user_profile.php?user_id="+ id + "&android_id="+ Settings.Secure.getString(getContext().getContentResolver(),Settings.Secure.ANDROID_ID);

        JsonArrayRequest jsonObjReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.d("TAG", "onResponse: dew");


                        try{
                            JSONObject obj = response.getJSONObject(0);

                            String rupees = obj.getString("money");
                            String ranking = obj.getString("rank");
                            // Set values. Rupee & ranking
                            current_rupees.setText(  rupees + "");
                            // The rank is shown with a "RANK: " prefix, e.g. rank "7" displays as
                            // "RANK: 7".
                            current_ranking.setText("RANK: " + ranking);

                            // send push token to server.
                            sendToken();


                        } catch (JSONException e){
                            Log.d("TAG", "onResponse: dew");
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, so the rupee and rank views keep their earlier text.
                Log.d("TAG", "onResponse: dew");

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

        return null;

    }

    /**
     * Passes the id and name as "id" and "name" extras, using the values captured in userLoggedIn.
     */
    public void OpenProfile(){

        if (globalId != null && !globalId.equals("")){
            Intent myIntent = new Intent(context, Profile.class);

            Bundle bundle = new Bundle();
             bundle.putString("id", globalId);
             bundle.putString("name", globalName);
             myIntent.putExtras(bundle);

            context.startActivity(myIntent);
        }

    }



    /**
     * Passes the page address under the extra "key". The slide animation is set after
     * startActivity so it applies to that transition.
     */
    public void openWebView(){
        Intent i = new Intent(getActivity().getApplicationContext(),WebviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key","http://app-backend.example/html/index_daily_new.php?version=1");
        i.putExtras(bundle);
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }


    /**
     * Reports the Firebase push token, user id and ANDROID_ID through the query string. The id
     * defaults to "0" when the key is absent. A null token is turned into the text "null" by
     * string concatenation. The reply and errors are both ignored, and the method always returns
     * null.
     */
    private String sendToken(){

        String url = "";
        // Get ralsatia id
        String id = sharedPref.getString("ralsatia_id","0");
        url = "https://app-backend.example/api/user_push_update.php?gcm_id="+ FirebaseInstanceId.getInstance().getToken()+ "&user_id=" + id +"&device_id="+ Settings.Secure.getString(FacebookSdk.getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);

        Log.d("dwe", "sendToken: ");
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

        return null;


    }

    /**
     * Offers only the phone provider, with India as the default country and Smart Lock off. The
     * result comes back to onActivityResult under RC_SIGN_IN.
     */
    public void onSMSLoginFlow() {
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.PhoneBuilder().setDefaultCountryIso("IN").build());


        // Create and launch sign-in intent
        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .setLogo(R.mipmap.ic_launcher_round)
                        .setIsSmartLockEnabled(false)
                        .build(),
                RC_SIGN_IN);

    }

    /**
     * Runs only after RESULT_OK and passes the phone number of the signed-in Firebase user to the
     * backend login.
     */
    private void getAccount(){

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        String phone = currentUser.getPhoneNumber().toString();
        if (phone != null && phone != ""){
            signUpUserMobile(phone);
        }

    }

    /**
     * POSTs mobile_number and device_id, and expects a JSON array whose first object carries
     * "response" and "user_id". Example: [{"response":"success","user_id":"42"}] stores "42" with
     * auth method "phone", clears name and photo, sends the token and refreshes the header.
     */
    public void signUpUserMobile(final String mobile_number) {

        // Read once before queueing; it is final so the getParams override can capture it.
        final String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://app-backend.example/api/login.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONArray jObj = new JSONArray(response);
                    if (jObj.getJSONObject(0).getString("response").equals("success")){

                        // Set sharedpref details here.
                            editor = sharedPref.edit();
                            editor.putString("ralsatia_id", jObj.getJSONObject(0).getString("user_id"));
                            // context, not getActivity(): the user may have left the screen by now
                            editor.putString(context.getString(R.string.preference_file_username), null);
                            editor.putString(context.getString(R.string.preference_file_authemail), "");
                            editor.putString(context.getString(R.string.preference_file_authmethod), "phone");
                            editor.putString(context.getString(R.string.preference_file_name), "");
                            editor.putString(context.getString(R.string.preference_file_id), "");
                            editor.putString(context.getString(R.string.preference_file_photo), "");
                            // apply updates the in-memory preferences at once, so sendToken and
                            // userLoggedIn read the new id immediately even though the disk write
                            // happens later.
                            editor.apply();

                            sendToken();
                            Toast.makeText(context.getApplicationContext(),"Successfully LoggedIn", Toast.LENGTH_SHORT).show();
                            try{
                                // Setup user screen front end details.
                                userLoggedIn();
                            } catch (Exception e){
                                Log.d("fferge", "onResponse: " + e);
                            }
                    } else {

                        // The server replied, but not with "success"; nothing is stored.
                        Toast.makeText(context.getApplicationContext(),"Error occurred!", Toast.LENGTH_SHORT).show();

                    }


                } catch (Exception e){
                    // Reached on malformed JSON, an empty array, a missing key or an exception
                    // from sendToken.
                    Toast.makeText(context.getApplicationContext(),"Error occurred", Toast.LENGTH_SHORT).show();

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures show two toasts in a row.
                Toast.makeText(context.getApplicationContext(),"Orbitly authentication failed.", Toast.LENGTH_SHORT).show();
                Toast.makeText(context.getApplicationContext(),"Login Failed. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to login url
                Map<String, String> params = new HashMap<String, String>();
                // These map entries form the POST body.
                params.put("mobile_number", mobile_number);
                params.put("device_id", android_id);
                return params;
            }

        };

        // Each attempt may wait up to 120000 ms before Volley retries with its default count and
        // backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }
    /**
     * Shows a non-cancelable spinner. If it is still showing after 14000 ms, the timer dismisses
     * it and suggests mobile authentication.
     */
    public void showAuthenticationLoader(){
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait while we authenticate your account...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                try{
                    // The try covers getActivity returning null once the fragment is detached.
                    if(progressDialog.isShowing()){ progressDialog.dismiss();
                        Toast.makeText(getActivity().getApplicationContext(),"Its taking too long.. Please try mobile authentication", Toast.LENGTH_SHORT).show();}
                } catch (Exception e){

                }

            }
        }, 14000);
    }
}
