/*
 * Shows the signed-in user's own dashboard. It binds the views, wires each tap target to another
 * screen, then about half a second later fetches a daily profile JSON array and fills the text
 * views and chips from its first object. The user id, name and language are read from
 * SharedPreferences once, when the view is created, and kept in fields that the fetch, profile and
 * webview methods read later. Logout is reached only through a confirmation dialog; it ends the
 * Facebook session, overwrites the stored account keys, and asks MainActivity to recheck login
 * status once Google sign-out completes.
 */
package com.ralsatia.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.chip.Chip;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ralsatia.CreditPage;
import com.ralsatia.EditProfile;
import com.ralsatia.FollowersActivity;
import com.ralsatia.FollowingActivity;
import com.ralsatia.MainActivity;
import com.ralsatia.Profile;
import com.ralsatia.R;
import com.ralsatia.Refer;
import com.ralsatia.SearchProfile;
import com.ralsatia.UsersActivity;
import com.ralsatia.WebviewActivity;
import com.ralsatia.app.AppController;
import com.ralsatia.app.GlideApp;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoggedIn extends Fragment {

    GoogleApiClient mGoogleApiClient;
    /**
     * Assigned in logout and in signOutFromGoogle; only the logout path calls signOut on it.
     */
    GoogleSignInClient mGoogleSignInClient;

    /**
     * The loader views are hidden together by hideLoader once the profile fetch either parses
     * fully or fails at the network level.
     */
    ProgressBar loader_progress;
    LottieAnimationView loader_animation;
    TextView loader_text;
    /**
     * Made visible only from the fetch callbacks, so the dashboard content appears after the
     * request returns.
     */
    NestedScrollView loggedin_wrapper;

    Button invite_friends,create_a_new_post;
    View view,loader_middle,loader_top;

    /**
     * Opened in onCreateView and reused by logout, which writes to the same file.
     */
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    /**
     * The host activity, captured at view creation; OpenProfile starts activities through it.
     */
    Context context;

    /**
     * Copied from preferences in onCreateView; a key that is absent yields the default "nope"
     * rather than null.
     */
    String globalName,globalId;

    TextView me_name, me_posts,me_2,me_followers,me_4,me_following,me_6,me_balance,me_description,me_daily_post,me_11,me_daily_post_left,me_13,me_daily_rank,me_15,me_daily_referral,me_17,me_daily_rupee_earned,me_19,me_daily_time_left,me_21,me_daily_total_points,me_23,me_daily_points_share,me_25,me_daily_point_referral,me_27,me_28,me_9;
    /**
     * Filled from the earning, wallet and rank keys of the profile response.
     */
    Chip me_pitara_rank,me_tournament_rank,me_total_earning,me_today_earning,me_current_balance;
    /**
     * Shown only when the response's "verified" value equals the string "1"; tapping it opens the
     * verification page.
     */
    ImageView verify_profile;
    /**
     * Needs onCreateView to have bound the three loader fields first; it is called from both the
     * success and the error callback of getUserData.
     */
    public void hideLoader(){
        loader_progress.setVisibility(View.GONE);
        loader_animation.setVisibility(View.GONE);
        loader_text.setVisibility(View.GONE);
    }
    /**
     * Target of loadProfilePic, and also a tap target that opens the user's own profile.
     */
    CircleImageView profile_image;
    /**
     * me_share_profile_link gets its click listener only after a successful fetch, because the
     * link it shares comes from the response.
     */
    LinearLayout edit_profile,postsClick,followersClick,followingClick,balanceClick,search_users,me_tournament_Click,me_logout,me_share_profile_link,me_change_language,me_follow_users;
    /**
     * Language code from preferences, defaulting to "1"; openWebview passes it as the lang
     * parameter.
     */
    String language;

    /**
     * Because the framework recreates fragments through this constructor, all of this fragment's
     * state is rebuilt from SharedPreferences in onCreateView.
     */
    public LoggedIn() {
        // Required empty public constructor
    }


    /**
     * The layout must be inflated before any findViewById, and context must be set before the
     * preferences are opened; the view is returned at once while the network fetch is deferred.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_logged_in, container, false);

        context = getActivity();
        sharedPref = context.getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        // The name is read under the key whose text is the preference file name resource; logout
        // clears that same key, so the two stay paired.
        String name = sharedPref.getString(getString(R.string.preference_file_name), "nope");
        // The id is read from the literal "ralsatia_id" key, the one logout sets to null.
        String id = sharedPref.getString("ralsatia_id", "nope");

        language = sharedPref.getString(getString(R.string.preference_file_language), "1");

        globalName = name;
        globalId = id;

        // Casting assumes the application object is an AppController; any other application class
        // would throw here and stop the view from being built.
        Tracker mTracker = ((AppController) FacebookSdk.getApplicationContext()).getDefaultTracker();
        mTracker.setScreenName("LoggedIn Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        loader_progress = view.findViewById(R.id.loader_progress);
        loader_animation = view.findViewById(R.id.loader_animation);
        loader_text = view.findViewById(R.id.loader_text);
        loggedin_wrapper = view.findViewById(R.id.loggedin_wrapper);


        profile_image = view.findViewById(R.id.profile_image);
        me_name = view.findViewById(R.id.me_name);
        // The layout ids are numbered rather than descriptive, so posts maps to me_2, followers to
        // me_4, following to me_6, balance to me_8 and the description to me_10.
        me_posts = view.findViewById(R.id.me_2);
        me_followers = view.findViewById(R.id.me_4);
        me_following = view.findViewById(R.id.me_6);
        me_balance = view.findViewById(R.id.me_8);
        me_description = view.findViewById(R.id.me_10);
        me_daily_post = view.findViewById(R.id.me_11);
        me_daily_post_left = view.findViewById(R.id.me_13);
        me_daily_rank = view.findViewById(R.id.me_15);
        me_daily_referral = view.findViewById(R.id.me_17);
        me_daily_rupee_earned = view.findViewById(R.id.me_19);
        me_daily_time_left = view.findViewById(R.id.me_21);
        me_daily_total_points = view.findViewById(R.id.me_23);
        me_daily_points_share = view.findViewById(R.id.me_25);
        me_daily_point_referral = view.findViewById(R.id.me_27);


        invite_friends = view.findViewById(R.id.invite_friends);
        create_a_new_post = view.findViewById(R.id.create_a_new_post);

        me_total_earning = view.findViewById(R.id.me_total_earning);
        me_today_earning = view.findViewById(R.id.me_today_earning);
        me_current_balance = view.findViewById(R.id.me_current_balance);
        me_tournament_rank = view.findViewById(R.id.me_tournament_rank);
        me_pitara_rank = view.findViewById(R.id.me_pitara_rank);

        verify_profile=view.findViewById(R.id.verified_profile);

        edit_profile = view.findViewById(R.id.edit_profile);
        search_users = view.findViewById(R.id.search_users);
        postsClick = view.findViewById(R.id.postsClick);
        followersClick = view.findViewById(R.id.followersClick);
        followingClick = view.findViewById(R.id.followingClick);
        balanceClick = view.findViewById(R.id.balanceClick);
        me_tournament_Click = view.findViewById(R.id.me_tournament_Click);
        me_share_profile_link = view.findViewById(R.id.me_share_profile_link);
        me_follow_users = view.findViewById(R.id.me_follow_users);
        me_logout = view.findViewById(R.id.me_logout);
        me_change_language = view.findViewById(R.id.me_change_language);




        // Both the avatar and the posts row lead to the same OpenProfile call.
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile();
            }
        });

        postsClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile();
            }
        });

        search_users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's startActivity goes through the host activity, so launching with
                // the application context still works.
                Intent i = new Intent(FacebookSdk.getApplicationContext(),SearchProfile.class);
                startActivity(i);
            }
        });

        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FacebookSdk.getApplicationContext(),EditProfile.class);
                startActivity(i);
            }
        });

        followersClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FacebookSdk.getApplicationContext(),FollowersActivity.class);
                startActivity(i);
            }
        });

        followingClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FacebookSdk.getApplicationContext(),FollowingActivity.class);
                startActivity(i);
            }
        });

        balanceClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FacebookSdk.getApplicationContext(),CreditPage.class);
                startActivity(i);
            }
        });

        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // on tap.
        create_a_new_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ((MainActivity)getActivity()).showContentAdd();
            }
        });

        invite_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FacebookSdk.getApplicationContext(),Refer.class);
                startActivity(i);
            }
        });

        me_tournament_Click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebview();
            }
        });

        me_follow_users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FacebookSdk.getApplicationContext(),UsersActivity.class);
                startActivity(i);
            }
        });

        // Logout never runs directly; it goes through the confirmation dialog first.
        me_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogOutPopup();
            }
        });

        me_change_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openCity();
            }
        });

        verify_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVerifyProfile();
            }
        });

        // The Handler is created on the UI thread, so getUserData runs there 500 ms later; the
        // catch swallows failures such as getContext() returning null if the fragment has detached
        // in the meantime.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    getUserData();
                }catch (Exception e){

                }

            }
        }, 500);

        return view;
    }
    /**
     * Builds a GET URL from globalId and the device's ANDROID_ID, then queues a JsonArrayRequest
     * on the shared Volley queue; Volley runs both callbacks on the main thread, where they update
     * the views directly.
     */
    public void getUserData(){
        final String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // For example, an id of "42" gives "...daily_user_profile.php?user_id=42&android_id="
        // followed by the device id.
        String url = "https://portal.example/app/daily_user_profile.php?user_id="+globalId+"&android_id="+android_id;

        JsonArrayRequest jsObjRequest = new JsonArrayRequest
                (url, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray result) {

                        try {
                            // Only the first element is used; an empty array throws JSONException
                            // here, which skips everything below and leaves the loader showing.
                            JSONObject object = result.getJSONObject(0);
                            Log.d("ds", "onResponse: ");

                            // The separate catch keeps a bad image value from stopping the text
                            // fields from being filled.
                            try{
                                loadProfilePic(object.get("user_image").toString());
                            }catch (Exception e){

                            }



                            // The raw value is compared with the string "1", so a numeric 1 in the
                            // JSON is an Integer, equals returns false, and the badge stays
                            // hidden.
                            if(object.get("verified").equals("1")) {
                                verify_profile.setVisibility(View.VISIBLE);
                            }else{
                                verify_profile.setVisibility(View.GONE);
                            }

                            // Each get throws JSONException on a missing key, which jumps to the
                            // outer catch and leaves any later fields unset and the loader still
                            // visible.
                            me_name.setText(object.get("user_name").toString());

                            me_posts.setText(object.get("posts").toString());
                            me_followers.setText(object.get("followers").toString());
                            me_following.setText(object.get("following").toString());

                            me_balance.setText(object.get("balance").toString());
                            me_description.setText(object.get("description").toString());
                            me_daily_post.setText(object.get("daily_post").toString());
                            me_daily_post_left.setText(object.get("daily_post_left").toString());
                            me_daily_rank.setText(object.get("daily_rank").toString());
                            me_daily_referral.setText(object.get("daily_referral").toString());
                            me_daily_rupee_earned.setText(object.get("daily_rupee_earned").toString());
                            me_daily_time_left.setText(object.get("daily_time_left").toString());
                            me_daily_total_points.setText(object.get("daily_total_points").toString());
                            me_daily_points_share.setText(object.get("daily_points_share").toString());
                            me_daily_point_referral.setText(object.get("daily_point_referral").toString());

                            // Declared final so the anonymous share listener below can capture it.
                            final String profileLink = object.get("profile_link").toString();

                            me_total_earning.setText(object.get("total_earning").toString());
                            me_today_earning.setText(object.get("today_earning").toString());
                            // The chip shows the "wallet" key, while the me_balance text above
                            // shows the separate "balance" key.
                            me_current_balance.setText(object.get("wallet").toString());
                            me_tournament_rank.setText(object.get("tournament_rank").toString());
                            me_pitara_rank.setText(object.get("ralsatia_rank").toString());

                            // Each successful fetch replaces the previous listener, so the share
                            // always uses the latest link.
                            me_share_profile_link.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, profileLink);
                                    sendIntent.setType("text/plain");
                                    // A chooser lets the user pick the target app instead of using
                                    // a stored default.
                                    startActivity(Intent.createChooser(sendIntent, "Share via"));

                                }
                            });

                            // The content is revealed only after every field has been set, then
                            // the loader is removed.
                            loggedin_wrapper.setVisibility(View.VISIBLE);
                            hideLoader();

                        } catch (JSONException e) {
                            // A parse failure is only logged; the wrapper stays hidden and the
                            // loader stays up.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error still reveals the content area with whatever the
                        // layout shows by default, and a toast tells the user the profile could
                        // not load.
                        Log.d("sd", "onErrorResponse: ");
                        loggedin_wrapper.setVisibility(View.VISIBLE);
                        hideLoader();
                        Toast.makeText(AppController.getInstance(), "Could not load your profile", Toast.LENGTH_SHORT).show();
                    }
                });

        // Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }

    /**
     * Glide ties the request to this fragment's lifecycle, decodes at full ARGB_8888 quality and
     * original size with no transform, and caches the decoded resource on disk; the circular crop
     * comes from CircleImageView itself.
     */
    public void loadProfilePic(String uri){
        GlideApp.with(this)
                .load(Uri.parse(uri))
                .dontAnimate()
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontTransform()
                .into(profile_image);
    }
    /**
     * Order: build a Google client, end the Facebook session, wipe the stored account values, then
     * sign out of Google and recheck login state in its callback.
     */
    public void logout(){
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // A fresh client with the same options as sign-in is built here because the signOut call
        // below needs one.
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

        //Facebook
        LoginManager.getInstance().logOut();
        // Revokes the app's Facebook permissions when an access token is still present.
        disconnectFromFacebook();

        // Account keys are overwritten with empty strings so later reads see "" instead of the old
        // values.
        editor = sharedPref.edit();
        editor.putString(getString(R.string.preference_file_id),"");
        // Passing null to putString removes the key, so the next onCreateView reads the default
        // "nope" for the id.
        editor.putString("ralsatia_id",null);
        editor.putString(getString(R.string.preference_file_authemail),"");
        editor.putString(getString(R.string.preference_file_authmethod),"");

        editor.putString(getString(R.string.preference_file_name),"");
        editor.putString(getString(R.string.preference_file_id),"");
        editor.putString(getString(R.string.preference_file_photo),"");
        editor.putString(getString(R.string.preference_file_chat_username),"");
        editor.putString(getString(R.string.preference_file_chat_image),"");
        // commit writes synchronously, so the cleared values are already stored before the login
        // checks run.
        editor.commit();


        // Sign-out is asynchronous, and a listener bound to the activity is dropped if the
        // activity stops first; checkIfNotification at the end of this method runs right away,
        // before this callback.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.d("fds", "onComplete: ");

                        // By the time sign-out completes the fragment may be detached and
                        // getActivity null, so any failure here is swallowed.
                        try{
                            ((MainActivity)getActivity()).checkLoggedInStatus();
                        }catch (Exception e){

                        }



                    }
                });
        ((MainActivity)getActivity()).checkIfNotification();
    }

    /**
     * Builds a Google sign-in client with the same options as logout but does not call signOut on
     * it.
     */
    private void signOutFromGoogle() {
        try{
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        }catch (Exception e){

        }


    }

    /**
     * Sends a Graph API DELETE to /me/permissions/ to revoke the app's permissions; it returns
     * early when there is no current access token.
     */
    public void disconnectFromFacebook() {

        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {

                // Clears the local login state once the revoke request has finished, whatever its
                // result.
                LoginManager.getInstance().logOut();


            }
        }).executeAsync();
    }

    /**
     * Opens the Profile screen with the id and name from preferences; an empty or null id does
     * nothing.
     */
    public void OpenProfile() {
        if(globalId != null && !globalId.equals("")){
            Intent i = new Intent(context, Profile.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", globalId);
            bundle.putString("name", globalName);
            i.putExtras(bundle);
            context.startActivity(i);
        }

    }

    public void openWebview(){
        // The page receives the user id, a fixed version of 1 and the stored language code, for
        // example "...?user_id=42&version=1&lang=1".
        String url = "http://portal.example/html/index_daily_new.php?user_id="+globalId+"&version=1&lang="+language;

        Intent i = new Intent(getActivity().getApplicationContext(), WebviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key", url);
        i.putExtras(bundle);
        startActivity(i);
        // overridePendingTransition must follow startActivity for the slide animation to apply to
        // this launch.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Opens the fixed verification page in the same webview screen, with the same slide transition
     * as openWebview.
     */
    public void openVerifyProfile(){

        Intent i = new Intent(getActivity().getApplicationContext(), WebviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key", "http://portal.example/html/verified_user.php");
        i.putExtras(bundle);
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Only the "Yes" button calls logout; "No" and, since the dialog is cancelable, the back key
     * both just dismiss it.
     */
    public void showLogOutPopup(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Logout");

        builder.setMessage("Are you sure, you want to logout")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        logout();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //  Action for 'NO' Button
                        dialog.cancel();

                    }
                });


        AlertDialog alert = builder.create();
        alert.show();

    }

}
