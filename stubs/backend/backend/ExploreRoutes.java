// Part of the backend replacement (stands in for the app's PHP backend hosts): the explore tab's tag groups.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** starline_tag.php?lang=N: the tag groups of that language (PostingRoutes' tag_upload.php answers the same). */
public final class ExploreRoutes {

    private ExploreRoutes() {
    }

    public static void register(Backend b) {
        b.route("starline-media.example", "/starline/starline_tag.php", req -> groups(b.state, req));
    }

    /** The tag groups of the request's language (lang, default 1), "values" as the text of a JSON array. */
    static Res groups(State s, Req req) throws JSONException {
        String lang = req.param("lang", "1");
        JSONArray out = new JSONArray();
        for (JSONObject g : s.tagGroups) {
            if (!g.optString("language").equals(lang)) continue;
            out.put(new JSONObject()
                    .put("id", g.optString("id"))
                    .put("text", g.optString("text"))
                    .put("image", g.optString("image"))
                    .put("bgcolor", g.optString("bgcolor"))
                    .put("values", g.optJSONArray("values").toString()));
        }
        return Res.json(out);
    }
}
