/*
 * Checks that Main2Activity loads the image whose URL it gets in the "key" extra, fetching it from
 * the Backend; the URL is taken from the first seeded post with a non-empty image_url.
 */
package com.ralsatia;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    private Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        // Glide is stopped before the backend, so no image load is left running against a stopped
        // backend.
        Glide.tearDown();
        backend.stop();
    }

    @Test
    public void showsTheImageGivenAsKey() throws Exception {
        String url = null;
        for (JSONObject post : backend.state.posts) {
            // optString returns "" when a post has no image_url, so such posts are skipped.
            if (!post.optString("image_url").isEmpty()) {
                url = post.getString("image_url");
                break;
            }
        }
        assertNotNull("seed has an image post", url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class).putExtra("key", url);
        // try-with-resources closes the controller, which destroys the activity when the check
        // ends.
        try (ActivityController<Main2Activity> c = Robolectric.buildActivity(Main2Activity.class, intent).setup()) {
            ImageView image = c.get().findViewById(R.id.fullImage);
            Idle.until("image shown", () -> image.getDrawable() != null);
            // The request is looked up by path alone, taken from the URL with java.net.URI.
            assertNotNull("backend served the image", backend.last(new URI(url).getPath()));
        }
    }
}
