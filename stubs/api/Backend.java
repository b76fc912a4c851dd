// Stand-in for the app's backend, for local runs and tests: the HTTP/HTTPS servers and the routing.
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens on 127.0.0.1:80 (http) and 127.0.0.1:443 (https, keystore from system property
 * stub.keystore, default target/stub/keystore.p12, password changeit). Routes by path and ignores the
 * host. State lives in memory until stop().
 */
public final class Backend {

    private static final char[] PASSWORD = "changeit".toCharArray();

    /**
     * Replies the app reads through PostSyncTask, HistoryActivity or QViewActivity, which URL-decode
     * the body: every % and + in them is escaped (getMyQuestions only when sent without page).
     */
    private static final Set<String> DECODED = Set.of("/user/getUserInfo", "/user/create", "/user/login",
            "/user/facebook", "/user/update", "/user/forgotPassword", "/qna/getQuestion", "/qna/addAnswer",
            "/qna/likeQuestion", "/qna/unlikeQuestion", "/qna/deleteQuestion", "/point/history/acquired",
            "/point/history/used", "/api/syncComplete");

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;

    private Backend() {
    }

    /** Starts both servers; does nothing when they already run. */
    public static synchronized void start() {
        if (http != null) return;
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stub.keystore", "target/stub/keystore.p12")))) {
                ks.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            });
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", Backend::handle);
                s.setExecutor(pool);
                s.start();
            }
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("backend stand-in could not start: " + e, e);
        }
    }

    /** Stops both servers and forgets every account, question, point and upload. */
    public static synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
        https = null;
        pool = null;
        synchronized (Api.class) {
            Api.reset();
        }
        Catalogue.reset();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:80 and https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Request r = Request.read(ex);
            String path = r.path;
            if (path.startsWith("/uploads/")) {
                Api.Upload u;
                synchronized (Api.class) {
                    u = Api.uploads.get(path);
                }
                if (u == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, u.contentType(), u.bytes());
                return;
            }
            if (path.equals("/api/download")) {
                download(ex, r);
                return;
            }
            Object reply;
            synchronized (Api.class) {
                reply = route(r);
            }
            int status = reply == null ? 404 : 200;
            if (reply == null) reply = Api.err(404, "No such call: " + path, null);
            String body = Json.write(reply);
            if (DECODED.contains(path) || (path.equals("/qna/getMyQuestions") && !r.has("page"))) {
                body = body.replace("%", "%25").replace("+", "%2B");
            }
            send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Object route(Request r) throws IOException {
        if (r.path.startsWith("/evernote/")) return Api.evernote(r);
        switch (r.path) {
            case "/user/create": return Api.create(r);
            case "/user/register": return Api.register(r);
            case "/user/login": return Api.login(r);
            case "/user/facebook": return Api.facebook(r);
            case "/user/getUserInfo": return Api.getUserInfo(r);
            case "/user/update": return Api.update(r);
            case "/user/forgotPassword": return Api.forgotPassword(r);
            case "/user/uploadPhoto": return Api.uploadPhoto(r);
            case "/api/sync": return Api.sync(r);
            case "/api/syncComplete": return Api.syncComplete(r);
            case "/sync/learningActual": return Api.learningActual(r);
            case "/qna/getQuestions": return Api.getQuestions(r);
            case "/qna/getMyQuestions": return Api.getMyQuestions(r);
            case "/qna/getQuestion": return Api.getQuestion(r);
            case "/qna/addQuestion": return Api.addQuestion(r);
            case "/qna/addAnswer": return Api.addAnswer(r);
            case "/qna/likeQuestion": return Api.like(r, true);
            case "/qna/unlikeQuestion": return Api.like(r, false);
            case "/qna/deleteQuestion": return Api.deleteQuestion(r);
            case "/ranking": return Api.ranking(r);
            case "/point/share": return Api.share(r);
            case "/point/history/acquired": return Api.history(r, true);
            case "/point/history/used": return Api.history(r, false);
            case "/validatePurchase": return Api.validatePurchase(r);
            default: return null;
        }
    }

    /** GET ?access_token=..[&book_id=n]: the zip, or 403/404 when there is nothing to unzip. */
    private static void download(HttpExchange ex, Request r) throws IOException {
        byte[] zip;
        synchronized (Api.class) {
            Api.User u = Api.user(r);
            long book;
            try {
                book = r.get("book_id").isEmpty() ? 0 : Long.parseLong(r.get("book_id").trim());
            } catch (NumberFormatException e) {
                book = -1;
            }
            if (u == null) {
                send(ex, 403, "text/plain", "invalid access token".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (book < 0 || (book > 0 && !Catalogue.hasBook(book))) {
                send(ex, 404, "text/plain", "no such book".getBytes(StandardCharsets.UTF_8));
                return;
            }
            zip = Catalogue.zip(book, Api.events(u, book));
        }
        send(ex, 200, "application/zip", zip);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
