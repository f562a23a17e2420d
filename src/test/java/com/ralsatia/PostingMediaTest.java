package com.ralsatia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.graphics.Palette;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.ralsatia.services.AWSService;
import com.ralsatia.services.AWSServiceVideo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import backend.Backend;
import backend.Req;

/** AddContentImage + AWSService and AWSServiceVideo: files to S3 (real AWS SDK), then the post. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostingMediaTest {
    private static final String S3 = "https://s3.ap-south-1.amazonaws.com/example-userfiles-bucket/";

    private Backend backend;
    private Application app;

    @Before
    public void setUp() {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.stop();
    }


    private File png(String name, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private boolean notificationGone() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).size() == 0;
    }

    @Test
    public void imagePostGoesToS3AndImageUpload() throws Exception {
        app.getSharedPreferences(app.getString(R.string.preference_file_name), Context.MODE_PRIVATE)
                .edit().putString("ralsatia_id", "2").commit();
        File picked = png("picked.png", 300, 200, Color.rgb(10, 40, 110));
        Intent start = new Intent(app, AddContentImage.class).putExtra("path", picked.getPath());
        AddContentImage a = Robolectric.buildActivity(AddContentImage.class, start).setup().get();
        ImageView crop = a.findViewById(R.id.cropImageView);
        Idle.until(() -> crop.getDrawable() != null);
        EditText caption = a.findViewById(R.id.editableArea); // the caption is written before the first tap
        shadowOf(a).setCurrentFocus(caption);
        caption.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        caption.setText("Blue sky");

        a.findViewById(R.id.textProgress).performClick(); // crop, then the WebP steps
        ImageView done = a.findViewById(R.id.imagepost);
        Idle.until(() -> done.getDrawable() != null);
        assertNull("cropped without the fallback", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.textProgress).performClick(); // the tag sheet
        Dialog sheet = ShadowDialog.getLatestDialog();
        LinearLayout groups = sheet.findViewById(R.id.newlayout);
        Idle.until(() -> groups.getChildCount() > 0);
        sheet.findViewById(203).performClick();
        sheet.findViewById(R.id.post1).performClick();

        Intent upload = null; // besides Play services' own
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(AWSService.class.getName())) upload = i;
        }
        assertNotNull("AWSService started", upload);
        Robolectric.buildIntentService(AWSService.class, upload).create().handleIntent();
        Idle.until(() -> backend.last("/api/image_upload_app.php") != null && notificationGone());

        Req req = backend.last("/api/image_upload_app.php");
        File last = new File(upload.getStringExtra("imagePath"));
        Bitmap fin = BitmapFactory.decodeFile(last.getPath());
        assertEquals(String.valueOf(fin.getWidth()), req.param("width"));
        assertEquals(String.valueOf(fin.getHeight()), req.param("height"));
        assertEquals(String.valueOf(last.length()), req.param("size"));
        // the colour is read before the last lossy WebP step: compare with the final file's, channel by channel
        int dark = Palette.from(fin).generate().getDarkVibrantColor(Color.WHITE);
        int sent = Color.parseColor(req.param("color"));
        assertTrue(req.param("color"), Math.abs(Color.red(sent) - Color.red(dark)) <= 16
                && Math.abs(Color.green(sent) - Color.green(dark)) <= 16 && Math.abs(Color.blue(sent) - Color.blue(dark)) <= 16);
        assertTrue(Color.blue(sent) > 80);
        assertEquals("203", req.param("tags"));
        assertEquals("2", req.param("user_id"));
        assertEquals("Blue sky", req.param("description"));
        assertTrue(req.param("name").startsWith(S3 + "public/"));
        assertArrayEquals(Files.readAllBytes(last.toPath()), get(req.param("name")));
        JSONObject post = backend.state.posts.get(0);
        assertEquals(req.param("name"), post.getString("image_url"));
        assertEquals(50, post.getInt("coding"));
    }

    @Test
    public void videoIntentUploadsVideoThenThumbnailThenPosts() throws Exception {
        File video = new File(app.getFilesDir(), "clip.mp4");
        Files.copy(Backend.mediaFile("clip.mp4").toPath(), video.toPath());
        File thumb = png("thumb.png", 64, 36, Color.rgb(200, 30, 30));
        // nothing in the app starts this service or sets up AWSMobileClient before it: the harness does
        AWSMobileClient.getInstance().initialize(app).execute();
        Intent intent = new Intent(app, AWSServiceVideo.class)
                .putExtra("videoPath", video.getPath()).putExtra("imagePath", thumb.getPath())
                .putExtra("description", "Waves").putExtra("user_id", "3").putExtra("tags", "202")
                .putExtra("videoHeight", "36").putExtra("videoWidth", "64").putExtra("pallet", "#C81E1E");
        Robolectric.buildIntentService(AWSServiceVideo.class, intent).create().handleIntent();
        Idle.until(() -> backend.last("/api/video_upload_app.php") != null && notificationGone());

        Req post = backend.last("/api/video_upload_app.php");
        List<Req> all = backend.requests();
        int mp4 = -1, png = -1, form = all.indexOf(post);
        for (int i = 0; i < all.size(); i++) {
            if (!all.get(i).method.equals("PUT")) continue;
            if (all.get(i).path.endsWith(".mp4")) mp4 = i;
            if (all.get(i).path.endsWith(".png")) png = i;
        }
        assertTrue("video, then thumbnail, then the post: " + mp4 + " " + png + " " + form, 0 <= mp4 && mp4 < png && png < form);
        assertArrayEquals(Files.readAllBytes(video.toPath()), get(post.param("name")));
        assertArrayEquals(Files.readAllBytes(thumb.toPath()), get(post.param("image_url")));
        JSONObject added = backend.state.posts.get(0);
        assertEquals(53, added.getInt("coding"));
        assertEquals(post.param("name"), added.getString("video_url"));
        assertEquals("64", added.getString("width"));
        assertNotNull(added.getString("image_url"));
    }
}
