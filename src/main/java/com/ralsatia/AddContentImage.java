/*
 * Takes the image at the intent's "path" extra, shrinks it with Luban and loads it into a crop
 * view. One button then steps the user through cropping, writing a caption and choosing a tag from
 * a bottom sheet whose tag groups come over HTTP. The crop result goes through
 * SaveCroppedImageTask, compressImage and WriteUploadFileTask, which write files to the cache and
 * record the width, height, byte size and colour in string fields. Either post button in the sheet
 * calls imageUpload, which hands those fields and the chosen tag id to a background service.
 * Fields carry all state between UI callbacks and background tasks, so the upload can only use
 * what WriteUploadFileTask has finished writing.
 */
package com.ralsatia;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.ralsatia.adapter.ContactsAdapterSheet;
import com.ralsatia.app.AppController;
import com.ralsatia.app.GlideApp;
import com.ralsatia.model.Contact;
import com.ralsatia.model.ContactNew;
import com.ralsatia.services.AWSService;
import com.ralsatia.services.AWSServiceVideo;
import com.ralsatia.util.CacheRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Screen for cropping a picked image, writing a caption and picking one tag before the image is
 * handed to AWSService for upload. The image goes through crop, a WebP file in the cache, a Luban
 * pass and a final low-quality WebP; only that last file is uploaded. For a picked video the image is
 * its first frame, and the video goes with that file to AWSServiceVideo instead.
 */
public class AddContentImage extends AppCompatActivity {

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    ImageView img;
    CropImageView mCropView;
    /**
     * globalCropped carries the crop result from the CropCallback to SaveCroppedImageTask, which
     * reads it on a background thread.
     */
    Bitmap globalBitmap,globalCropped;
    ProgressBar pbHeaderProgress,pbHeaderProgressImage;
    NestedScrollView main_content;
    /**
     * Holds Luban's first output while it is loaded into the crop view, then is reassigned to the
     * final upload file for the preview.
     */
    Uri uri;
    BottomSheetBehavior bottomSheetBehavior;
    BottomSheetDialog bottomSheetDialog;
    ProgressBar progressBar_posting,progressBar_posting2;
    Button post1,post2;
    EditText editableArea;
    LinearLayout post_header;

    SharedPreferences sharedPref;
    /**
     * localPitaraId is read from the "ralsatia_id" preference and is the string "null" when that
     * key is absent; it is sent as user_id, and globalId copies it for OpenProfile.
     */
    String localPitaraId,globalId,globalName;

    /**
     * postStatus: 0 means not yet cropped, 1 means the crop has been started, 2 means
     * the caption is done, 3 means the tag sheet has been opened. clickedOnEdit is 1 while the
     * caption field has focus, so the button confirms the text instead of opening the sheet.
     */
    int postStatus=0,clickedOnEdit=0;
    /**
     * These strings are sent to the upload service as they stand. They keep these defaults until
     * WriteUploadFileTask finishes, so an upload started earlier reports size 0 and a white colour.
     */
    String globalHeight="0",globalWidth="0",globalColor = "#ffffff",globalSize = "0";
    /**
     * globalFile is the final re-encoded file and stays null until WriteUploadFileTask has written
     * it; lubanFile is the second Luban output, which that task decodes.
     */
    File globalFile=null,lubanFile=null;

    LinearLayoutManager mLayoutManager;

    private ContactsAdapterSheet adapter;
    /**
     * globalCheckedId is the checked chip's id as a string and is null while no chip is checked.
     * globalGroupId is the index of the group that holds that chip, or -1. globalallow becomes 1
     * once a tag response arrives, and selectedTags ignores calls until then.
     */
    String globalCheckedId=null;int globalGroupId=-1,globalallow;

    /**
     * Rebuilt from scratch on every tag load, one entry per group that parsed.
     */
    private List<ContactNew> tagGroupList = new ArrayList<>();
    private LinearLayout listView;
    View SheetView,bottomSheetView,bottomSheetViewContent,view;


    /**
     * Wires up the toolbar, analytics, the tag sheet and the main button, then starts the first
     * Luban pass on the source image, whose output is loaded into the crop view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_content_image);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Edit Post");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //analytics//
        AppController application = (AppController) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Add image normal Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //analytics//

        AWSMobileClient.getInstance().initialize(this).execute();

        sharedPref =getApplicationContext().getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        localPitaraId = sharedPref.getString("ralsatia_id",  "null");
        globalId = localPitaraId;globalName = sharedPref.getString(getString(R.string.preference_file_name),  "null");

        // The launching intent must carry a "path" extra; the same path is reused by the crop
        // error fallback below.
        final String imagePath =getIntent().getExtras().getString("path");
        bottomSheetView = getLayoutInflater().inflate(R.layout.bottomsheetdialog_add_category_new, null);

        bottomSheetDialog = new BottomSheetDialog(this,R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(bottomSheetView);
        // Valid only after setContentView, because the sheet container that this behaviour belongs
        // to is the parent the dialog gives the content view.
        bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                //do nothing
            }
        });

        listView = bottomSheetView.findViewById(R.id.newlayout);
        img = findViewById(R.id.imagepost);
        pbHeaderProgress = findViewById(R.id.pbHeaderProgress);
        pbHeaderProgressImage=findViewById(R.id.pbHeaderProgressImage);
        // Runs on every opening of the sheet. It finds the views again, disables both post buttons
        // and reloads the tags, so a chip must be checked in the fresh list before posting.
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener()  {
            @Override
            public void onShow(DialogInterface dialog)
            {
                post1=bottomSheetView.findViewById(R.id.post1);
                post2=bottomSheetView.findViewById(R.id.post2);
                post1.setEnabled(false);
                post2.setEnabled(false);
                post_header=bottomSheetView.findViewById(R.id.post_header);
                progressBar_posting=bottomSheetView.findViewById(R.id.progressBar_posting);
                progressBar_posting2=bottomSheetView.findViewById(R.id.progressBar_posting2);
                pullToRefresh();

                // If the final file is already written, the spinners are swapped for the buttons
                // here. Otherwise WriteUploadFileTask's onPostExecute does the swap when it finishes.
                if(globalFile!=null)
                {
                    progressBar_posting.setVisibility(View.GONE);
                    progressBar_posting2.setVisibility(View.GONE);
                    post1.setVisibility(View.VISIBLE);
                    post2.setVisibility(View.VISIBLE);
                }

                // Both buttons lead to the same upload; neither passes anything of its own.
                post1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageUpload();
                    }
                });
                post2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageUpload();
                    }
                });
            }
        });
        // Collapsing on dismiss makes the next show start in the collapsed state rather than
        // wherever the sheet was left.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        mCropView = findViewById(R.id.cropImageView);
        RelativeLayout relativeLayout=findViewById(R.id.textProgress);
        editableArea=findViewById(R.id.editableArea);
        TextView okText=(TextView)findViewById(R.id.okText);
        // Main button state machine. The first tap (postStatus 0) starts the crop and shows NEXT.
        // A touch on the caption shows OK, and the next tap hides the keyboard, shows DONE and
        // sets postStatus 2. Any later tap with clickedOnEdit 0 opens the sheet and sets
        // postStatus 3. A first tap still starts the crop even if the caption was touched first.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop view is hidden on every tap, leaving the preview image and the caption
                // field.
                mCropView.setVisibility(View.GONE);
                if(postStatus==0){
                    //Edit to Next
                    postStatus=1;
                    // Before the first compression has loaded the image, the crop fails and the
                    // onError below goes on with the uncropped source.
                    mCropView.startCrop(null,
                            new CropCallback() {
                                @Override
                                public void onSuccess(Bitmap cropped) {
                                    // The bitmap is passed through a field because the AsyncTask
                                    // takes no arguments.
                                    globalCropped=cropped;
                                    SaveCroppedImageTask mytask =new SaveCroppedImageTask();
                                    mytask.execute();
                                }

                                @Override
                                public void onError() {
                                    Toast.makeText(getApplication(), "Failed to process this Image. Please try another image.", Toast.LENGTH_LONG).show();
                                    // The fallback compresses the original source file directly,
                                    // skipping the WebP cache file that a successful crop goes
                                    // through.
                                    File file = new File(imagePath);
                                    compressImage(file);
                                    mCropView.setVisibility(View.GONE);
                                }
                            },
                            new SaveCallback() {
                                @Override
                                public void onSuccess(Uri outputUri) {
                                }
                                @Override
                                public void onError() {
                                }
                            });
                    // Reset so the next tap opens the sheet instead of confirming the caption.
                    clickedOnEdit=0;
                    okText.setText("NEXT");
                }else  if((postStatus==2||postStatus==1||postStatus==3) && clickedOnEdit==0)
                {
                    //Next to Post and edit post
                    postStatus=3;
                    bottomSheetDialog.show();
                }else if(clickedOnEdit==1){
                    clickedOnEdit=0;
                    hideSoftKeyboard(AddContentImage.this);
                    okText.setText("DONE");
                    postStatus=2;
                }
            }
        });

        editableArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the caption sets the main button to "OK", which closes the
                    // keyboard on the next tap once the crop has been started (before that, the tap
                    // starts the crop). The return of false lets the EditText still handle the touch.
                    clickedOnEdit=1;
                    okText.setText("OK");
                return false;
            }

        });

        File file = new File(imagePath);

      // First compression pass, shown with a spinner. On failure only a toast appears and the crop
      // view stays empty.
      Luban.with(this)
                .load(file)
                .putGear(Luban.THIRD_GEAR) //setting gear
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        pbHeaderProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(File file) {
                        uri =  Uri.fromFile(file);
                        mCropView = findViewById(R.id.cropImageView);
                        mCropView.startLoad(uri,
                                new LoadCallback() {
                                    @Override
                                    public void onSuccess() {
                                        Log.d("ds", "onError: " );
                                    }

                                    @Override
                                    public void onError() {
                                        Log.d("ds", "onError: " );
                                    }
                                });
                        pbHeaderProgress.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("def", "onError: "+e );
                        pbHeaderProgress.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplication(), "Failed to process this Image. Please try another image.", Toast.LENGTH_LONG).show();
                    }
                }).launch();
    }



    public void pullToRefresh()  {
        // The tag list is asked for in the language stored in preferences, "1" by default, and
        // with the device's ANDROID_ID.
        String URL ="https://tags.example/upload/tag_upload.php?lang="+sharedPref.getString(getString(R.string.preference_file_language),  "1")+"&android_id="+Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);

        // The body is decoded as UTF-8 and must be a JSON array of groups. Each group has text,
        // id, image, bgcolor and values. values is read with getString and parsed again, so it may
        // arrive as a nested array or as a string that holds one, made of objects with id and
        // text.
        CacheRequest jsObjRequest = new CacheRequest(Request.Method.GET, URL,  new Response.Listener<NetworkResponse>()   {
            @Override
            public void onResponse(NetworkResponse networkResponse) {
                String jsonString = null;
                try {
                    jsonString = new String(networkResponse.data,"UTF-8");
                JSONArray tagsArray = new JSONArray(jsonString);
                // Set once the body parses as an array, even if every group then fails, so
                // selectedTags stops ignoring calls.
                globalallow=1;
                // Both the model list and the views are emptied, so reopening the sheet does not
                // stack a second copy of the groups.
                tagGroupList.clear();

                listView.removeAllViews();

                for (int i = 0; i < tagsArray.length(); i++) {
                    try {
                        JSONObject obj = tagsArray.getJSONObject(i);
                        ContactNew tagGroup = new ContactNew();

                        LayoutInflater inflater = LayoutInflater.from(AddContentImage.this);


                        // Adding chips programmatically
                        final View view = inflater.inflate(R.layout.chipe_group_alone, listView, false);
                        final ChipGroup tagChips = (ChipGroup) view.findViewById(R.id.tag_container);
                        TextView titleText = (TextView) view.findViewById(R.id.title);
                        ImageView tagImage = (ImageView) view.findViewById(R.id.tag_image);
                        LinearLayout main_tag = (LinearLayout) view.findViewById(R.id.chip_parent);
                        // bgcolor must be in a form Color.parseColor accepts, such as "#RRGGBB".
                        main_tag.setBackgroundColor(Color.parseColor(obj.getString("bgcolor")));


                        titleText.setText(obj.getString("text"));

                        // The tag icon is decoded at full size in ARGB_8888 and untransformed,
                        // with only the decoded resource kept in the disk cache.
                        GlideApp.with(getApplicationContext())
                                .load(Uri.parse(obj.getString("image")))
                                .dontAnimate()
                                .apply(new RequestOptions()
                                        .format(DecodeFormat.PREFER_ARGB_8888)
                                        .override(Target.SIZE_ORIGINAL))
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .dontTransform()
                                .into(tagImage);

                        tagGroup.settext(obj.getString("text"));
                        tagGroup.setid(obj.getString("id"));
                        tagGroup.setImage(obj.getString("image"));
                        tagGroup.setBgcolor(obj.getString("bgcolor"));
                        // adding contacts to contacts list
                        ArrayList<Contact> contacts = new ArrayList<Contact>();

                        JSONArray contactsArray = new JSONArray(obj.getString("values"));
                        if(contactsArray.length()>0){
                            for (int j = 0; j < contactsArray.length(); j++) {
                                JSONObject catObj = contactsArray.getJSONObject(j);
                                Contact cat = new Contact();
                                cat.setid(catObj.getString("id"));
                                cat.settext(catObj.getString("text"));
                                contacts.add(cat);

                                // Adding chips programmatically
                                    final View child = inflater.inflate(R.layout.chipe_alone_select, tagChips, false);
                                    Chip chip = (Chip) child;
                                    chip.setText(catObj.getString("text"));
                                    // The chip's view id is the numeric tag id, so
                                    // getCheckedChipId later returns the tag id itself. For
                                    // example, tag "17" gives chip id 17 and globalCheckedId "17",
                                    // so tag ids must parse as int.
                                    chip.setId(Integer.parseInt(catObj.getString("id")));
                                    tagChips.addView(child);
                            }
                        }
                        tagGroup.setContacts(contacts);

                        // The group's child index in listView, where it is added below, even when an
                        // earlier group failed to parse and was skipped.
                        final int position=listView.getChildCount();
                        // Keeps one selection across all groups. A check in one group clears every
                        // other group. An uncheck resets the selection only when the unchecked
                        // group is the one recorded. Example: with group 0 recorded and a chip
                        // checked in group 2, the loop clears group 0 at i=0 and records group 2
                        // at i=2, so the last recorded group is the new one whatever the order.
                        tagChips.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener(){

                            @Override
                            public void onCheckedChanged(ChipGroup chipGroup, int checkedId)
                            {
                                if(checkedId!=-1)
                                {
                                    for(int i=0;i<listView.getChildCount();i++)
                                    {
                                        //clear checks in all other groups
                                       if(i==position)
                                       {
                                           // Reads the group's checked chip, which equals
                                           // checkedId here, and records this group as the owner.
                                           globalCheckedId=String.valueOf(tagChips.getCheckedChipId());
                                           globalGroupId=position;
                                           post1.setEnabled(true);
                                           post2.setEnabled(true);
                                       }
                                       else
                                       {

                                            View someView = listView.getChildAt(i);
                                            ChipGroup group = (ChipGroup) someView.findViewById(R.id.tag_container);
                                           Log.d("dsf", "onCheckedChanged: ");
                                            group.clearCheck();
                                       }

                                    }
                                }
                                else
                                {
                                    if(globalGroupId==position)
                                    {
                                        globalCheckedId=null;
                                        globalGroupId=-1;
                                        post1.setEnabled(false);
                                        post2.setEnabled(false);
                                    }

                                }
                            }
                        });

                        tagGroupList.add(tagGroup);
                        // A group that fails to parse is skipped and is never added.
                        listView.addView(view);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
            }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplication(), "Could not load the tags", Toast.LENGTH_LONG).show();
                    }
                });
        // Sent through the app-wide Volley queue; both listeners run on the main thread.
        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes the screen; the superclass call still handles the item as well.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only STATE_HIDDEN does anything: swiping the sheet away dismisses the dialog, which then
     * collapses it through the dismiss listener.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View view, int newState) {
            switch (newState){
                case BottomSheetBehavior.STATE_DRAGGING:
                    break;
                case BottomSheetBehavior.STATE_COLLAPSED:

                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    break;
                case BottomSheetBehavior.STATE_HIDDEN:
                    bottomSheetDialog.dismiss();
                    break;
                case BottomSheetBehavior.STATE_SETTLING:
                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View view, float v) {
        }
    };

    /**
     * tagText and tagId are parallel lists: index k in both refers to the same tag.
     */
    List tagText=new ArrayList();
    List tagId=new ArrayList();
    /**
     * Adds or removes a tag by its position and enables both post buttons, in the enabled colour,
     * while at least one tag is listed. Example: checking "a" at 3 and "b" at 5 gives tagId [3,
     * 5]; unchecking 5 finds index 1 and removes that index from both lists.
     */
    public void selectedTags(boolean isChecked, String s, int position) {

        if(globalallow==0){return;}
        if(isChecked){
           tagText.add(s);
            tagId.add(position);
        }
        else
        {
            // index is an int, so the removes below go by index; the tag text is not matched by
            // value.
            int index=tagId.indexOf(position);
            tagId.remove(index);
            tagText.remove(index);
        }

        if(tagText.size()>0){
            post1.setEnabled(true);
            post2.setEnabled(true);
            post1.setBackgroundColor(getResources().getColor(R.color.blue_new));
            post2.setBackgroundColor(getResources().getColor(R.color.blue_new));
        }else{
            post1.setEnabled(false);
            post2.setEnabled(false);
            post1.setBackgroundColor(getResources().getColor(R.color.blue_disabled));
            post2.setBackgroundColor(getResources().getColor(R.color.blue_disabled));
        }
        Log.d("list", tagText.toString());Log.d("list", tagId.toString());
    }

    /**
     * Without a checked chip, a toast is shown and the screen closes with nothing uploaded.
     * Otherwise the extras are packed for a background service and the screen closes at once,
     * while the service carries on the upload.
     */
    private void imageUpload(){
        if(globalCheckedId == null){
            Toast.makeText(getApplication(), "Failed to process this Image. Please try another image.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }else {
            // A picked video goes up with its first frame, the image shown here, as the picture.
            String videoPath = getIntent().getExtras().getString("videoPath");
            // The service is chosen by whether the launching intent carried "videoPath". For an
            // image the video extras go through as null.
            Intent service = new Intent(AddContentImage.this , videoPath == null ? AWSService.class : AWSServiceVideo.class);
            service.putExtra("videoPath" , videoPath);
            service.putExtra("videoWidth" , getIntent().getExtras().getString("videoWidth"));
            service.putExtra("videoHeight" , getIntent().getExtras().getString("videoHeight"));
            // If WriteUploadFileTask has not finished yet, globalFile is still null and this throws.
            service.putExtra("imagePath" , globalFile.toString());
            service.putExtra("description" , editableArea.getText().toString());
            // Height, width, size and colour are sent as the strings WriteUploadFileTask produced;
            // the tags extra holds the one checked chip id.
            service.putExtra("height" , globalHeight);
            service.putExtra("width" , globalWidth);
            service.putExtra("pallet" , globalColor);
            service.putExtra("size" , globalSize);
            service.putExtra("user_id" , localPitaraId);
            service.putExtra("tags" , globalCheckedId);
            startService(service);
            finish();
        }
    }

    private byte[] imageToByteArray(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Waits one second on the main thread's Handler, then opens the profile and closes this
     * screen.
     */
    private void successfullyPosted(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OpenProfile();
                finish();
            }
        }, 1000);
    }

    /**
     * The test is against a null reference, so the "null" string default read in onCreate still
     * opens the profile.
     */
    public void OpenProfile(){
        if (globalId != null) {
            Intent profile = new Intent(AddContentImage.this, Profile.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", globalId);
            bundle.putString("name", globalName);
            profile.putExtras(bundle);
            startActivity(profile);
        }
    }

    /**
     * Second Luban pass, started from SaveCroppedImageTask's background thread or from the crop
     * error fallback. Its output is handed to WriteUploadFileTask through lubanFile. On failure
     * only a toast appears, so globalFile stays null.
     */
    public void compressImage(File file){

        Luban.with(this)
                .load(file)
                .putGear(Luban.THIRD_GEAR) //setting gear
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        lubanFile=file;
                        WriteUploadFileTask mytask =new WriteUploadFileTask();
                        mytask.execute();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("def", "onError: "+e );
                        Toast.makeText(getApplication(), "Failed to process this Image. Please try another image.", Toast.LENGTH_LONG).show();
                    }
                }).launch();
    }

    /**
     * Any pause, including the screen turning off or another app coming forward, closes this
     * screen, so an edit cannot be resumed.
     */
    @Override
    protected void onPause(){
        super.onPause();
        finish();
    }


    /**
     * Writes the cropped bitmap to the cache at WebP quality 100, then starts the second
     * compression pass; the returned string is not used.
     */
    private class SaveCroppedImageTask extends AsyncTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void... params) {

            try {
                // A fixed name, so each crop overwrites the previous temp file; the content is
                // WebP despite the .jpg name.
                File f = new File(getCacheDir(), "temp"+".jpg");
                f.createNewFile();
                Bitmap  bitmap = globalCropped;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, stream);
                byte[] byteArray = stream.toByteArray();

                FileOutputStream fos = new FileOutputStream(f);
                fos.write(byteArray);
                fos.flush();
                fos.close();
                // Luban's result then runs WriteUploadFileTask, which writes the file that is uploaded.
                compressImage(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "task finished";
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Decodes Luban's second output and records its width and height. It starts colour extraction
     * and writes the bitmap at WebP quality 10 to a fresh cache file, then records that file's
     * byte size. onPostExecute then shows the file and swaps the sheet spinners for the post
     * buttons.
     */
    private class WriteUploadFileTask extends AsyncTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void... params) {

            try {
                // A random name gives each run its own file, so no earlier upload file is
                // overwritten.
                UUID uuid = UUID.randomUUID();
                File f = new File(getCacheDir(), uuid+".jpg");
                f.createNewFile();
                Bitmap  bitmap = BitmapFactory.decodeFile(lubanFile.getPath());
                globalWidth=Integer.toString(bitmap.getWidth());
                globalHeight=Integer.toString(bitmap.getHeight());

                // Palette.generate with a listener works asynchronously, so globalColor is set
                // only when onGenerated runs, possibly after this task has returned.
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    public void onGenerated(Palette palette) {
                        // Takes the dark vibrant swatch, with white when there is none, and drops
                        // the alpha byte. Example: 0xFF1A2B3C becomes 0x1A2B3C and is formatted as
                        // "#1A2B3C".
                        int color = palette.getDarkVibrantColor(getResources().getColor(R.color.colorWhite)) & 0xffffff;
                        String hex = String.format("#%06X", color);
                        globalColor=hex;
                        Log.d("dfsd", "onGenerated: ");
                        Log.d("dfsd", "onGenerated: ");

                    }
                });

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.WEBP, 10, stream);
                byte[] byteArray = stream.toByteArray();
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(byteArray);
                fos.flush();
                fos.close();
                // The size is the written file's length in bytes as a decimal string; a 48213-byte
                // file gives "48213".
                globalSize=String.valueOf(f.length());
                // Assigned last, after the file is fully written, so a non-null globalFile always
                // names a complete upload file; onShow relies on this.
                globalFile=f;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "task finished";
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pbHeaderProgressImage.setVisibility(View.GONE);
            // The preview now shows the final quality-10 file, which is what will be uploaded.
            uri =  Uri.fromFile(globalFile);
            img.setImageURI(uri);
            // The sheet's buttons and spinners are assigned only when the sheet is first shown, so
            // they are null before that. The try covers that case, and onShow then makes the same
            // swap itself.
            try {
                progressBar_posting.setVisibility(View.GONE);
                progressBar_posting2.setVisibility(View.GONE);
                post1.setVisibility(View.VISIBLE);
                post2.setVisibility(View.VISIBLE);

            } catch (Exception e){

            }
        }
    }
}
