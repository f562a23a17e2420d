// Part of the backend replacement (stands in for the app's PHP backend): the home feed and the calls
// that change a post (like, share count, report, delete), for the feed and the post detail screen.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes on api.content-service.example/ralsatia/:
 * <pre>
 * home_feed.php?version=N&amp;user_id=U&amp;lang=L      whole feed: posts of language L, newest first, PAGE a page;
 *                                                 page 1 also carries the non-post rows (codings 54..57)
 * home_feed.php?profile_id=P&amp;version=N&amp;...      that user's posts (any language)
 * home_feed.php?tag_id=T&amp;version=N&amp;...          that tag's posts (any language)
 * like_update.php?ralsatia_id=X&amp;user_id=U        U likes X once: like_count + 1
 * ralsatia_update.php?ralsatia_id=X[&amp;user_id&amp;android_id]   X shared: count and wa_count + 1
 * ralsatia_report.php?ralsatia_id=X[&amp;user_id=U] X reported (kept in the post's "reports")
 * delete_content.php?ralsatia_id=X&amp;user_id=U    the owner U deletes X
 * </pre>
 * Each answers [] (the app does not read the answer).
 * Feed rows are the post's fields plus user_name, user_image, user_text, verified (from its user),
 * like_done (1 when user_id liked it), tags_first and genre (its tag).
 */
public final class FeedRoutes {

    static final String HOST = "api.content-service.example";
    static final int PAGE = 6;

    private FeedRoutes() {
    }

    public static void register(Backend b) {
        final State s = b.state;
        b.route(HOST, "/ralsatia/home_feed.php", r -> Res.json(feed(s, r)));
        b.route(HOST, "/ralsatia/like_update.php", r -> {
            like(s, r);
            return Res.json("[]");
        });
        b.route(HOST, "/ralsatia/ralsatia_update.php", r -> {
            shared(s, r);
            return Res.json("[]");
        });
        b.route(HOST, "/ralsatia/ralsatia_report.php", r -> {
            report(s, r);
            return Res.json("[]");
        });
        b.route(HOST, "/ralsatia/delete_content.php", r -> {
            delete(s, r);
            return Res.json("[]");
        });
    }

    static JSONArray feed(State s, Req r) throws JSONException {
        String profileId = r.param("profile_id");
        String tagId = r.param("tag_id");
        String lang = r.param("lang", "1");
        String userId = r.param("user_id", "");
        int version = r.intParam("version", 1);

        List<JSONObject> chosen = new ArrayList<>();
        for (JSONObject p : s.posts) {
            if (profileId != null ? !p.optString("user_id").equals(profileId)
                    : tagId != null ? !p.optString("tag").equals(tagId)
                    : !p.optString("language").equals(lang)) {
                continue;
            }
            chosen.add(p);
        }
        Collections.sort(chosen, Comparator.comparing((JSONObject p) -> p.optString("time_created")).reversed());

        JSONArray out = new JSONArray();
        boolean extras = profileId == null && tagId == null && version == 1;
        List<JSONObject> rest = new ArrayList<>(extras ? s.feedExtras : Collections.<JSONObject>emptyList());
        // the circles row first, then one more non-post row after every second post
        if (!rest.isEmpty() && rest.get(0).optInt("coding") == 54) out.put(extra(s, rest.remove(0), userId));
        List<JSONObject> page = State.page(chosen, version, PAGE);
        for (int i = 0; i < page.size(); i++) {
            out.put(row(s, page.get(i), userId));
            if (i % 2 == 1 && !rest.isEmpty()) out.put(extra(s, rest.remove(0), userId));
        }
        return out;
    }

    static JSONObject row(State s, JSONObject p, String userId) throws JSONException {
        JSONObject row = new JSONObject(p.toString());
        row.remove("liked_by");
        row.remove("reports");
        JSONObject u = s.user(p.optString("user_id"));
        row.put("user_name", u == null ? "" : u.optString("user_name"));
        row.put("user_image", u == null ? "" : u.optString("user_image"));
        row.put("verified", u == null ? "0" : u.optString("verified", "0"));
        row.put("user_text", p.optString("time_created"));
        row.put("like_done", State.strings(p.optJSONArray("liked_by")).contains(userId) ? 1 : 0);
        JSONObject[] groupAndTag = s.tag(p.optString("tag"));
        JSONArray genre = new JSONArray();
        if (groupAndTag != null) {
            JSONObject tag = new JSONObject().put("id", p.optString("tag")).put("name", groupAndTag[1].optString("text"));
            row.put("tags_first", tag);
            genre.put(tag);
        }
        row.put("genre", genre);
        return row;
    }

    private static JSONObject extra(State s, JSONObject e, String userId) throws JSONException {
        JSONObject row = new JSONObject(e.toString());
        if (e.optInt("coding") == 55) {
            // the day's top three users by points
            List<JSONObject> users = new ArrayList<>(s.users);
            Collections.sort(users, Comparator.comparingLong((JSONObject u) -> points(u)).reversed());
            JSONArray top = new JSONArray();
            for (int i = 0; i < 3 && i < users.size(); i++) {
                JSONObject u = users.get(i);
                JSONObject daily = u.optJSONObject("daily");
                top.put(new JSONObject().put("rank", String.valueOf(i + 1)).put("profile_image", u.optString("user_image"))
                        .put("name", u.optString("user_name")).put("earning", daily == null ? "0" : daily.optString("daily_rupee_earned", "0")));
            }
            row.put("home_tournaments", top);
        }
        if (e.optInt("coding") == 56) {
            JSONObject u = s.user(userId);
            JSONObject daily = u == null ? null : u.optJSONObject("daily");
            row.put("friend_referral", daily == null ? "0" : daily.optString("daily_referral", "0"));
            row.put("friend_earning", daily == null ? "0" : daily.optString("daily_point_referral", "0"));
        }
        return row;
    }

    private static long points(JSONObject u) {
        JSONObject daily = u.optJSONObject("daily");
        return daily == null ? 0 : State.number(daily.optString("daily_total_points", "0"), 0);
    }

    private static void plusOne(JSONObject p, String key) throws JSONException {
        p.put(key, String.valueOf(Integer.parseInt(p.optString(key, "0")) + 1));
    }

    /** A signed-in user likes the post once. */
    static void like(State s, Req r) throws JSONException {
        JSONObject p = s.post(r.param("ralsatia_id", ""));
        String userId = r.param("user_id");
        if (p == null || s.user(userId) == null) return;
        JSONArray likedBy = p.optJSONArray("liked_by");
        if (likedBy == null) p.put("liked_by", likedBy = new JSONArray());
        if (State.strings(likedBy).contains(userId)) return;
        likedBy.put(userId);
        plusOne(p, "like_count");
    }

    static void shared(State s, Req r) throws JSONException {
        JSONObject p = s.post(r.param("ralsatia_id", ""));
        if (p == null) return;
        plusOne(p, "wa_count");
        plusOne(p, "count");
    }

    static void report(State s, Req r) throws JSONException {
        JSONObject p = s.post(r.param("ralsatia_id", ""));
        if (p == null) return;
        JSONArray reports = p.optJSONArray("reports");
        if (reports == null) p.put("reports", reports = new JSONArray());
        reports.put(r.param("user_id", ""));
    }

    /** Only the post's owner deletes it. */
    static void delete(State s, Req r) {
        JSONObject p = s.post(r.param("ralsatia_id", ""));
        String userId = r.param("user_id");
        if (p != null && s.user(userId) != null && p.optString("user_id").equals(userId)) s.posts.remove(p);
    }
}
