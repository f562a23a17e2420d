// Part of the backend replacement (stands in for the app's PHP backend hosts, the S3 bucket and the
// Cognito identity service): the routes of posting (AddContent, AddContentImage, TextUploadService,
// AWSService, AWSServiceVideo).
package backend;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * tag_upload.php?lang=N (content.example/app/ and https tags.example/upload/): the tag groups of that
 * language, as starline_tag.php gives them (ExploreRoutes.groups).
 * upload_text_ajax_app.php (https uploads.example, POST text_description, text_heading, user_id, tags):
 * adds a text post (coding 49) and answers "ok"; otherwise a failure text (unknown user or tag, no text).
 * image_upload_app.php / video_upload_app.php (media-portal.example/api/, POST): add an image post
 * (coding 50: name = S3 URL, height, width, color) or a video post (coding 53: name = video URL,
 * image_url = thumbnail URL, videoHeight, videoWidth, color), when the S3 object at that URL exists.
 * S3 (bucket example-userfiles-bucket; virtual host or path style): PUT stores the object and answers its
 * MD5 as ETag; GET serves it back.
 * Cognito identity service (POST /, X-Amz-Target AWSCognitoIdentityService.GetId, .GetOpenIdToken or
 * .GetCredentialsForIdentity): a new identity id for a pool, a token or temporary credentials for an identity.
 */
public final class PostingRoutes {

    static final String BUCKET = "example-userfiles-bucket";
    static final String S3_HOST = "s3.ap-south-1.amazonaws.com";

    private PostingRoutes() {
    }

    public static void register(Backend b) {
        final State s = b.state;
        // bucket/key -> {content type, bytes}
        final Map<String, Object[]> objects = new HashMap<>();
        final Map<String, String> identities = new HashMap<>(); // identity id -> pool id

        b.route("content.example", "/app/tag_upload.php", req -> ExploreRoutes.groups(s, req));
        b.route("tags.example", "/upload/tag_upload.php", req -> ExploreRoutes.groups(s, req));

        b.route("uploads.example", "/upload_text_ajax_app.php", req -> {
            String text = req.param("text_description", "").trim();
            String problem = check(s, req.param("user_id", ""), req.param("tags", ""));
            if (problem == null && text.isEmpty()) problem = "Empty post";
            if (problem != null) return Res.text(problem);
            JSONObject p = post(s, "-1", 49, req)
                    .put("text_description", text)
                    .put("full_description", text);
            s.posts.add(p);
            return Res.text("ok");
        });

        b.route("media-portal.example", "/api/image_upload_app.php", req -> {
            String problem = check(s, req.param("user_id", ""), req.param("tags", ""));
            if (problem == null && objectOf(objects, req.param("name", "")) == null) problem = "No uploaded image";
            if (problem != null) return Res.status(400, problem);
            JSONObject p = post(s, "0", 50, req)
                    .put("image_url", req.param("name"))
                    .put("width", req.param("width", ""))
                    .put("height", req.param("height", ""))
                    .put("color", req.param("color", "#FFFFFF"));
            s.posts.add(p);
            return Res.text("ok");
        });

        b.route("media-portal.example", "/api/video_upload_app.php", req -> {
            String problem = check(s, req.param("user_id", ""), req.param("tags", ""));
            if (problem == null && (objectOf(objects, req.param("name", "")) == null
                    || objectOf(objects, req.param("image_url", "")) == null)) problem = "No uploaded video";
            if (problem != null) return Res.status(400, problem);
            JSONObject p = post(s, "2", 53, req)
                    .put("video_url", req.param("name"))
                    .put("video_share_url", req.param("name"))
                    .put("image_url", req.param("image_url"))
                    .put("width", req.param("videoWidth", ""))
                    .put("height", req.param("videoHeight", ""))
                    .put("color", req.param("color", "#FFFFFF"));
            s.posts.add(p);
            return Res.text("ok");
        });

        // No signature is checked here, unlike S3, which refuses unsigned or wrongly signed
        // requests.
        Handler s3 = req -> {
            String path = req.path;
            String key = req.host.equals(S3_HOST) ? path.substring(1) : req.host.substring(0, req.host.indexOf('.')) + path;
            if (!key.startsWith(BUCKET + "/")) return Res.status(404, "NoSuchBucket");
            // Every method but PUT serves the object here, whereas S3 deletes it on DELETE and
            // sends no body on HEAD.
            if (req.method.equals("PUT")) {
                String type = req.header("Content-Type");
                // Chunk signatures are dropped unchecked here, whereas S3 verifies each one.
                byte[] data = String.valueOf(req.header("x-amz-content-sha256")).startsWith("STREAMING-")
                        ? unchunk(req.body) : req.body;
                // Without a Content-Type, the type is guessed from the key here, whereas S3 stores
                // binary/octet-stream.
                objects.put(key, new Object[]{type == null ? Res.typeOf(key) : type, data});
                return new Res(200, "application/xml", new byte[0]).header("ETag", "\"" + md5(data) + "\"");
            }
            Object[] o = objects.get(key);
            if (o == null) return Res.status(404, "NoSuchKey");
            return Res.bytes((String) o[0], (byte[]) o[1]);
        };
        b.route(S3_HOST, "/*", s3);
        b.route(BUCKET + "." + S3_HOST, "/*", s3);

        b.route("cognito-identity.ap-south-1.amazonaws.com", "/", req -> {
            String target = String.valueOf(req.header("X-Amz-Target"));
            JSONObject in = new JSONObject(req.bodyText().isEmpty() ? "{}" : req.bodyText());
            JSONObject out = new JSONObject();
            if (target.endsWith(".GetId")) {
                String pool = in.optString("IdentityPoolId");
                // Any pool id passes and every call makes a new identity here; Cognito refuses an
                // unknown pool and returns one identity per login.
                String id = pool.substring(0, Math.max(0, pool.indexOf(':') + 1)) + UUID.randomUUID();
                identities.put(id, pool);
                out.put("IdentityId", id);
            } else if (target.endsWith(".GetOpenIdToken")) {
                // The identity is not looked up here, unlike Cognito, which answers
                // ResourceNotFoundException for one it does not know.
                out.put("IdentityId", in.optString("IdentityId")).put("Token", UUID.randomUUID().toString());
            } else if (target.endsWith(".GetCredentialsForIdentity")) {
                String id = in.optString("IdentityId");
                if (!identities.containsKey(id)) {
                    return new Res(400, "application/x-amz-json-1.1", new JSONObject()
                            .put("__type", "ResourceNotFoundException").put("message", "Identity '" + id + "' not found.")
                            .toString().getBytes("UTF-8"));
                }
                out.put("IdentityId", id).put("Credentials", new JSONObject()
                        .put("AccessKeyId", "ASIA" + Long.toHexString(id.hashCode() & 0xffffffffL).toUpperCase())
                        .put("SecretKey", UUID.randomUUID().toString())
                        .put("SessionToken", UUID.randomUUID().toString())
                        .put("Expiration", System.currentTimeMillis() / 1000 + 3600));
            } else {
                return new Res(400, "application/x-amz-json-1.1", new JSONObject()
                        .put("__type", "UnknownOperationException").toString().getBytes("UTF-8"));
            }
            return new Res(200, "application/x-amz-json-1.1", out.toString().getBytes("UTF-8"));
        });
    }

    /** Why a post of this user with this tag is refused, or null. */
    private static String check(State s, String userId, String tag) {
        if (s.user(userId) == null) return "Unknown user";
        if (s.tag(tag) == null) return "Unknown tag";
        return null;
    }

    /** A new post of the request's user and tag, with the fields every seed post has. */
    private static JSONObject post(State s, String type, int coding, Req req) throws Exception {
        String id = State.nextId(s.posts, "id");
        String description = req.param("description", "");
        return new JSONObject()
                .put("id", id)
                .put("type", type)
                .put("coding", coding)
                .put("user_id", req.param("user_id"))
                .put("tag", req.param("tags"))
                .put("language", s.tag(req.param("tags"))[0].optString("language", "1"))
                .put("text_description", description)
                .put("full_description", description)
                .put("image_url", "")
                .put("gif_url", "")
                .put("video_url", "")
                .put("video_share_url", "")
                .put("width", "")
                .put("height", "")
                .put("color", "#FFFFFF")
                .put("quotecolor", "#FFFFFF")
                .put("quotebgc", "#5E35B1")
                .put("like_count", "0")
                .put("count", "0")
                .put("wa_count", "0")
                .put("comment", "0")
                .put("share_link", "http://content.example/p/" + id)
                .put("time_created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("liked_by", new JSONArray());
    }

    /** The stored S3 object a path-style bucket URL names, or null. */
    private static Object[] objectOf(Map<String, Object[]> objects, String url) {
        String path = "https://" + S3_HOST + "/";
        return url.startsWith(path) ? objects.get(url.substring(path.length())) : null;
    }

    /** The payload of an aws-chunked body: chunks of "HEXSIZE;chunk-signature=...\r\nDATA\r\n", the last of size 0. */
    static byte[] unchunk(byte[] body) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int eol = pos;
            while (eol + 1 < body.length && !(body[eol] == '\r' && body[eol + 1] == '\n')) eol++;
            String head = new String(body, pos, eol - pos, java.nio.charset.StandardCharsets.ISO_8859_1);
            int size = Integer.parseInt(head.split(";")[0].trim(), 16);
            if (size == 0) break;
            out.write(body, eol + 2, size);
            pos = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
