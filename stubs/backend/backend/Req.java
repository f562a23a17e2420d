// Part of the backend replacement (stands in for the app's PHP backend hosts): one received request.
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A request as the backend received it. params holds the query parameters and the form fields of a
 * POST body (x-www-form-urlencoded), url-decoded; a body field overrides a query one of
 * the same name, as PHP's $_REQUEST does.
 */
public final class Req {
    public final String method;
    public final String host;
    public final String path;
    public final String query;
    public final Map<String, String> params;
    public final Map<String, List<String>> headers;
    public final byte[] body;
    /** True when the request came over HTTPS. */
    public final boolean tls;

    Req(String method, String host, String path, String query, Map<String, List<String>> headers, byte[] body, boolean tls) {
        this.method = method;
        this.tls = tls;
        this.host = host;
        this.path = path;
        this.query = query == null ? "" : query;
        this.body = body;
        TreeMap<String, List<String>> h = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        h.putAll(headers);
        this.headers = Collections.unmodifiableMap(h);
        Map<String, String> p = new LinkedHashMap<>();
        decodeForm(this.query, p);
        String type = header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), p);
        }
        this.params = Collections.unmodifiableMap(p);
    }

    /** A parameter, or null when the request has none of that name. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String otherwise) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? otherwise : v;
    }

    /** A whole-number parameter; otherwise when missing or not a number (e.g. "version=" empty). */
    public int intParam(String name, int otherwise) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** The first value of a header (names match in any case), or null. */
    public String header(String name) {
        List<String> v = headers.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return method + " " + host + path + (query.isEmpty() ? "" : "?" + query) + " " + params;
    }

    private static void decodeForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            // Names stay as decoded here, whereas PHP turns dots and spaces in a name into
            // underscores and makes "name[]" fields an array; a repeated name keeps its last
            // value, as in PHP.
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) { // a stray '%' is kept as it came
            return s;
        }
    }
}
