// Part of the backend replacement (stands in for the app's PHP backend hosts): the routes ChatActivity calls.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * backend.example/api/comment_user.php?user_id=N: [{user_name, user_image}] of that user (the name and photo
 * shown on the user's comments and chat messages); [] for an unknown user.
 * backend.example/api/chat_allow.php?user_id=N: [{chat_allow}] from that user's record ("1": blocked from
 * commenting and chatting); [] for an unknown user.
 */
public final class ChatRoutes {

    private ChatRoutes() {
    }

    public static void register(Backend b) {
        b.route("backend.example", "/api/comment_user.php", req -> {
            JSONArray out = new JSONArray();
            JSONObject u = b.state.user(req.param("user_id", ""));
            if (u != null) {
                out.put(new JSONObject().put("user_name", u.optString("user_name"))
                        .put("user_image", u.optString("user_image")));
            }
            return Res.json(out);
        });
        b.route("backend.example", "/api/chat_allow.php", req -> {
            JSONArray out = new JSONArray();
            JSONObject u = b.state.user(req.param("user_id", ""));
            if (u != null) {
                out.put(new JSONObject().put("chat_allow", u.optString("chat_allow", "0")));
            }
            return Res.json(out);
        });
    }
}
