// Part of the backend replacement (stands in for the app's PHP backend hosts): an answer.
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/** What a Handler answers: status, content type, body and extra headers. */
public final class Res {
    public final int status;
    public final String type;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Res(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body == null ? new byte[0] : body;
    }

    /** 200 with a JSON text; pass a JSONArray (what the app's parsers expect), JSONObject or String. */
    public static Res json(Object json) {
        return new Res(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Res text(String text) {
        return new Res(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Res bytes(String type, byte[] body) {
        return new Res(200, type, body);
    }

    public static Res status(int status, String text) {
        return new Res(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** A file's bytes, typed by its extension; 404 when it does not exist. */
    public static Res file(File f) throws IOException {
        if (!f.isFile()) return status(404, "no file " + f.getName());
        return new Res(200, typeOf(f.getName()), Files.readAllBytes(f.toPath()));
    }

    public static String typeOf(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    public Res header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
