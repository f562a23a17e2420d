/*
 * Lets the user write a text post, choose one tag from groups supplied by the server in a bottom
 * sheet, and hand the text, user id and chosen tag id to TextUploadService. The OK/NEXT control in
 * the main layout works in two steps. The first valid press confirms the text and hides the
 * keyboard, and a later press opens the sheet. Each time the sheet is shown, pullToRefresh
 * rebuilds one ChipGroup per tag group. The chip listeners keep a single selection across all
 * groups in globalCheckedId and globalGroupId, and textUpload reads that selection.
 */
package com.ralsatia;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.chip.Chip;
import android.support.design.chip.ChipGroup;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralsatia.adapter.ContactsAdapterSheet;
import com.ralsatia.app.AppController;
import com.ralsatia.model.Contact;
import com.ralsatia.model.ContactNew;
import com.ralsatia.services.TextUploadService;
import com.ralsatia.util.CacheRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddContent extends AppCompatActivity {
    /**
     * Stays 0 until the first press of the OK control with enough text, then becomes 1. It decides
     * whether a press only confirms the text or opens the tag sheet.
     */
    int postStatus = 0;
    SharedPreferences sharedPref;
    Button post1, post2;
    ProgressBar progressBar_posting, progressBar_posting2;
    /**
     * Set to 1 when the text area is tapped. While it is 1, the next valid press goes back through
     * the confirm step instead of opening the sheet.
     */
    int clickedOnEdit = 0;
    String localPitaraId;
    EditText editableArea;
    LinearLayout post_header;
    View view;
    BottomSheetDialog bottomSheetDialog;
    View bottomSheetView, bottomSheetViewContent;
    BottomSheetBehavior bottomSheetBehavior;
    LinearLayoutManager mLayoutManager;
    private ContactsAdapterSheet adapter;
    private List<ContactNew> tagGroupList=new ArrayList<ContactNew>();
    /**
     * tagText and tagId are parallel lists that selectedTags keeps in step, so the same index
     * names the same tag in both. The sheet's dismiss listener clears both.
     */
    List tagText = new ArrayList();
    List tagId = new ArrayList();
    NestedScrollView main_content;
    private LinearLayout listView;
    /**
     * String form of the checked chip's id, which is also the tag id, or null when no chip is
     * checked. textUpload refuses to start the upload while this is null.
     */
    String globalCheckedId=null;
    /**
     * Position of the group that holds the checked chip, or -1 when none does. It lets a group
     * that becomes unchecked clear the selection only if that group owns it.
     */
    int globalGroupId=-1;
    View SheetView;
    String globalId,globalName;
    /**
     * Set to 1 once a tag response parses as a JSON array. While it is still 0, selectedTags
     * ignores every call.
     */
    int globalallow;
    /**
     * Dragging the sheet down to hidden dismisses the dialog, which runs the dismiss listener's
     * reset. Every other state only logs.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View view, int i) {
            switch (i) {
                case BottomSheetBehavior.STATE_HIDDEN:
                    Log.d("sad", "onStateChanged: ");
                    bottomSheetDialog.dismiss();
                    break;
                case BottomSheetBehavior.STATE_EXPANDED: {
                    Log.d("sad", "onStateChanged: ");
                    break;
                }
                case BottomSheetBehavior.STATE_COLLAPSED: {
                    Log.d("sad", "onStateChanged: ");
                    break;
                }
                case BottomSheetBehavior.STATE_DRAGGING:
                    Log.d("sad", "onStateChanged: ");
                    break;
                case BottomSheetBehavior.STATE_SETTLING:
                    Log.d("sad", "onStateChanged: ");
                    break;
                default:
                    Log.d("sad", "onStateChanged: ");
                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View view, float v) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_content);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Edit Post");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        AppController application = (AppController) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Add text  Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        sharedPref = getApplicationContext().getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        localPitaraId = sharedPref.getString("ralsatia_id", "null");
        globalId=localPitaraId;
        globalName = sharedPref.getString(getString(R.string.preference_file_name),"null");
        // The behavior is looked up from the sheet view's parent. That parent exists only after
        // setContentView, so these steps must stay in this order.
        bottomSheetView = getLayoutInflater().inflate(R.layout.bottomsheetdialog_add_category_new, null);
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogAdd);
        bottomSheetDialog.setContentView(bottomSheetView);
        //bottom sheet behaviour callback
        bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // These views are looked up again on every show. The buttons start visible and the
                // spinners hidden each time the sheet opens.
                post1 = bottomSheetView.findViewById(R.id.post1);
                post2 = bottomSheetView.findViewById(R.id.post2);
                post_header = bottomSheetView.findViewById(R.id.post_header);
                listView =  bottomSheetView.findViewById(R.id.newlayout);
                progressBar_posting = bottomSheetView.findViewById(R.id.progressBar_posting);
                progressBar_posting2 = bottomSheetView.findViewById(R.id.progressBar_posting2);
                progressBar_posting.setVisibility(View.GONE);
                progressBar_posting2.setVisibility(View.GONE);
                post1.setVisibility(View.VISIBLE);
                post2.setVisibility(View.VISIBLE);

                // Every show fetches the tags again and rebuilds the whole group list, so chip
                // views from an earlier show are thrown away.
                pullToRefresh();


                //Post buttons action
                post1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textUpload();
                    }
                });
                post2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textUpload();
                    }
                });

            }
        });
        //On dismiss listener
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the sheet in any way empties the tag lists, collapses the sheet and
                // greys out both post buttons. Checking a chip enables the buttons again, and so
                // does selectedTags when it adds a tag.
                tagText.clear();
                tagId.clear();
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                post1.setEnabled(false);
                post2.setEnabled(false);
                post1.setBackgroundColor(getResources().getColor(R.color.blue_disabled));
                post2.setBackgroundColor(getResources().getColor(R.color.blue_disabled));
            }
        });

        RelativeLayout layout = findViewById(R.id.textProgress);
        editableArea = findViewById(R.id.editableArea);
        final TextView error_msg = findViewById(R.id.error_msg);
        final TextView okText = findViewById(R.id.okText);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The length counts every character, spaces included. With 29 characters the error
                // shows and neither state flag changes.
                if (editableArea.getText().toString().length() < 30) {
                    error_msg.setVisibility(View.VISIBLE);
                    error_msg.setText("More than 30 characters should be entered");
                } else {

                    error_msg.setVisibility(View.INVISIBLE);
                    // Example: a first press with 40 characters finds postStatus 0, sets it to 1,
                    // shows NEXT and returns. A second press takes the branch below and opens the
                    // sheet. If the text area was tapped between the two presses, clickedOnEdit is
                    // 1, so this branch runs again and the label goes back to NEXT.
                    if (postStatus == 0 || clickedOnEdit == 1) {
                        hideSoftKeyboard(AddContent.this);
                        postStatus = 1;
                        clickedOnEdit = 0;
                        okText.setText("NEXT");
                        return;
                    }

                    if (postStatus == 1&& clickedOnEdit==0) {
                        postStatus = 1;
                        bottomSheetDialog.show();
                    }
                }

            }
        });
        editableArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text means the user may be editing again, so the label goes back to
                // OK and the text must be confirmed once more.
                clickedOnEdit = 1;
                okText.setText("OK");
            }
        });
    }

    public void pullToRefresh() {
        // The query uses the stored language preference, which defaults to "1", and the device's
        // ANDROID_ID.
        String Url = "http://content.example/app/tag_upload.php?lang="+sharedPref.getString(getString(R.string.preference_file_language),"1")+"&android_id="+ Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        // CacheRequest returns the raw NetworkResponse. Its bytes are decoded as UTF-8 and parsed
        // as a JSON array, one object per tag group.
        CacheRequest jsObjRequest = new CacheRequest(Request.Method.GET, Url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String jsonString = null;
                        try {
                            jsonString = new String(response.data, "UTF-8");

                            JSONArray jsonArray = new JSONArray(jsonString);
                            // Clearing the model list and the views together before the rebuild
                            // stops each new response from adding its groups to those of an
                            // earlier show.
                            globalallow=1;
                            tagGroupList.clear();
                            listView.removeAllViews();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // A group whose JSON fails to parse is skipped by this inner
                                // catch. The remaining groups are still added.
                                try {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);


                                    ContactNew cn = new ContactNew();
                                    LayoutInflater inflater=LayoutInflater.from(AddContent.this);

                                    // The group view is inflated without being attached. It is
                                    // added to listView only after its chips and listener are set.
                                    final View view = inflater.inflate(R.layout.chipe_group_alone,listView,false);
                                    final ChipGroup tagChips=(ChipGroup) view.findViewById(R.id.tag_container);
                                    final TextView titleView=(TextView) view.findViewById(R.id.title);
                                    LinearLayout chipParent=(LinearLayout) view.findViewById(R.id.chip_parent);
                                    chipParent.setBackgroundColor(Color.parseColor(jsonObject.getString("bgcolor")));
                                    titleView.setText(jsonObject.getString("text"));
                                    cn.settext(jsonObject.getString("text"));
                                    cn.setid(jsonObject.getString("id"));
                                    cn.setImage(jsonObject.getString("image"));
                                    cn.setBgcolor(jsonObject.getString("bgcolor"));
                                    ArrayList<Contact> contacts = new ArrayList<>();
                                    //one chip per value of this group
                                    JSONArray values=new JSONArray(jsonObject.getString("values"));
                                    if(values.length()>0)
                                    {
                                        for(int j=0;j<values.length();j++)
                                        {
                                            JSONObject jsonObjectV=values.getJSONObject(j);
                                            Contact contact = new Contact();
                                            contact.setid(jsonObjectV.getString("id"));
                                            contact.settext(jsonObjectV.getString("text"));
                                            contacts.add(contact);

                                            final View addedView = inflater.inflate(R.layout.chipe_alone_select, tagChips,false);
                                            final Chip chip = (Chip) addedView;
                                            chip.setText(jsonObjectV.getString("text"));
                                            // Each chip's view id is set to its numeric tag id, so
                                            // getCheckedChipId gives the tag id directly. Each id
                                            // must parse as an integer.
                                            chip.setId(Integer.parseInt(jsonObjectV.getString("id")));
                                            tagChips.addView(chip);

                                        }
                                    }
                                    cn.setContacts(contacts);
                                    // The loop index is captured so the listener can tell which
                                    // group it belongs to when it compares against listView
                                    // children and globalGroupId.
                                    final int position=i;
                                    tagChips.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(ChipGroup chipGroup, int checkedId) {
                                            // A checkedId of -1 means this group has just lost its
                                            // checked chip.
                                            if(checkedId!= -1){

                                                // Every group is visited. This group records the
                                                // selection and enables posting, and every other
                                                // group has its check cleared. Clearing another
                                                // group can reach that group's -1 branch, which
                                                // resets the selection only if globalGroupId still
                                                // names that group. Example: chip 12 in group 0 is
                                                // checked and the user checks chip 30 in group 2. At
                                                // j=0, group 0 is cleared and may reset the
                                                // selection. At j=2, globalCheckedId becomes "30"
                                                // and globalGroupId becomes 2.
                                                for(int j=0;j<listView.getChildCount();j++)
                                                {
                                                    //inner loop for other groups
                                                    if(j==position)
                                                    {
                                                        globalCheckedId=String.valueOf(tagChips.getCheckedChipId());
                                                        globalGroupId=position;
                                                        post1.setEnabled(true);
                                                        post2.setEnabled(true);
                                                    }
                                                    else
                                                    {
                                                        View otherGroupView=listView.getChildAt(j);
                                                        ChipGroup otherChipGroup = (ChipGroup)otherGroupView.findViewById(R.id.tag_container);
                                                        Log.d("dsf", "onCheckedChanged: ");
                                                        otherChipGroup.clearCheck();
                                                    }
                                                }



                                            }else{
                                                // Only the group that owns the current selection may
                                                // drop it, so a group cleared as a side effect
                                                // cannot wipe out a newer choice.
                                                if(globalGroupId==position){
                                                    globalCheckedId=null;
                                                    globalGroupId=-1;
                                                    post1.setEnabled(false);
                                                    post2.setEnabled(false);}
                                            }
                                        }
                                    });
                                    //Add contact item in tagGroupList
                                    tagGroupList.add(cn);
                                    listView.addView(view);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }



                        } catch (UnsupportedEncodingException | JSONException e) {

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplication(), "Could not load the tags", Toast.LENGTH_LONG).show();
            }
        });
        // The request goes on the shared queue. Volley delivers the listeners on the main thread,
        // so the UI work above runs there.
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Hides the keyboard using the window token of the view that currently has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if(item.getItemId()== android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds the tag when it is checked. When it is unchecked, finds the tag's position in tagId and
     * removes that position from both lists, so the id must already be listed. Because index is an
     * int, remove(index) removes by position, not by value. The post buttons are enabled and
     * turned blue only while at least one tag remains.
     */
    public void selectedTags(boolean isChecked, String Text, int id) {
        // Calls that arrive before any tag response has parsed are ignored.
        if(globalallow==0)return;
        if (isChecked) {
            tagText.add(Text);
            tagId.add(id);
        } else {
            int index = tagId.indexOf(id);
            tagId.remove(index);
            tagText.remove(index);
        }
        if (tagText.size() > 0) {
            post1.setEnabled(true);
            post2.setEnabled(true);
                post1.setBackgroundColor(getResources().getColor(R.color.blue_new));
                post2.setBackgroundColor(getResources().getColor(R.color.blue_new));

        } else {
            post1.setEnabled(false);
            post2.setEnabled(false);
                post1.setBackgroundColor(getResources().getColor(R.color.blue_disabled));
                post2.setBackgroundColor(getResources().getColor(R.color.blue_disabled));
        }
        Log.d("list", tagText.toString());
        Log.d("list", tagId.toString());
    }

    /**
     * Needs a checked chip. Only that single tag id is sent as "tags", together with the text and
     * the stored user id.
     */
    private void textUpload() {
        if(globalCheckedId==null)
        {
            Toast.makeText(getApplication(),"Error",Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, TextUploadService.class);
        intent.putExtra("description", editableArea.getText().toString());
        intent.putExtra("user_id", localPitaraId);
        intent.putExtra("tags", globalCheckedId);
        // The upload runs in the service, so the activity finishes at once without waiting for a
        // result.
        startService(intent);
        finish();
    }

    /**
     * After a one-second delay, opens the profile and finishes this activity. The Handler posts to
     * the looper of the thread that creates it.
     */
    private void successfullyPosted()
    {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OpenProfile();
                finish();
            }
        },1000);
    }

    public void OpenProfile() {
        // globalId comes from the stored id, whose default is the text "null" and not a null
        // reference. The profile opens with the id and the stored name.
        if(globalId!=null)
        {
            Intent intent = new Intent(this, Profile.class);
            Bundle bundle=new Bundle();
            bundle.putString("id",globalId);
            bundle.putString("name",globalName);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


}
