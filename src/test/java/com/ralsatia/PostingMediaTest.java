/*
 * Tests of posting pictures and videos: AddContentImage crops and tags a picture and starts
 * AWSService or AWSServiceVideo, which put the files in S3 and then post a form to the backend,
 * checked field by field and byte by byte. Native graphics mode makes Bitmap, PNG compression and
 * Palette work on real pixels. png writes a solid-colour picture into the app's files dir, post
 * drives AddContentImage and returns the upload service intent it started, upload builds such an
 * intent directly, and get downloads a URL so stored bytes can be compared with local files.
 * Robolectric only records started services, so each test builds and runs the service itself.
 */
package com.ralsatia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.ralsatia.services.AWSService;
import com.ralsatia.services.AWSServiceVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Req;
import backend.Res;

/** AddContentImage + AWSService and AWSServiceVideo: files to S3 (real AWS SDK), then the post. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostingMediaTest {
    /**
     * The bucket prefix that every uploaded file's URL must start with, followed by "public/".
     */
    private static final String S3 = "https://s3.ap-south-1.amazonaws.com/example-userfiles-bucket/";

    private Backend backend;
    /**
     * The Robolectric application, used for files, preferences and system services.
     */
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


    /**
     * Writes a w×h ARGB_8888 bitmap of one colour as PNG into the files dir, replacing any file of
     * that name; the quality 100 has no effect, since PNG is lossless.
     */
    private File png(String name, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Downloads the whole body at a URL, so stored bytes can be compared with local files.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * True once the notification manager holds no notifications, i.e. the service's progress
     * notification has been removed.
     */
    private boolean notificationGone() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).size() == 0;
    }

    /** AddContentImage as the user drives it: the caption first, crop, the tag sheet, a tag, post. Gives the upload service's intent. */
    private Intent post(Intent start, String text, int tag, Class<?> service) {
        // Waits for the picture to load into the crop view before anything is tapped.
        AddContentImage a = Robolectric.buildActivity(AddContentImage.class, start).setup().get();
        ImageView crop = a.findViewById(R.id.cropImageView);
        Idle.until(() -> crop.getDrawable() != null);
        EditText caption = a.findViewById(R.id.editableArea); // the caption is written before the first tap
        shadowOf(a).setCurrentFocus(caption);
        // A single ACTION_DOWN at (1,1) with times 0, given to the focused caption field.
        caption.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        caption.setText(text);

        a.findViewById(R.id.textProgress).performClick(); // crop, then the WebP steps
        ImageView done = a.findViewById(R.id.imagepost);
        // The cropped result is shown in imagepost once processing ends.
        Idle.until(() -> done.getDrawable() != null);
        // No toast at all means the crop went through without the fallback.
        assertNull("cropped without the fallback", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.textProgress).performClick(); // the tag sheet
        Dialog sheet = ShadowDialog.getLatestDialog();
        LinearLayout groups = sheet.findViewById(R.id.newlayout);
        // The sheet fills its tag groups after it opens, so the wait precedes the tap.
        Idle.until(() -> groups.getChildCount() > 0);
        // The tag buttons have view ids equal to their tag numbers: tapping id 203 must later send
        // tags "203".
        sheet.findViewById(tag).performClick();
        sheet.findViewById(R.id.post1).performClick();

        Intent upload = null; // besides Play services' own
        // The last started intent whose component is the given service wins; null if none.
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName())) upload = i;
        }
        return upload;
    }

    @Test
    public void imagePostGoesToS3AndImageUpload() throws Exception {
        app.getSharedPreferences(app.getString(R.string.preference_file_name), Context.MODE_PRIVATE)
                .edit().putString("ralsatia_id", "2").commit();
        File picked = png("picked.png", 300, 200, Color.rgb(10, 40, 110));
        // A 300×200 blue picture, captioned "Blue sky" and tagged 203, posted by user 2.
        Intent upload = post(new Intent(app, AddContentImage.class).putExtra("path", picked.getPath()), "Blue sky", 203, AWSService.class);
        assertNotNull("AWSService started", upload);
        // The recorded intent is handed to a service the test builds and runs itself.
        Robolectric.buildIntentService(AWSService.class, upload).create().handleIntent();
        // Done once the image post has arrived and the progress notification is gone.
        Idle.until(() -> backend.last("/api/image_upload_app.php") != null && notificationGone());

        Req req = backend.last("/api/image_upload_app.php");
        // The imagePath extra names the final file, whose width, height and byte size the request
        // must carry.
        File last = new File(upload.getStringExtra("imagePath"));
        Bitmap fin = BitmapFactory.decodeFile(last.getPath());
        assertEquals(String.valueOf(fin.getWidth()), req.param("width"));
        assertEquals(String.valueOf(fin.getHeight()), req.param("height"));
        assertEquals(String.valueOf(last.length()), req.param("size"));
        // the colour is read before the last lossy WebP step: compare with the final file's, channel by channel
        int dark = Palette.from(fin).generate().getDarkVibrantColor(Color.WHITE);
        int sent = Color.parseColor(req.param("color"));
        // Each channel may differ by up to 16, e.g. a sent blue of 110 against 100 from the final
        // file still passes.
        assertTrue(req.param("color"), Math.abs(Color.red(sent) - Color.red(dark)) <= 16
                && Math.abs(Color.green(sent) - Color.green(dark)) <= 16 && Math.abs(Color.blue(sent) - Color.blue(dark)) <= 16);
        // The source colour's blue is 110, so the colour sent must still be clearly blue.
        assertTrue(Color.blue(sent) > 80);
        assertEquals("203", req.param("tags"));
        assertEquals("2", req.param("user_id"));
        assertEquals("Blue sky", req.param("description"));
        assertTrue(req.param("name").startsWith(S3 + "public/"));
        // The file stored under the posted name must match the final local file byte for byte.
        assertArrayEquals(Files.readAllBytes(last.toPath()), get(req.param("name")));
        assertTrue("post over https", req.tls);
    }

    /** What AddContentImage hands the upload services, for a picture (and a video) already on disk. */
    private Intent upload(Class<?> service, File image, String text) {
        // Fixed extras that do not depend on the picture, except its path and byte size; every
        // intent carries clip.mp4 as videoPath.
        return new Intent(app, service).putExtra("imagePath", image.getPath()).putExtra("description", text)
                .putExtra("user_id", "2").putExtra("tags", "203").putExtra("height", "20").putExtra("width", "30")
                .putExtra("pallet", "#224466").putExtra("size", String.valueOf(image.length()))
                .putExtra("videoPath", Backend.mediaFile("clip.mp4").getPath()).putExtra("videoWidth", "64").putExtra("videoHeight", "36");
    }

    @Test
    public void uploadsQueuedInOneServiceKeepTheirOwnFilesAndCaptions() throws Exception {
        // The AWS client is initialized here because no activity has done it in these tests.
        AWSMobileClient.getInstance().initialize(app).execute();
        File red = png("red.png", 30, 20, Color.RED), green = png("green.png", 30, 20, Color.GREEN);
        for (Class<? extends IntentService> type : Arrays.asList(AWSService.class, AWSServiceVideo.class)) {
            IntentService service = Robolectric.buildIntentService(type).create().get(); // both handled on its own thread
            // Two requests with start ids 1 and 2 are queued on the same service instance.
            service.onStartCommand(upload(type, red, "Red"), 0, 1);
            service.onStartCommand(upload(type, green, "Green"), 0, 2);
        }
        // Both services must post twice.
        Idle.until(() -> backend.all("/api/image_upload_app.php").size() == 2 && backend.all("/api/video_upload_app.php").size() == 2);

        for (String path : new String[]{"/api/image_upload_app.php", "/api/video_upload_app.php"}) {
            List<Req> posts = backend.all(path);
            // The two uploads of each service must be stored under different names.
            assertTrue(path, !posts.get(0).param("name").equals(posts.get(1).param("name")));
            for (Req post : posts) {
                // Each post is matched to its picture by caption; the video post carries the
                // picture under image_url, the image post under name.
                File picture = post.param("description").equals("Red") ? red : green;
                assertArrayEquals(path, Files.readAllBytes(picture.toPath()), get(post.param(path.contains("video") ? "image_url" : "name")));
            }
        }
    }

    @Test
    public void aFailedTransferSaysSo() throws Exception {
        AWSMobileClient.getInstance().initialize(app).execute();
        // Both the regional host and the bucket's own host answer 403, so the upload fails
        // whichever way the SDK addresses the bucket.
        backend.route("s3.ap-south-1.amazonaws.com", "/*", r -> Res.status(403, "AccessDenied"));
        backend.route("example-userfiles-bucket.s3.ap-south-1.amazonaws.com", "/*", r -> Res.status(403, "AccessDenied"));
        File picture = png("any.png", 30, 20, Color.BLUE);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Class<? extends IntentService> service : Arrays.asList(AWSService.class, AWSServiceVideo.class)) {
            // Cleared per service, so the wait below sees that service's own toast.
            ShadowToast.reset();
            Robolectric.buildIntentService(service, upload(service, picture, "Blue")).create().handleIntent();
            Idle.until(() -> "Failed to upload".equals(ShadowToast.getTextOfLatestToast()));
            // The failure notification has id 10011 and the title "Failed!".
            assertEquals("Failed!", shadowOf(nm).getNotification(10011).extras.getString(Notification.EXTRA_TITLE));
        }
    }

    @Test
    public void aPictureThatCannotBeReadIsRefusedWithoutClosingTheScreen() throws Exception {
        File broken = new File(app.getFilesDir(), "broken.png");
        // A file named .png whose bytes are not an image.
        Files.write(broken.toPath(), "not a picture".getBytes());
        AddContentImage a = Robolectric.buildActivity(AddContentImage.class, new Intent(app, AddContentImage.class).putExtra("path", broken.getPath())).setup().get();
        Idle.rounds(10); // Luban gives up on it
        ShadowToast.reset();
        // Tapping crop on the unreadable picture must show the error toast and leave the screen
        // open.
        a.findViewById(R.id.textProgress).performClick();
        Idle.rounds(10);
        assertEquals("Failed to process this Image. Please try another image.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aVideoPickedInMainActivityGoesToS3WithItsFirstFrameAndComesBackInTheFeed() throws Exception {
        app.getSharedPreferences(app.getString(R.string.preference_file_name), Context.MODE_PRIVATE)
                .edit().putString("ralsatia_id", "3").commit();
        // The clip's bytes, served for the content URI and later compared with what S3 holds.
        byte[] clip = Files.readAllBytes(Backend.mediaFile("clip.mp4").toPath());
        Uri uri = Uri.parse("content://media/external/video/media/9");
        // the device's decoder is the host's part: Robolectric's retriever gives the frame and the size
        Bitmap first = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        // A 64×36 red frame at time 0, plus width and height metadata, registered for the clip's
        // URI.
        first.eraseColor(Color.rgb(200, 30, 30));
        ShadowMediaMetadataRetriever.addFrame(app, uri, 0, first);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "36");
        Intent upload;
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity m = c.get();
            m.showContentAdd();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2); // Video
            ShadowActivity.IntentForResult picker = shadowOf(m).getNextStartedActivityForResult();
            assertEquals("video/*", picker.intent.getType());
            shadowOf(m.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(clip));
            shadowOf(m).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
            // The activity MainActivity starts with the picked clip is driven like a picture post,
            // captioned "Waves" and tagged 202.
            upload = post(shadowOf(m).getNextStartedActivity(), "Waves", 202, AWSServiceVideo.class);
        }
        assertNotNull("AWSServiceVideo started", upload);
        Robolectric.buildIntentService(AWSServiceVideo.class, upload).create().handleIntent();
        Idle.until(() -> backend.last("/api/video_upload_app.php") != null && notificationGone());

        Req post = backend.last("/api/video_upload_app.php");
        assertTrue("post over https", post.tls);
        List<Req> all = backend.requests();
        // The last PUT of an .mp4 and the last PUT of a .png are located among all recorded
        // requests and must come in the order video, frame, form post.
        int mp4 = -1, png = -1, form = all.indexOf(post);
        for (int i = 0; i < all.size(); i++) {
            if (!all.get(i).method.equals("PUT")) continue;
            if (all.get(i).path.endsWith(".mp4")) mp4 = i;
            if (all.get(i).path.endsWith(".png")) png = i;
        }
        assertTrue("video, then its frame, then the post: " + mp4 + " " + png + " " + form, 0 <= mp4 && mp4 < png && png < form);
        assertArrayEquals(clip, get(post.param("name")));
        // image_url must hold the frame file named by imagePath.
        assertArrayEquals(Files.readAllBytes(new File(upload.getStringExtra("imagePath")).toPath()), get(post.param("image_url")));
        assertEquals("64", post.param("videoWidth"));
        assertEquals("36", post.param("videoHeight"));
        assertEquals("Waves", post.param("description"));
        assertEquals("202", post.param("tags"));

        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            RecyclerView feed = c.get().findViewById(R.id.list1);
            // The feed is read once it has more than one item and position 1 is bound.
            Idle.until(() -> feed.getAdapter().getItemCount() > 1 && feed.findViewHolderForAdapterPosition(1) != null);
            // The new video post must be shown at position 1 with view type 53 and the caption
            // "Waves".
            assertEquals(53, feed.getAdapter().getItemViewType(1)); // newest first, after the circles
            assertEquals("Waves", ((TextView) feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_description)).getText().toString());
        }
    }
}
