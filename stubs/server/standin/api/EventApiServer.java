/*
 * Stand-in for the event's API server. It holds one event, loaded from its data
 * file (stubs/data/event.json) into memory, and does the real work for the app's
 * calls: sessions, registration, the event with its contacts, the caller's profile,
 * connections by QR code, profile updates, chats and their messages, quest codes
 * (redeemed once per user, for points) and polls (answered once, while open).
 * It also serves the files under stubs/data/files (images named in the event).
 * Only the in-memory copy changes; the data file is never written.
 */
package standin.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class EventApiServer {
    public static final String PREFIX = "/api/v1/";
    static final String FB_SECRET = "FACEBOOK_SECRET_PLACEHOLDER";
    static final List<String> SERVER_ONLY = Arrays.asList("password", "login_code", "device_token");
    static final List<String> EDITABLE = Arrays.asList("first_name", "middle_name", "last_name", "job_title",
            "company_name", "contact_email", "contact_phone", "site", "about", "show_email", "show_phone", "allow_chat");

    /** One call in progress: the exchange, its JSON body, path/query parameters and the caller. */
    static final class Call {
        HttpExchange ex;
        ObjectNode body;
        Map<String, String> params = new HashMap<>();
        ObjectNode user; // null for calls that need no session
        String str(String field) { return text(body, field); }
    }

    interface Handler { void handle(Call c) throws Exception; }

    private static final class Route {
        final String method; final String[] parts; final boolean auth; final Handler handler;
        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method; this.parts = pattern.split("/"); this.auth = auth; this.handler = handler;
        }
    }

    private final ObjectMapper json = new ObjectMapper();
    private final Map<String, Route> routes = new LinkedHashMap<>(); // "METHOD path-pattern" -> route
    private final Map<String, Integer> tokens = new HashMap<>();    // session token -> user id
    private final ObjectNode data;
    private final File dataDir; // files/ under it is served as is
    private HttpServer http;

    private EventApiServer(String dataFile) throws IOException {
        data = (ObjectNode) json.readTree(new File(dataFile));
        dataDir = new File(dataFile).getAbsoluteFile().getParentFile();
        if (!data.has("users")) data.putArray("users");
        if (!data.has("connections")) data.putArray("connections");
        if (!data.has("chats")) data.putArray("chats");
        // The calls the app makes. Path segments in {braces} become Call.params.
        route("POST", "session", false, this::session);
        route("POST", "registration", false, this::registration);
        route("GET", "event", true, this::event);
        route("GET", "user", true, this::user);
        route("POST", "qr/connect", true, this::qrConnect);
        route("POST", "user", true, this::updateProfile);
        route("POST", "chats", true, this::startChat);
        route("POST", "chats/{id}/invite", true, this::chatInvite);
        route("GET", "chats/{id}/messages", true, this::chatMessages);
        route("POST", "chats/{id}/messages", true, this::chatPost);
        route("POST", "reports/{id}/registration", true, this::reportRegistration);
        route("POST", "personal", true, this::personal);
        route("GET", "reports/{id}/questions", true, this::questions);
        route("POST", "reports/{id}/questions", true, this::askQuestion);
        route("POST", "reports/{id}/questions/{qid}/like", true, this::likeQuestion);
        route("POST", "reports/{id}/mark", true, this::mark);
        route("POST", "materials/email", true, this::emailMaterials);
        route("POST", "qr/redeem", true, this::qrRedeem);
        route("GET", "polls", true, c -> send(c.ex, 200, pollsFor(c.user), null));
        route("POST", "polls/{id}/answers", true, this::answerPoll);
    }

    private void route(String method, String pattern, boolean auth, Handler h) {
        routes.put(method + " " + pattern, new Route(method, pattern, auth, h));
    }

    public static EventApiServer start(int port, String dataFile) throws IOException {
        EventApiServer server = new EventApiServer(dataFile);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::dispatch);
        server.http.start();
        return server;
    }

    public String baseUrl() { return root() + PREFIX.substring(1); }

    public String root() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    /** The data as the calls have left it. */
    public ObjectNode data() { return data; }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String file = args.length > 1 ? args[1] : "stubs/data/event.json";
        System.out.println(start(port, file).baseUrl()); // the server thread keeps the JVM running
    }

    // ---- dispatch and helpers ----

    private synchronized void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") && !path.contains("..")) { sendFile(ex, new File(dataDir, path)); return; }
            if (!path.startsWith(PREFIX)) { send(ex, 404, null, "Не найдено"); return; }
            Call c = new Call();
            c.ex = ex;
            Route r = match(ex.getRequestMethod(), path.substring(PREFIX.length()).replaceAll("/+$", ""), c.params);
            if (r == null) { send(ex, 404, null, "Не найдено"); return; }
            query(ex.getRequestURI().getRawQuery(), c.params);
            try { c.body = readBody(ex); } catch (IOException e) { send(ex, 400, null, "Некорректный запрос"); return; }
            if (r.auth && (c.user = caller(ex)) == null) { send(ex, 401, null, "Сессия недействительна"); return; }
            r.handler.handle(c);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, null, "Ошибка сервера");
        } finally {
            ex.close();
        }
    }

    private Route match(String method, String path, Map<String, String> params) {
        String[] parts = path.split("/");
        for (Route r : routes.values()) {
            if (!r.method.equals(method) || r.parts.length != parts.length) continue;
            Map<String, String> found = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < parts.length && ok; i++) {
                if (r.parts[i].startsWith("{")) found.put(r.parts[i].replaceAll("[{}]", ""), parts[i]);
                else ok = r.parts[i].equals(parts[i]);
            }
            if (ok) { params.putAll(found); return r; }
        }
        return null;
    }

    private static void query(String raw, Map<String, String> params) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Request body as a JSON object (empty object when there is no body). */
    private ObjectNode readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        if (buf.size() == 0) return json.createObjectNode();
        JsonNode node = json.readTree(buf.toByteArray());
        if (node == null || node.isMissingNode()) return json.createObjectNode();
        if (!node.isObject()) throw new IOException("body is not a JSON object");
        return (ObjectNode) node;
    }

    /** Sends {"data": data, "message": message}, each only when not null. */
    private void send(HttpExchange ex, int status, JsonNode payload, String message) throws IOException {
        ObjectNode out = json.createObjectNode();
        if (payload != null) out.set("data", payload);
        if (message != null) out.put("message", message);
        // file addresses ("files/...", also inside HTML) are sent absolute, with this server's address
        byte[] bytes = json.writeValueAsString(out).replace("\"files/", "\"" + root() + "files/").getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private void sendFile(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) { send(ex, 404, null, "Не найдено"); return; }
        byte[] bytes = java.nio.file.Files.readAllBytes(f.toPath());
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /** The user owning the X-Auth-Token header, or null. */
    private ObjectNode caller(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("X-Auth-Token");
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : userById(id);
    }

    static String text(JsonNode n, String field) {
        return n != null && n.hasNonNull(field) ? n.get(field).asText() : "";
    }

    private ArrayNode users() { return (ArrayNode) data.get("users"); }

    private ObjectNode userById(int id) {
        for (JsonNode u : users()) if (u.path("id").asInt() == id) return (ObjectNode) u;
        return null;
    }

    private ObjectNode userWhere(String field, String value) {
        if (value.isEmpty()) return null;
        for (JsonNode u : users()) if (value.equals(text(u, field))) return (ObjectNode) u;
        return null;
    }

    private ObjectNode publicProfile(JsonNode user) {
        ObjectNode p = user.deepCopy();
        p.remove(SERVER_ONLY);
        return p;
    }

    private boolean connected(int a, int b) {
        for (JsonNode pair : data.get("connections")) {
            int x = pair.path(0).asInt(), y = pair.path(1).asInt();
            if ((x == a && y == b) || (x == b && y == a)) return true;
        }
        return false;
    }

    private ObjectNode newUser(String role, String first, String last, String email, String password) {
        int id = 0;
        for (JsonNode u : users()) id = Math.max(id, u.path("id").asInt());
        id++;
        ObjectNode u = users().addObject();
        u.put("id", id).put("first_name", first).put("middle_name", "").put("last_name", last)
         .put("job_title", "").put("company_name", "").put("contact_email", "").put("contact_phone", "")
         .put("email", email).put("password", password).put("login_code", "B" + id).put("qrcode", "Q" + id)
         .put("role", role).put("photo_url", "").put("about", "").put("site", "")
         .put("show_email", false).put("show_phone", false).put("allow_chat", true).put("app_installed", true)
         .put("score", 0).put("facebook_uid", "").put("device_token", "");
        u.putArray("workgroups");
        u.putArray("report_ids");
        return u;
    }

    private void authorized(Call c, ObjectNode user) throws IOException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("id").asInt());
        if (c.body.has("device_token")) user.put("device_token", c.str("device_token"));
        send(c.ex, 200, json.createObjectNode().put("mode", "authorized").put("token", token), null);
    }

    static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    // ---- calls ----

    private void session(Call c) throws Exception {
        String mode = c.str("mode");
        ObjectNode user = null;
        if ("login".equals(mode)) {
            ObjectNode u = userWhere("email", c.str("login"));
            if (u != null && !c.str("password").isEmpty() && c.str("password").equals(text(u, "password"))) user = u;
        } else if ("hash".equals(mode)) {
            user = userWhere("login_code", c.str("code"));
        } else if ("fb".equals(mode)) {
            String first = c.str("first_name"), last = c.str("last_name"), email = c.str("email");
            if (!md5(first + last + email + FB_SECRET).equalsIgnoreCase(c.str("secret"))) {
                send(c.ex, 403, null, "Неверная подпись");
                return;
            }
            user = userWhere("facebook_uid", c.str("fb_uid"));
            if (user == null) {
                user = newUser("participant", first, last, email, "");
                user.put("facebook_uid", c.str("fb_uid")).put("photo_url", c.str("photo_url"));
            }
        } else if ("guest".equals(mode)) {
            user = newUser("guest", "Гость", "", "", "");
        }
        if (user == null) {
            send(c.ex, 401, json.createObjectNode().put("mode", "denied"), "Неверный логин или пароль");
            return;
        }
        authorized(c, user);
    }

    private void registration(Call c) throws IOException {
        String email = c.str("email").trim(), password = c.str("password");
        if (email.isEmpty() || password.isEmpty()) { send(c.ex, 400, null, "Заполните e-mail и пароль"); return; }
        if (userWhere("email", email) != null) { send(c.ex, 409, null, "Этот e-mail уже зарегистрирован"); return; }
        authorized(c, newUser("participant", c.str("first_name"), c.str("last_name"), email, password));
    }

    private void event(Call c) throws IOException {
        ObjectNode ev = data.has("event") ? data.get("event").deepCopy() : json.createObjectNode();
        ArrayNode contacts = ev.putArray("contacts");
        int me = c.user.get("id").asInt();
        for (JsonNode u : users()) {
            if ("guest".equals(text(u, "role"))) continue;
            contacts.add(seenBy(me, u).put("connected", connected(me, u.path("id").asInt())));
        }
        // the caller's state: personal program (favourites and registrations), places left, marks
        ArrayNode programs = ev.withArrayProperty("programs");
        ObjectNode personal = json.createObjectNode().put("id", 0).put("title", "Моя программа").put("is_personal", true);
        ArrayNode mine = personal.putArray("schedule");
        for (JsonNode p : programs) {
            for (JsonNode r : p.path("schedule")) {
                String id = r.path("id").asText();
                JsonNode regs = data.path("registrations").path(id);
                if (r.has("quota")) ((ObjectNode) r).put("remaining_quota", Math.max(0, r.path("quota").asInt() - regs.size()));
                ((ObjectNode) r).put("my_mark", data.path("marks").path(id).path(String.valueOf(me)).asInt(-1));
                if (has(c.user.path("report_ids"), r.path("id").asInt()) || has(regs, me)) mine.add(r);
            }
        }
        programs.add(personal);
        ev.set("polls", pollsFor(c.user));
        send(c.ex, 200, ev, null);
    }

    private void user(Call c) throws IOException {
        ObjectNode response = json.createObjectNode();
        response.set("me", publicProfile(c.user));
        ArrayNode chats = response.putArray("chats");
        for (JsonNode chat : data.get("chats")) if (member(chat, c.user)) chats.add(chatView(chat));
        send(c.ex, 200, response, null);
    }

    /** The profile as another user sees it: without the e-mail or phone its owner hides. */
    private ObjectNode seenBy(int me, JsonNode u) {
        ObjectNode p = publicProfile(u);
        if (u.path("id").asInt() == me) return p;
        if (!u.path("show_email").asBoolean()) p.put("contact_email", "");
        if (!u.path("show_phone").asBoolean()) p.put("contact_phone", "");
        return p;
    }

    private static String name(JsonNode u) {
        return (text(u, "last_name") + " " + text(u, "first_name")).trim();
    }

    private void qrConnect(Call c) throws IOException {
        ObjectNode other = userWhere("qrcode", c.str("code"));
        if (other == null || other == c.user) { send(c.ex, 404, null, "Код не найден"); return; }
        int me = c.user.get("id").asInt(), id = other.get("id").asInt();
        String message = "Уже в ваших контактах: " + name(other);
        if (!connected(me, id)) {
            ((ArrayNode) data.get("connections")).addArray().add(me).add(id);
            message = "Добавлен в ваши контакты: " + name(other);
        }
        int total = 0;
        for (JsonNode u : users()) if (u != c.user && connected(me, u.path("id").asInt())) total++;
        send(c.ex, 200, json.createObjectNode().put("total", total), message);
    }

    private void updateProfile(Call c) throws IOException {
        for (String field : EDITABLE) if (c.body.has(field)) c.user.set(field, c.body.get(field));
        send(c.ex, 200, publicProfile(c.user), "Профиль сохранён");
    }

    // chats: {"id", "users": [user ids], "messages": [{"user_id", "text"}]}

    private static boolean member(JsonNode chat, JsonNode user) {
        for (JsonNode id : chat.get("users")) if (id.asInt() == user.path("id").asInt()) return true;
        return false;
    }

    private ObjectNode chatView(JsonNode chat) {
        ObjectNode view = json.createObjectNode().put("id", chat.get("id").asInt());
        ArrayNode users = view.putArray("users");
        for (JsonNode id : chat.get("users")) users.add(publicProfile(userById(id.asInt())));
        return view;
    }

    /** The caller's chat of the path, or null once a 404 is sent. */
    private ObjectNode chatOf(Call c) throws IOException {
        for (JsonNode chat : data.get("chats"))
            if (c.params.get("id").equals(chat.get("id").asText()) && member(chat, c.user)) return (ObjectNode) chat;
        send(c.ex, 404, null, "Чат не найден");
        return null;
    }

    private void startChat(Call c) throws IOException {
        ObjectNode other = userById(c.body.path("contact_id").asInt());
        if (other == null) { send(c.ex, 404, null, "Пользователь не найден"); return; }
        if (!other.path("allow_chat").asBoolean()) { send(c.ex, 403, null, "Пользователь не принимает сообщения в чате"); return; }
        int id = 0;
        for (JsonNode chat : data.get("chats")) id = Math.max(id, chat.get("id").asInt());
        ObjectNode chat = ((ArrayNode) data.get("chats")).addObject().put("id", id + 1);
        chat.putArray("users").add(c.user.get("id").asInt()).add(other.get("id").asInt());
        chat.putArray("messages");
        send(c.ex, 200, chatView(chat), null);
    }

    private void chatInvite(Call c) throws IOException {
        ObjectNode chat = chatOf(c), other = userById(c.body.path("contact_id").asInt());
        if (chat == null) return;
        if (other == null) { send(c.ex, 404, null, "Пользователь не найден"); return; }
        if (!member(chat, other)) ((ArrayNode) chat.get("users")).add(other.get("id").asInt());
        send(c.ex, 200, chatView(chat), null);
    }

    private void chatMessages(Call c) throws IOException {
        ObjectNode chat = chatOf(c);
        if (chat == null) return;
        ArrayNode list = json.createArrayNode();
        for (JsonNode m : chat.get("messages"))
            list.add(((ObjectNode) m.deepCopy()).put("author", name(userById(m.path("user_id").asInt()))));
        send(c.ex, 200, list, null);
    }

    private void chatPost(Call c) throws IOException {
        ObjectNode chat = chatOf(c);
        if (chat == null) return;
        if (c.str("text").trim().isEmpty()) { send(c.ex, 400, null, "Пустое сообщение"); return; }
        ((ArrayNode) chat.get("messages")).addObject().put("user_id", c.user.get("id").asInt()).put("text", c.str("text").trim());
        send(c.ex, 200, null, "Сообщение отправлено");
    }

    // ---- program and reports ----

    private static boolean has(JsonNode array, int value) {
        for (JsonNode n : array) if (n.asInt() == value) return true;
        return false;
    }

    private ObjectNode report(String id) {
        for (JsonNode p : data.path("event").path("programs"))
            for (JsonNode r : p.path("schedule")) if (r.path("id").asText().equals(id)) return (ObjectNode) r;
        return null;
    }

    private ArrayNode registrations(String reportId) {
        return data.withObjectProperty("registrations").withArrayProperty(reportId);
    }

    /** Registers the caller for the report ("add", within its quota) or cancels it ("delete"). */
    private void reportRegistration(Call c) throws IOException {
        ObjectNode r = report(c.params.get("id"));
        if (r == null) { send(c.ex, 404, null, "Доклад не найден"); return; }
        if ("guest".equals(text(c.user, "role"))) { send(c.ex, 403, null, "Войдите или зарегистрируйтесь"); return; }
        String mode = text(r, "registration_mode");
        if (mode.isEmpty() || "none".equals(mode) || "closed".equals(mode)) { send(c.ex, 400, null, "Регистрация на доклад не ведётся"); return; }
        ArrayNode regs = registrations(c.params.get("id"));
        int me = c.user.get("id").asInt(), quota = r.path("quota").asInt(-1);
        boolean registered = has(regs, me);
        if ("add".equals(c.str("action"))) {
            if (!registered && quota >= 0 && regs.size() >= quota) { send(c.ex, 409, null, "Все места на доклад заняты"); return; }
            if (!registered) regs.add(me);
        } else if ("delete".equals(c.str("action")) && registered) {
            for (int i = 0; i < regs.size(); i++) if (regs.get(i).asInt() == me) regs.remove(i);
        } else {
            send(c.ex, 400, null, "Вы не зарегистрированы на этот доклад");
            return;
        }
        send(c.ex, 200, json.createObjectNode().put("remaining_quota", quota - regs.size()), null);
    }

    /** The caller's favourite reports, as the list sent. */
    private void personal(Call c) throws IOException {
        ArrayNode ids = c.user.putArray("report_ids");
        for (JsonNode id : c.body.path("report_ids")) if (report(id.asText()) != null && !has(ids, id.asInt())) ids.add(id.asInt());
        send(c.ex, 200, ids, null);
    }

    private ObjectNode questionView(JsonNode q) {
        ObjectNode author = userById(q.path("author_id").asInt());
        String name = q.path("anonymous").asBoolean() || author == null ? "" : text(author, "first_name") + " " + text(author, "last_name");
        return json.createObjectNode().put("id", q.path("id").asInt()).put("text", text(q, "text"))
                .put("author_name", name).put("likes_count", q.path("likes").size());
    }

    private void questions(Call c) throws IOException {
        ArrayNode list = json.createArrayNode();
        for (JsonNode q : data.withArrayProperty("questions")) if (q.path("report_id").asText().equals(c.params.get("id"))) list.add(questionView(q));
        send(c.ex, 200, list, null);
    }

    /** A question to the report's speakers (speaker_id 0) or to one who takes questions now. */
    private void askQuestion(Call c) throws IOException {
        String id = c.params.get("id");
        int speaker = c.body.path("speaker_id").asInt();
        if (report(id) == null) { send(c.ex, 404, null, "Доклад не найден"); return; }
        if (c.str("text").trim().isEmpty()) { send(c.ex, 400, null, "Пустой вопрос"); return; }
        if (speaker != 0 && !has(data.path("event").path("question_speakers").path(id), speaker)) { send(c.ex, 403, null, "Спикер не принимает вопросы"); return; }
        ArrayNode all = data.withArrayProperty("questions");
        ObjectNode q = all.addObject().put("id", all.size()).put("report_id", Integer.parseInt(id)).put("speaker_id", speaker)
                .put("text", c.str("text")).put("author_id", c.user.get("id").asInt()).put("anonymous", c.body.path("anonymous").asBoolean());
        q.putArray("likes");
        send(c.ex, 200, questionView(q), null);
    }

    /** One like per user. */
    private void likeQuestion(Call c) throws IOException {
        for (JsonNode q : data.withArrayProperty("questions")) {
            if (q.path("id").asText().equals(c.params.get("qid")) && q.path("report_id").asText().equals(c.params.get("id"))) {
                ArrayNode likes = q.withArrayProperty("likes");
                if (!has(likes, c.user.get("id").asInt())) likes.add(c.user.get("id").asInt());
                send(c.ex, 200, questionView(q), null);
                return;
            }
        }
        send(c.ex, 404, null, "Вопрос не найден");
    }

    private void mark(Call c) throws IOException {
        int mark = c.body.path("mark").asInt();
        if (report(c.params.get("id")) == null) { send(c.ex, 404, null, "Доклад не найден"); return; }
        if (mark < 1 || mark > 5) { send(c.ex, 400, null, "Оценка — от 1 до 5"); return; }
        data.withObjectProperty("marks").withObjectProperty(c.params.get("id")).put(text(c.user, "id"), mark);
        send(c.ex, 200, json.createObjectNode().put("my_mark", mark), null);
    }

    /** Records the request to e-mail the presentations to the caller. */
    private void emailMaterials(Call c) throws IOException {
        ObjectNode request = data.withArrayProperty("email_requests").addObject()
                .put("user_id", c.user.get("id").asInt()).put("email", text(c.user, "email"));
        request.set("report_ids", c.body.path("report_ids"));
        request.set("presentation_ids", c.body.path("presentation_ids"));
        send(c.ex, 200, null, "Материалы отправлены");
    }

    // ---- quest and polls ----

    /** A quest code, once per user: its points go to the caller's score; it may link a poll. */
    private void qrRedeem(Call c) throws IOException {
        JsonNode code = null;
        for (JsonNode q : data.path("quest_codes")) if (text(q, "code").equals(c.str("code"))) code = q;
        if (code == null) { send(c.ex, 404, null, "Код не найден"); return; }
        ArrayNode redeemed = data.withObjectProperty("redeemed").withArrayProperty(c.str("code"));
        int me = c.user.get("id").asInt(), points = code.path("points").asInt();
        if (has(redeemed, me)) { send(c.ex, 409, null, "Этот код уже использован"); return; }
        redeemed.add(me);
        c.user.put("score", c.user.path("score").asInt() + points);
        send(c.ex, 200, json.createObjectNode().put("points", points).put("poll", code.path("poll").asInt()), "Код принят: +" + points + " баллов");
    }

    /** The event's polls, each with is_answered for the user. */
    private ArrayNode pollsFor(JsonNode user) {
        ArrayNode list = data.path("event").path("polls").deepCopy();
        for (JsonNode p : list) ((ObjectNode) p).put("is_answered", data.path("poll_answers").path(p.path("id").asText()).has(text(user, "id")));
        return list;
    }

    /** The caller's answer to an open poll, once: an option index for each question. */
    private void answerPoll(Call c) throws IOException {
        JsonNode poll = null, answers = c.body.path("answers");
        for (JsonNode p : data.path("event").path("polls")) if (p.path("id").asText().equals(c.params.get("id"))) poll = p;
        if (poll == null) { send(c.ex, 404, null, "Опрос не найден"); return; }
        if (!"open".equals(text(poll, "state"))) { send(c.ex, 403, null, "Опрос закрыт"); return; }
        if (data.path("poll_answers").path(c.params.get("id")).has(text(c.user, "id"))) { send(c.ex, 409, null, "Вы уже ответили на этот опрос"); return; }
        boolean complete = answers.size() == poll.path("questions").size();
        for (int i = 0; i < answers.size() && complete; i++)
            complete = answers.get(i).isInt() && answers.get(i).asInt() >= 0 && answers.get(i).asInt() < poll.path("questions").get(i).path("options").size();
        if (!complete) { send(c.ex, 400, null, "Ответьте на все вопросы"); return; }
        data.withObjectProperty("poll_answers").withObjectProperty(c.params.get("id")).set(text(c.user, "id"), answers);
        send(c.ex, 200, null, "Спасибо, ваш ответ принят");
    }
}
