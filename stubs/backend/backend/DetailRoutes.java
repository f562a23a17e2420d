// Part of the backend replacement (stands in for the app's PHP backend): the post detail screen's routes.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MD_Swipe's pager: related.php answers the post asked for first, then up to RELATED other posts of the
 * same tag, newest first; single_content.php answers one post (the pages after the first load theirs
 * by id). Both answer a JSON array of rows with the fields MD_Swipe and the Sample*Fragments read, and
 * like_done for the asking user; an unknown (or deleted) post gives an empty array.
 */
public final class DetailRoutes {

    static final String HOST = "api.content-service.example";
    static final int RELATED = 10;

    private DetailRoutes() {
    }

    public static void register(Backend b) {
        b.route(HOST, "/ralsatia/related.php", r -> related(b.state, r));
        b.route(HOST, "/ralsatia/single_content.php", r -> single(b.state, r));
    }

    static Res related(State s, Req r) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject root = s.post(r.param("ralsatia_id", ""));
        if (root == null) return Res.json(out);
        String user = r.param("user_id", "");
        out.put(row(s, root, user));
        for (int i = s.posts.size() - 1; i >= 0 && out.length() <= RELATED; i--) {
            JSONObject p = s.posts.get(i);
            if (p != root && p.optString("tag").equals(root.optString("tag"))) out.put(row(s, p, user));
        }
        return Res.json(out);
    }

    static Res single(State s, Req r) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject p = s.post(r.param("ralsatia_id", ""));
        if (p != null) out.put(row(s, p, r.param("user_id", "")));
        return Res.json(out);
    }

    static JSONObject row(State s, JSONObject p, String userId) throws JSONException {
        JSONObject u = s.user(p.optString("user_id"));
        JSONObject o = new JSONObject();
        o.put("id", p.optString("id"));
        o.put("type", p.optString("type"));
        o.put("user_id", p.optString("user_id"));
        o.put("user_name", u == null ? "" : u.optString("user_name"));
        o.put("user_image", u == null ? "" : u.optString("user_image"));
        o.put("rank_all", u == null ? "" : u.optString("rank_all"));
        for (String k : new String[]{"text_description", "image_url", "video_url", "video_share_url", "like_count",
                "count", "comment", "share_link", "width"}) {
            o.put(k, p.optString(k));
        }
        o.put("like_done", State.strings(p.optJSONArray("liked_by")).contains(userId) ? 1 : 0);
        return o;
    }
}
