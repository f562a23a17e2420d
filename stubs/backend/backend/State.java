// Part of the backend replacement (stands in for the app's PHP backend's database): the in-memory state.
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend's data, parsed afresh from stubs/backend-data/seed.json on every Backend.start().
 * Records are org.json objects with the field names the app's parsers read (see seed.json); route
 * classes read and change them in place (handlers run one at a time, holding this object's lock).
 */
public final class State {
    /** user_id, user_name, user_image, phone, verified, rank, rank_all, following [ids], wallet [entries], daily {...}, ... */
    public final List<JSONObject> users;
    /** id, type, coding, user_id, tag, language, text/media fields, counts, liked_by [user ids] */
    public final List<JSONObject> posts;
    /** id, text, image, bgcolor, language, values [{id, text}] */
    public final List<JSONObject> tagGroups;
    /** to_user_id plus the fields NotificationAdapter shows */
    public final List<JSONObject> notifications;
    /** the feed's non-post rows (codings 54, 55, 56, 57) */
    public final List<JSONObject> feedExtras;

    State(File seedFile) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        users = list(seed, "users");
        posts = list(seed, "posts");
        tagGroups = list(seed, "tag_groups");
        notifications = list(seed, "notifications");
        feedExtras = list(seed, "feed_extras");
    }

    private static List<JSONObject> list(JSONObject seed, String key) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = seed.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    public JSONObject user(String userId) {
        return find(users, "user_id", userId);
    }

    public JSONObject userByPhone(String phone) {
        return find(users, "phone", phone);
    }

    public JSONObject post(String id) {
        return find(posts, "id", id);
    }

    /** The tag group holding the tag (one of its "values") of this id, and that tag; null when none does. */
    public JSONObject[] tag(String id) {
        for (JSONObject g : tagGroups) {
            JSONArray values = g.optJSONArray("values");
            for (int i = 0; values != null && i < values.length(); i++) {
                JSONObject v = values.optJSONObject(i);
                if (v.optString("id").equals(id)) return new JSONObject[]{g, v};
            }
        }
        return null;
    }

    public static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) if (o.optString(key).equals(value)) return o;
        return null;
    }

    /** Users whose "following" list holds userId. */
    public List<JSONObject> followers(String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : users) if (strings(u.optJSONArray("following")).contains(userId)) out.add(u);
        return out;
    }

    /** Users that userId follows. */
    public List<JSONObject> following(String userId) {
        List<JSONObject> out = new ArrayList<>();
        JSONObject me = user(userId);
        if (me == null) return out;
        for (String id : strings(me.optJSONArray("following"))) {
            JSONObject u = user(id);
            if (u != null) out.add(u);
        }
        return out;
    }

    /** One past the largest numeric value of key in list, as a string ("1" for an empty list). */
    public static String nextId(List<JSONObject> list, String key) {
        long max = 0;
        for (JSONObject o : list) max = Math.max(max, number(o.optString(key), 0));
        return String.valueOf(max + 1);
    }

    /** A whole number written as text; otherwise when it is not one. */
    public static long number(String s, long otherwise) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Page number version (1-based, as the app's "version=" counts) of size items; empty past the end. */
    public static <T> List<T> page(List<T> list, int version, int size) {
        int from = Math.max(0, (version - 1) * size);
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    public static List<String> strings(JSONArray a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optString(i));
        return out;
    }
}
