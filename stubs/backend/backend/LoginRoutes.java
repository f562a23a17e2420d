// Part of the backend replacement (stands in for the app's PHP backend): phone login, the Me tab's
// profile figures and the edit-profile route. user_push_update.php belongs to MainRoutes.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginRoutes {

    private static final String[] DAILY = {"daily_post", "daily_post_left", "daily_rank", "daily_referral",
            "daily_rupee_earned", "daily_time_left", "daily_total_points", "daily_points_share",
            "daily_point_referral", "total_earning", "today_earning", "tournament_rank", "ralsatia_rank"};

    private LoginRoutes() {
    }

    public static void register(Backend b) {
        State s = b.state;
        // POST mobile_number, device_id: a known number gets its user id back, a new one gets a new user.
        b.route("app-backend.example", "/api/login.php", r -> {
            String phone = r.param("mobile_number", "");
            if (phone.isEmpty()) return Res.json(new JSONArray().put(new JSONObject().put("response", "failed")));
            JSONObject u = s.userByPhone(phone);
            if (u == null) {
                u = newUser(s, phone);
                s.users.add(u);
            }
            return Res.json(new JSONArray().put(new JSONObject()
                    .put("response", "success").put("user_id", u.getString("user_id"))));
        });
        b.route("app-backend.example", "/api/user_profile.php", r -> {
            JSONObject u = s.user(r.param("user_id", ""));
            JSONArray out = new JSONArray();
            if (u != null) out.put(new JSONObject().put("money", String.valueOf(balance(u))).put("rank", u.optString("rank")));
            return Res.json(out);
        });
        b.route("portal.example", "/app/daily_user_profile.php", r -> {
            String id = r.param("user_id", "");
            JSONObject u = s.user(id);
            JSONArray out = new JSONArray();
            if (u == null) return Res.json(out);
            int posts = 0;
            for (JSONObject p : s.posts) if (p.optString("user_id").equals(id)) posts++;
            String balance = String.valueOf(balance(u));
            JSONObject o = new JSONObject()
                    .put("user_name", u.optString("user_name"))
                    .put("user_image", u.optString("user_image"))
                    .put("verified", u.optString("verified", "0"))
                    .put("description", u.optString("description"))
                    .put("posts", String.valueOf(posts))
                    .put("followers", String.valueOf(s.followers(id).size()))
                    .put("following", String.valueOf(s.following(id).size()))
                    .put("balance", balance)
                    .put("wallet", balance)
                    .put("profile_link", u.optString("profile_link"))
                    .put("referral_code", u.optString("referral_code"));
            JSONObject daily = u.optJSONObject("daily");
            for (String k : DAILY) o.put(k, daily == null ? "0" : daily.optString(k, "0"));
            return Res.json(out.put(o));
        });
        // POST user_id, user_name, description: changes the user's record.
        b.route("portal.example", "/app/edit_profile.php", r -> {
            JSONObject u = s.user(r.param("user_id", ""));
            String name = r.param("user_name", "");
            if (u == null || name.trim().isEmpty()) {
                return Res.json(new JSONArray().put(new JSONObject().put("response", "failed")));
            }
            u.put("user_name", name.trim());
            u.put("description", r.param("description", "").trim());
            return Res.json(new JSONArray().put(new JSONObject().put("response", "success")));
        });
    }

    private static JSONObject newUser(State s, String phone) throws JSONException {
        String id = State.nextId(s.users, "user_id");
        return new JSONObject()
                .put("user_id", id)
                .put("user_name", "User " + id)
                .put("user_image", "https://assets.example/profile.png")
                .put("phone", phone)
                .put("rank", String.valueOf(s.users.size() + 1))
                .put("rank_all", String.valueOf(s.users.size() + 1))
                .put("description", "")
                .put("referral_code", "RAL" + id)
                .put("profile_link", "http://portal.example/u/" + id);
    }

    /** The sum of the user's wallet entries. */
    static long balance(JSONObject u) {
        long sum = 0;
        JSONArray w = u.optJSONArray("wallet");
        for (int i = 0; w != null && i < w.length(); i++) sum += State.number(w.optJSONObject(i).optString("amount"), 0);
        return sum;
    }
}
