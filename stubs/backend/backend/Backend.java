// Backend replacement: stands in for the app's PHP backend on every host the app calls (the hosts in
// stubs/hosts), plus the media files of its URLs. Not the real service: a small local server whose
// answers are computed from in-memory state seeded from stubs/backend-data/seed.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The local backend: HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (com.sun.net.httpserver), in the
 * JVM of the test or StartApp. The JVM reaches it through stubs/hosts (-Djdk.net.hosts.file) and trusts
 * it through the keystore at -Dstub.keystore (also the trust store); surefire's argLine sets both.
 *
 * <pre>
 * Backend b = Backend.start();   // fresh State from seed.json; restarts one already running in this JVM
 * b.state                        // State: users, posts, tagGroups, notifications, feedExtras (org.json records)
 * b.route(host, path, handler);  // host exact or "*"; path exact, or ending in "*" for a prefix
 * b.last("/app/login.php");      // last Req received on that path (null when none); b.all(path) every one
 * b.stop();
 * </pre>
 *
 * A Handler gets a Req (method, host, path, query, params = query + form fields url-decoded,
 * headers, body) and returns a Res (Res.json(jsonArray), Res.text, Res.file, Res.status).
 * Handlers run one at a time, holding the State's lock. A request that no route takes answers 404
 * (and is printed on stderr); an exception answers 500.
 *
 * Routes: each start calls the {@code public static void register(Backend b)} of the eight route
 * classes (MainRoutes, FeedRoutes, DetailRoutes, ChatRoutes, LoginRoutes, PostingRoutes, PeopleRoutes,
 * ExploreRoutes).
 *
 * Ports 80/443 belong to the machine: start() waits (up to -Dstub.bind.wait seconds, default 300)
 * while another JVM holds them, so tests should stop() it in @After; a running backend also keeps a
 * plain JVM alive until stop() or System.exit.
 *
 * Media: GET /media/NAME on any host serves stubs/backend-data/media/NAME (typed by extension); the
 * default image URLs the app names are served from there too (see registerMedia).
 */
public final class Backend {

    /** Name of the thread each running backend keeps; interrupting it stops that backend. */
    private static final String OWNER = "backend-owner";
    private static Backend current;

    public final State state;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final List<Req> log = new ArrayList<>();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;
    private volatile Thread owner;

    private Backend(State state) {
        this.state = state;
    }

    /** Starts a fresh backend (state reseeded), stopping one already running in this JVM first. */
    public static synchronized Backend start() {
        if (current != null) current.stop();
        // One started by another class loader (another Robolectric sandbox) is found by its thread.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!t.getName().equals(OWNER)) continue;
            t.interrupt();
            try {
                t.join(10000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        try {
            Backend b = new Backend(new State(new File(dataDir(), "seed.json")));
            b.registerMedia();
            MainRoutes.register(b);     // start: notifications, push token
            FeedRoutes.register(b);     // home feed, likes, shares, report, delete
            DetailRoutes.register(b);   // post detail: related.php, one post
            ChatRoutes.register(b);     // comment_user.php, chat_allow.php
            LoginRoutes.register(b);    // login, profiles, edit profile
            PostingRoutes.register(b);  // tag_upload, uploads, S3, Cognito
            PeopleRoutes.register(b);   // user list, search, followers, following, wallet
            ExploreRoutes.register(b);  // starline_tag.php
            b.open();
            b.owner = new Thread(() -> {
                try {
                    Thread.sleep(Long.MAX_VALUE);
                } catch (InterruptedException e) {
                    if (b.owner != null) b.stop(); // null when stop() itself woke this thread
                }
            }, OWNER);
            b.owner.setDaemon(true);
            b.owner.start();
            current = b;
            return b;
        } catch (Exception e) {
            throw new IllegalStateException("backend did not start: " + e, e);
        }
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
        https = null;
        pool = null;
        Thread o = owner;
        owner = null;
        if (o != null && o != Thread.currentThread()) o.interrupt();
        synchronized (Backend.class) {
            if (current == this) current = null;
        }
    }

    /** stubs/backend-data (from -Dstub.data, else under the project's basedir). */
    public static File dataDir() {
        String d = System.getProperty("stub.data");
        return d != null ? new File(d) : new File(System.getProperty("basedir", "."), "stubs/backend-data");
    }

    public static File mediaFile(String name) {
        return new File(new File(dataDir(), "media"), name);
    }

    /** Adds a route: host exact ("api.backend.example") or "*"; path exact, or "/prefix/*". */
    public void route(String host, String path, Handler h) {
        String key = host.toLowerCase() + " " + path;
        synchronized (routes) {
            routes.put(key, h);
        }
    }

    /** Serves one media file for a host and path (besides /media/NAME on every host). */
    public void media(String host, String path, String fileName) {
        route(host, path, r -> Res.file(mediaFile(fileName)));
    }

    /** The last request received on path (any host), or null. */
    public Req last(String path) {
        synchronized (log) {
            for (int i = log.size() - 1; i >= 0; i--) if (log.get(i).path.equals(path)) return log.get(i);
        }
        return null;
    }

    /** Every request received on path (any host), oldest first. */
    public List<Req> all(String path) {
        List<Req> out = new ArrayList<>();
        synchronized (log) {
            for (Req r : log) if (r.path.equals(path)) out.add(r);
        }
        return out;
    }

    /** Every request received, oldest first. */
    public List<Req> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    private void registerMedia() {
        media("assets.example", "/profile.png", "profile.png");
        media("storage.googleapis.com", "/app-assets/profile.png", "profile.png");
        media("www.google.com", "/logos/doodles/2017/childrens-day-2017-5717783496097792-2x.png", "push_big.png");
        media("www.google.com", "/images/spin-32.gif", "clip.gif");
        media("media0.giphy.com", "/media/3o6ZtpxSZbQRRnwCKQ/giphy.gif", "clip.gif");
    }

    private void open() throws Exception {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        // Ports 80 and 443 are the machine's: a test run in another JVM (another worktree) may hold
        // them; wait for it rather than fail.
        long deadline = System.currentTimeMillis() + 1000L * Integer.getInteger("stub.bind.wait", 300);
        for (boolean told = false; ; told = true) {
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                break;
            } catch (BindException e) {
                if (http != null) http.stop(0);
                http = null;
                if (System.currentTimeMillis() > deadline) throw e;
                if (!told) System.err.println("backend: ports 80/443 are busy (another JVM); waiting");
                Thread.sleep(500);
            }
        }
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::serve);
        https.setExecutor(pool);
        http.start();
        https.start();
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stub.keystore",
                new File(System.getProperty("basedir", "."), "target/stub-hosts.jks").getPath());
        char[] pass = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void serve(HttpExchange ex) {
        Res res;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            URI uri = ex.getRequestURI();
            byte[] body = ex.getRequestBody().readAllBytes();
            Req req = new Req(ex.getRequestMethod(), host, uri.getPath(), uri.getRawQuery(), ex.getRequestHeaders(), body,
                    ex instanceof HttpsExchange);
            synchronized (log) {
                log.add(req);
            }
            res = answer(req);
        } catch (Throwable t) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            System.err.println("backend: 500 " + ex.getRequestURI() + "\n" + sw);
            res = Res.status(500, sw.toString());
        }
        try {
            for (Map.Entry<String, String> h : res.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
            ex.getResponseHeaders().set("Content-Type", res.type);
            boolean noBody = res.body.length == 0 || ex.getRequestMethod().equals("HEAD");
            ex.sendResponseHeaders(res.status, noBody ? -1 : res.body.length);
            if (!noBody) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(res.body);
                }
            }
        } catch (Exception ignored) { // the client went away
        } finally {
            ex.close();
        }
    }

    private Res answer(Req req) throws Exception {
        Handler h = find(req.host, req.path);
        if (h == null) h = find("*", req.path);
        if (h != null) {
            synchronized (state) {
                return h.handle(req);
            }
        }
        if (req.path.startsWith("/media/") && !req.path.contains("..")) {
            File f = mediaFile(req.path.substring("/media/".length()));
            if (f.isFile()) return Res.file(f);
        }
        System.err.println("backend: 404 no route for " + req);
        return Res.status(404, "no route for " + req.method + " " + req.host + req.path);
    }

    /** The exact route of host and path, else the longest "prefix*" route of that host. */
    private Handler find(String host, String path) {
        synchronized (routes) {
            Handler h = routes.get(host + " " + path);
            if (h != null) return h;
            String best = null;
            for (String key : routes.keySet()) {
                if (!key.endsWith("*") || !key.startsWith(host + " ")) continue;
                String prefix = key.substring(host.length() + 1, key.length() - 1);
                if (path.startsWith(prefix) && (best == null || key.length() > best.length())) best = key;
            }
            return best == null ? null : routes.get(best);
        }
    }
}
