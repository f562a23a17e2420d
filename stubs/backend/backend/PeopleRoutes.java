// Part of the backend replacement (stands in for the app's PHP backend): user lists, user search,
// followers and following, and the wallet (balance and history).
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes on api.backend.example/app/:
 * <pre>
 * user_list.php?version=N                 every user by rank_all, PAGE a page
 * search_user.php?text=T                  users whose name contains T (any case), by rank_all
 * follow_users.php?user_id=U&amp;version=N   users U could follow (not U, not followed yet) by rank, PAGE a page
 * followers.php?user_id=U&amp;version=N      users following U, PAGE a page
 * following.php?user_id=U&amp;version=N      users U follows, PAGE a page
 * wallet_top.php?user_id=U                [{wallet_amount (sum of U's wallet entries), withdraw, redeem_text}];
 *                                         an unknown user (-1 when signed out) gets 0, "0" and a login prompt
 * wallet_bottom.php?user_id=U&amp;version=N  U's wallet entries (count, date, description, amount), WALLET_PAGE a page
 * </pre>
 * User rows carry user_id, user_name, user_image, rank and rank_all. A page is long enough to fill a
 * phone's list (360x640dp), so that the list scrolls and asks for the next page.
 */
public final class PeopleRoutes {

    static final String HOST = "api.backend.example";
    static final int PAGE = 10;
    static final int WALLET_PAGE = 10;
    static final String SIGNED_OUT_TEXT = "Please login/signup to redeem";

    private PeopleRoutes() {
    }

    public static void register(Backend b) {
        final State s = b.state;
        b.route(HOST, "/app/user_list.php", r -> Res.json(rows(State.page(byRank(s.users, "rank_all"), version(r), PAGE))));
        b.route(HOST, "/app/search_user.php", r -> Res.json(rows(byRank(search(s, r.param("text", "")), "rank_all"))));
        b.route(HOST, "/app/follow_users.php", r -> Res.json(rows(State.page(byRank(toFollow(s, r.param("user_id", "")), "rank"), version(r), PAGE))));
        b.route(HOST, "/app/followers.php", r -> Res.json(rows(State.page(s.followers(r.param("user_id", "")), version(r), PAGE))));
        b.route(HOST, "/app/following.php", r -> Res.json(rows(State.page(s.following(r.param("user_id", "")), version(r), PAGE))));
        b.route(HOST, "/app/wallet_top.php", r -> Res.json(walletTop(s.user(r.param("user_id", "")))));
        b.route(HOST, "/app/wallet_bottom.php", r -> Res.json(walletBottom(s.user(r.param("user_id", "")), version(r))));
    }

    private static int version(Req r) {
        return r.intParam("version", 1);
    }

    static List<JSONObject> search(State s, String text) {
        String t = text.toLowerCase(Locale.ROOT);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : s.users) if (u.optString("user_name").toLowerCase(Locale.ROOT).contains(t)) out.add(u);
        return out;
    }

    static List<JSONObject> toFollow(State s, String userId) {
        JSONObject me = s.user(userId);
        List<String> followed = me == null ? new ArrayList<>() : State.strings(me.optJSONArray("following"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : s.users) {
            String id = u.optString("user_id");
            if (!id.equals(userId) && !followed.contains(id)) out.add(u);
        }
        return out;
    }

    static List<JSONObject> byRank(List<JSONObject> users, String key) {
        List<JSONObject> out = new ArrayList<>(users);
        out.sort(Comparator.comparingLong(u -> State.number(u.optString(key), Long.MAX_VALUE)));
        return out;
    }

    static JSONArray rows(List<JSONObject> users) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject u : users) {
            JSONObject row = new JSONObject();
            for (String k : new String[]{"user_id", "user_name", "user_image", "rank", "rank_all"}) row.put(k, u.optString(k));
            out.put(row);
        }
        return out;
    }

    static JSONArray walletTop(JSONObject user) throws JSONException {
        JSONObject top = new JSONObject();
        if (user == null) {
            top.put("wallet_amount", "0").put("withdraw", "0").put("redeem_text", SIGNED_OUT_TEXT);
        } else {
            top.put("wallet_amount", String.valueOf(LoginRoutes.balance(user)))
                    .put("withdraw", user.optString("withdraw", "0"))
                    .put("redeem_text", user.optString("redeem_text"));
        }
        return new JSONArray().put(top);
    }

    static JSONArray walletBottom(JSONObject user, int version) {
        List<JSONObject> entries = new ArrayList<>();
        JSONArray w = user == null ? null : user.optJSONArray("wallet");
        for (int i = 0; w != null && i < w.length(); i++) entries.add(w.optJSONObject(i));
        return new JSONArray(State.page(entries, version, WALLET_PAGE));
    }
}
