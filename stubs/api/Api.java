// Stand-in for the app's backend, for local runs and tests: the in-memory state and every JSON endpoint.
package api;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Every method answers one path from the state below. All calls run under one lock (Backend
 * synchronizes on this class), so the state needs no other guarding.
 */
final class Api {

    static final int POINTS_ASK = 10;
    static final int POINTS_ANSWER = 5;
    static final int POINTS_SHARE = 20;
    static final int POINTS_STUDY = 1;
    static final int PAGE = 10;
    static final String HOST = "http://api.example";

    static final class User {
        String id, username = "", name = "", email = "", password, socialUserId = "";
        String country = "", countryCode = "", school = "", aboutMe = "", profilePicture = "", syncId = "";
        long num;
        int joinWay;
        boolean shared;
        final List<Entry> points = new ArrayList<>();
        final Map<String, Event> events = new LinkedHashMap<>();

        int accuPoint() {
            return points.stream().mapToInt(Entry::point).filter(p -> p > 0).sum();
        }

        int level() {
            return 1 + accuPoint() / 100;
        }

        boolean guest() {
            return username.isEmpty();
        }
    }

    record Entry(long ms, String description, int point) {
    }

    record Event(String type, long book, long content, long video, String created) {
    }

    static final class Answer {
        User user;
        String text;
        long ms;
        boolean read;
    }

    static final class Question {
        String id, contentId, title, text, imageUrl;
        User creator;
        long created, updated;
        final Set<User> likes = new HashSet<>();
        final List<Answer> answers = new ArrayList<>();
    }

    record Upload(String contentType, byte[] bytes) {
    }

    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, User> tokens = new HashMap<>();
    static final Map<String, Question> questions = new LinkedHashMap<>();
    static final Map<String, Upload> uploads = new HashMap<>();
    static final Set<String> completedSyncs = new HashSet<>();
    static long userSeq, questionSeq, syncSeq, uploadSeq;
    private static final SecureRandom RANDOM = new SecureRandom();

    private Api() {
    }

    static void reset() {
        users.clear();
        tokens.clear();
        questions.clear();
        uploads.clear();
        completedSyncs.clear();
        userSeq = questionSeq = syncSeq = uploadSeq = 0;
    }

    // ---- replies -----------------------------------------------------------------------------

    static Map<String, Object> ok(Object data) {
        return Json.obj("errorCode", 0, "errorMessage", "", "data", data);
    }

    /** An error; data is left out when null. */
    static Map<String, Object> err(int code, String message, Object data) {
        Map<String, Object> m = Json.obj("errorCode", code, "errorMessage", message);
        if (data != null) m.put("data", data);
        return m;
    }

    static Map<String, Object> badToken(Object data) {
        return err(1, "Invalid access token", data);
    }

    // ---- helpers -----------------------------------------------------------------------------

    static User user(Request r) {
        return tokens.get(r.get("access_token").trim());
    }

    static String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return t;
    }

    static User newUser(String name, int joinWay) {
        User u = new User();
        u.num = ++userSeq;
        u.id = "u" + u.num;
        u.name = name;
        u.joinWay = joinWay;
        users.put(u.id, u);
        return u;
    }

    static void award(User u, int point, String description) {
        u.points.add(new Entry(System.currentTimeMillis(), description, point));
    }

    static int page(Request r) {
        try {
            return Math.max(1, Integer.parseInt(r.get("page").trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    static <T> List<T> slice(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE);
        return all.subList(from, Math.min(all.size(), from + PAGE));
    }

    static String blankIsEmpty(String s) {
        return s.trim().isEmpty() ? "" : s.trim();
    }

    /** What others see of a user (question creator, answer author, ranking row). */
    static Map<String, Object> publicUser(User u) {
        return Json.obj("_id", u.id, "obj_user_id", u.id, "username", u.username, "name", u.name,
                "level", u.level(), "profile_picture", u.profilePicture, "about_me", u.aboutMe,
                "country", u.country, "school", u.school);
    }

    /** The user's own full record, keyed by the app's UserProperties field names. */
    static Map<String, Object> fullUser(User u) {
        Map<String, Object> m = publicUser(u);
        m.putAll(Json.obj("mysql_user_id", Long.toString(u.num), "email", u.email,
                "country_code", u.countryCode, "join_way", u.joinWay, "master_user_id", "1",
                "social_user_id", u.socialUserId, "accuPoint", u.accuPoint(),
                "sync_id", u.syncId.isEmpty() ? "0" : u.syncId, "sync_book", "0", "sync_time", "0",
                "replace_sync_id", "0", "sound", "1", "bgm", "1"));
        return m;
    }

    static Map<String, Object> question(Question q, User viewer, boolean detail) {
        int unread = 0;
        for (Answer a : q.answers) if (!a.read) unread++;
        Map<String, Object> m = Json.obj("_id", q.id, "content_id", q.contentId, "title", q.title,
                "question", q.text, "question_image_url", q.imageUrl, "cntLike", q.likes.size(),
                "cntAnswer", q.answers.size(), "cntUnread", unread, "created_ms", q.created,
                "updated_ms", q.updated, "userLikeDone", q.likes.contains(viewer) ? 1 : 0);
        if (detail) {
            List<Object> answers = new ArrayList<>();
            for (Answer a : q.answers) answers.add(answer(a));
            m.put("creator", publicUser(q.creator));
            m.put("answers", answers);
        }
        return m;
    }

    static Map<String, Object> answer(Answer a) {
        return Json.obj("answered_ms", a.ms, "answer", a.text, "user", publicUser(a.user));
    }

    static List<Map<String, Object>> events(User u, long bookId) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Event e : u.events.values()) {
            if (bookId == 0 || e.book() == bookId) {
                l.add(Json.obj("type", e.type(), "book_id", e.book(), "content_id", e.content(),
                        "video_id", e.video(), "created", e.created()));
            }
        }
        return l;
    }

    // ---- accounts ----------------------------------------------------------------------------

    static Object create(Request r) {
        User u = newUser(r.has("name") ? r.get("name") : "guest", 0);
        return ok(Json.obj("user_id", Long.toString(u.num), "access_token", newToken(u)));
    }

    static Object register(Request r) {
        String username = r.get("username").trim(), email = r.get("email").trim(), password = r.get("password");
        if (username.isEmpty() || email.isEmpty() || password.isEmpty()) {
            return err(1, "Username, email and password are required", null);
        }
        for (User o : users.values()) {
            if (o.username.equalsIgnoreCase(username)) return err(2, "That username is already taken", null);
            if (o.email.equalsIgnoreCase(email)) return err(3, "That email is already registered", null);
        }
        User u = newUser(r.has("name") ? r.get("name").trim() : username, 1);
        u.username = username;
        u.email = email;
        u.password = password;
        return ok(Json.obj("user_id", Long.toString(u.num), "username", u.username));
    }

    static Object login(Request r) {
        for (User u : users.values()) {
            if (u.password != null && u.username.equalsIgnoreCase(r.get("username").trim())
                    && u.password.equals(r.get("password"))) {
                Map<String, Object> data = fullUser(u);
                data.put("access_token", newToken(u));
                return ok(data);
            }
        }
        return err(1, "Wrong username or password", null);
    }

    /** A call without Facebook fields is a password login (the app reuses this URL for both). */
    static Object facebook(Request r) {
        if (!r.get("join_way").equals("2") && !r.has("social_user_id")) return login(r);
        String fbId = r.get("social_user_id").trim();
        if (fbId.isEmpty()) return err(1, "Facebook account id missing", null);
        User u = null;
        for (User o : users.values()) if (o.socialUserId.equals(fbId)) u = o;
        if (u == null) {
            u = newUser(r.get("name").trim(), 2);
            u.username = r.get("username").trim().isEmpty() ? "fb" + fbId : r.get("username").trim();
            u.socialUserId = fbId;
            u.email = r.get("email").trim();
            u.country = r.get("country");
            u.countryCode = r.get("country_code");
            u.school = r.get("school");
            u.profilePicture = r.get("profile_picture");
        }
        return ok(Json.obj("access_token", newToken(u), "user", fullUser(u)));
    }

    static Object getUserInfo(Request r) {
        User u = user(r);
        return u == null ? badToken(null) : ok(Json.obj("user", fullUser(u)));
    }

    static Object update(Request r) {
        User u = user(r);
        if (u == null) return badToken(null);
        if (r.has("country")) u.country = blankIsEmpty(r.get("country"));
        if (r.has("school")) u.school = blankIsEmpty(r.get("school"));
        if (r.has("about_me")) u.aboutMe = blankIsEmpty(r.get("about_me"));
        if (r.has("profile_picture")) u.profilePicture = r.get("profile_picture").trim();
        return ok(Json.obj("user", fullUser(u)));
    }

    static Object forgotPassword(Request r) {
        String email = r.get("email").trim();
        for (User u : users.values()) {
            if (!email.isEmpty() && u.email.equalsIgnoreCase(email)) {
                StringBuilder pw = new StringBuilder();
                String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
                for (int k = 0; k < 8; k++) pw.append(chars.charAt(RANDOM.nextInt(chars.length())));
                u.password = pw.toString();
                return ok(Json.obj("new_password", u.password));
            }
        }
        return err(1, "No account with that email", null);
    }

    /** Multipart: optional access_token, file part "picture". The reply has no envelope. */
    static Object uploadPhoto(Request r) {
        Request.Part p = r.file("picture");
        if (p == null) return Json.obj("response", "No picture was sent");
        String path = store(p);
        User u = user(r);
        if (u != null) u.profilePicture = HOST + path;
        return Json.obj("filename", path);
    }

    /** Keeps an uploaded picture and returns the path it is served at. */
    static String store(Request.Part p) {
        String name = p.filename().toLowerCase();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).replaceAll("[^a-z0-9]", "") : "";
        if (ext.isEmpty()) ext = "jpg";
        String type = !p.contentType().isEmpty() ? p.contentType()
                : ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif" : "image/jpeg";
        String path = "/uploads/" + (++uploadSeq) + "." + ext;
        uploads.put(path, new Upload(type, p.bytes()));
        return path;
    }

    // ---- content sync ------------------------------------------------------------------------

    /**
     * Each user has one sync id. The answer is zip=true after a login (restore=1) or when the device
     * holds another sync id than the user's; a device on "0" (first run) has the bundled content.
     */
    static Object sync(Request r) {
        User u = user(r);
        String client = r.get("sync_id").trim();
        if (u == null) return badToken(Json.obj("sync_id", client.isEmpty() ? "0" : client, "zip", false));
        if (u.syncId.isEmpty()) u.syncId = Long.toString(++syncSeq);
        boolean zip = r.get("restore").equals("1") || (!client.equals("0") && !client.equals(u.syncId));
        return ok(Json.obj("sync_id", u.syncId, "zip", zip));
    }

    static Object syncComplete(Request r) {
        completedSyncs.add(r.get("sync_id").trim());
        return ok(Json.obj("sync_id", r.get("sync_id").trim()));
    }

    @SuppressWarnings("unchecked")
    static Object learningActual(Request r) {
        User u = user(r);
        if (u == null) return badToken(null);
        List<Object> uploaded;
        try {
            Object d = Json.parse(r.get("data").isEmpty() ? "{}" : r.get("data"));
            Object l = d instanceof Map ? ((Map<String, Object>) d).get("learningActual") : null;
            uploaded = l instanceof List ? (List<Object>) l : List.of();
        } catch (RuntimeException e) {
            return err(1, "Unreadable data: " + e.getMessage(), null);
        }
        for (Object o : uploaded) {
            if (!(o instanceof Map)) continue;
            Map<String, Object> m = (Map<String, Object>) o;
            try {
                String type = Json.str(m.get("type"));
                long book = Long.parseLong(Json.str(m.get("book_id")));
                long content = Long.parseLong(Json.str(m.get("content_id")));
                long video = m.get("video_id") == null ? 0 : Long.parseLong(Json.str(m.get("video_id")));
                String created = m.get("created") == null ? Long.toString(System.currentTimeMillis()) : Json.str(m.get("created"));
                String key = type + "|" + book + "|" + content + "|" + video;
                if (!type.isEmpty() && !u.events.containsKey(key)) {
                    u.events.put(key, new Event(type, book, content, video, created));
                    award(u, POINTS_STUDY, "Study: " + type);
                }
            } catch (NumberFormatException e) {
                // an event without numeric ids is skipped
            }
        }
        return ok(Json.obj("learningActual", events(u, 0)));
    }

    static Object evernote(Request r) throws IOException {
        String id = r.path.substring("/evernote/".length());
        Map<String, Object> c = Catalogue.content(id);
        if (c == null) return err(1, "No such content", Json.obj("description", ""));
        return ok(Json.obj("content_id", id, "title", Json.str(c.get("title")), "description", Json.str(c.get("description"))));
    }

    // ---- questions and answers ---------------------------------------------------------------

    static Object getQuestions(Request r) {
        String contentId = r.get("content_id").trim();
        List<Question> l = new ArrayList<>();
        for (Question q : questions.values()) if (q.contentId.equals(contentId)) l.add(q);
        Comparator<Question> byTime = Comparator.comparingLong((Question q) -> q.created).reversed();
        l.sort(r.get("sort").equals("cntLike")
                ? Comparator.comparingInt((Question q) -> q.likes.size()).reversed().thenComparing(byTime) : byTime);
        User viewer = user(r);
        List<Object> out = new ArrayList<>();
        for (Question q : slice(l, page(r))) out.add(question(q, viewer, false));
        return ok(Json.obj("qna", out, "totalQuestionCount", l.size()));
    }

    /** Without page: every one of the user's questions (the unread-count caller). */
    static Object getMyQuestions(Request r) {
        User u = user(r);
        if (u == null) return badToken(Json.obj("qna", List.of(), "totalQuestionCount", 0));
        List<Question> l = new ArrayList<>();
        for (Question q : questions.values()) if (q.creator == u) l.add(0, q);
        List<Object> out = new ArrayList<>();
        for (Question q : r.has("page") ? slice(l, page(r)) : l) out.add(question(q, u, false));
        return ok(Json.obj("qna", out, "totalQuestionCount", l.size()));
    }

    /** Answers oldest first; the creator's viewing marks every answer read. */
    static Object getQuestion(Request r) {
        Question q = questions.get(r.get("question_id").trim());
        if (q == null) return err(1, "No such question", null);
        User u = user(r);
        if (u == q.creator) for (Answer a : q.answers) a.read = true;
        return ok(Json.obj("qna", question(q, u, true)));
    }

    /** Multipart: access_token, content_id, title, question, optional file part "picture". */
    static Object addQuestion(Request r) {
        User u = user(r);
        if (u == null) return badToken(null);
        if (u.guest()) return err(2, "Please log in first", null);
        if (r.get("question").trim().isEmpty() || r.get("content_id").trim().isEmpty()) {
            return err(3, "A question needs content_id and question text", null);
        }
        Question q = new Question();
        q.id = "q" + (++questionSeq);
        q.contentId = r.get("content_id").trim();
        q.title = r.get("title").trim();
        q.text = r.get("question").trim();
        Request.Part p = r.file("picture");
        q.imageUrl = p == null ? "" : HOST + store(p);
        q.creator = u;
        q.created = q.updated = System.currentTimeMillis();
        questions.put(q.id, q);
        award(u, POINTS_ASK, "Asked a question");
        return ok(Json.obj("qna", question(q, u, true)));
    }

    static Object addAnswer(Request r) {
        User u = user(r);
        Question q = questions.get(r.get("question_id").trim());
        if (u == null) return badToken(null);
        if (u.guest()) return err(2, "Please log in first", null);
        if (q == null) return err(3, "No such question", null);
        if (r.get("answer").trim().isEmpty()) return err(4, "The answer is empty", null);
        Answer a = new Answer();
        a.user = u;
        a.text = r.get("answer").trim();
        a.ms = q.updated = System.currentTimeMillis();
        a.read = u == q.creator;
        q.answers.add(a);
        award(u, POINTS_ANSWER, "Answered a question");
        return ok(Json.obj("answer", answer(a)));
    }

    static Object like(Request r, boolean like) {
        User u = user(r);
        Question q = questions.get(r.get("question_id").trim());
        if (u == null) return badToken(null);
        if (u.guest()) return err(2, "Please log in first", null);
        if (q == null) return err(3, "No such question", null);
        if (like) q.likes.add(u);
        else q.likes.remove(u);
        return ok(Json.obj("_id", q.id, "cntLike", q.likes.size(), "userLikeDone", like ? 1 : 0));
    }

    static Object deleteQuestion(Request r) {
        User u = user(r);
        Question q = questions.get(r.get("question_id").trim());
        if (u == null) return badToken(null);
        if (q == null) return err(3, "No such question", null);
        if (q.creator != u) return err(4, "You can only delete your own question", null);
        questions.remove(q.id);
        award(u, -POINTS_ASK, "Deleted a question");
        return ok(Json.obj("_id", q.id));
    }

    // ---- points ------------------------------------------------------------------------------

    /** Registered users by points of the last 7 days; about 20 rows around the caller. */
    static Object ranking(Request r) {
        User me = user(r);
        long since = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        Map<User, Integer> weekly = new HashMap<>();
        List<User> l = new ArrayList<>();
        for (User u : users.values()) {
            if (u.guest()) continue;
            weekly.put(u, u.points.stream().filter(e -> e.ms() >= since).mapToInt(Entry::point).sum());
            l.add(u);
        }
        l.sort(Comparator.comparingInt((User u) -> weekly.get(u)).reversed().thenComparingLong(u -> u.num));
        int mine = l.indexOf(me);
        int from = Math.max(0, Math.min(mine - 10, l.size() - 20));
        List<Object> ranks = new ArrayList<>();
        int rank = 0;
        for (int k = 0; k < l.size(); k++) {
            if (k == 0 || !weekly.get(l.get(k)).equals(weekly.get(l.get(k - 1)))) rank = k + 1;
            if (k >= from && k < from + 20) {
                ranks.add(Json.obj("rank", rank, "weekly_point", weekly.get(l.get(k)), "user", publicUser(l.get(k))));
            }
        }
        return ok(Json.obj("ranks", ranks));
    }

    static Object share(Request r) {
        User u = user(r);
        if (u == null) return badToken(null);
        int awarded = 0;
        if (!u.shared) {
            u.shared = true;
            awarded = POINTS_SHARE;
            award(u, awarded, "Shared my level");
        }
        return ok(Json.obj("point", awarded, "accuPoint", u.accuPoint()));
    }

    /** Newest first, 10 a page; "used" holds the negative entries (a deleted question takes back its points). */
    static Object history(Request r, boolean acquired) {
        User u = user(r);
        if (u == null) return badToken(Json.obj("point", List.of()));
        List<Object> l = new ArrayList<>();
        for (int k = u.points.size() - 1; k >= 0; k--) {
            Entry e = u.points.get(k);
            if (acquired == e.point() > 0) {
                l.add(Json.obj("created_ms", e.ms(), "pointCase",
                        Json.obj("description", e.description(), "point", Math.abs(e.point()))));
            }
        }
        return ok(Json.obj("point", slice(l, page(r))));
    }

    /** There is no store to check receipts with, so every purchase stays unpaid. */
    static Object validatePurchase(Request r) {
        return err(1, "Purchase could not be verified", Json.obj("transactionId", "",
                "productId", r.get("product_code"), "purchaseDate", 0L, "quantity", 0));
    }
}
