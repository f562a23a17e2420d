// Part of the backend replacement (stands in for the app's PHP backend hosts): the start's routes,
// a user's notifications and the push token kept per user.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/** notifications.php (MainActivity) and user_push_update.php (token refresh and login, on any host). */
public final class MainRoutes {

    private MainRoutes() {
    }

    public static void register(Backend b) {
        final State s = b.state;
        // The signed-in user's notifications, newest first as seeded, in the fields NotificationAdapter reads.
        b.route("api.backend.example", "/app/notifications.php", req -> {
            String userId = req.param("user_id", "");
            JSONArray out = new JSONArray();
            for (JSONObject n : s.notifications) {
                if (!n.optString("to_user_id").equals(userId)) continue;
                JSONObject o = new JSONObject(n.toString());
                o.remove("to_user_id");
                o.put("right_pic", o.optString("right_image").isEmpty() ? "0" : "1");
                out.put(o);
            }
            return Res.json(out);
        });
        // Keeps the token on the user's record ("gcm_id"); an unknown user (0 when signed out) keeps nothing.
        b.route("*", "/api/user_push_update.php", req -> {
            JSONObject user = s.user(req.param("user_id", "0"));
            if (user != null) user.put("gcm_id", req.param("gcm_id", ""));
            return Res.json("[]");
        });
    }
}
