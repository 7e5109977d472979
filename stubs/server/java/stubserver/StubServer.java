/*
 * Runs a JDK HttpServer on localhost whose handler first turns each request's query string and its
 * URL-encoded or multipart body into a Request. It then routes the request while synchronized on
 * the server instance, the same lock that otp() takes around the shared in-memory lists and maps.
 * A route returns a map or list, which is written as JSON, or raw bytes for an upload; it returns
 * null for a 404, or throws HttpError to set another status. Every route below the public ones
 * looks up the Authorization header in sessions, so a client first calls register or login to
 * create an OTP, then calls /user/verify to get a token. Ids of new users, posts, comments,
 * templates, news items and notifications, and the names of upload folders, all come from one
 * nextId counter.
 */
package stubserver;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's REST backend, its places service and its Firestore documents, which
 * can't be had here. It serves every endpoint of CAMightyAPI that the app calls, keeps what is
 * sent in its own in-memory store and answers from it. The OTP of a login or sign-up is made per
 * request and written to this server's log (it stands in for the SMS service). Categories, tags,
 * news, jobs, templates and promoted posts are seeded from data/seed.json, the cities from
 * data/cities.json. Firestore documents live under /firestore/{path}; the server writes the
 * notification and news-count documents itself when the events behind them happen.
 *
 * Start: java stubserver.StubServer [port] [data folder] (8080 and stubs/server/data by default).
 * A news item is added as the newsroom would with POST /admin/news (news_title, news_content,
 * category_id).
 */
public class StubServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final int PAGE_SIZE = 10;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Path uploads;

    private final List<Map<String, Object>> users = new ArrayList<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final List<Map<String, Object>> categories;
    private final List<Map<String, Object>> tags;
    private final List<Map<String, Object>> cities;
    private final List<Map<String, Object>> news;
    private final List<Map<String, Object>> jobs;
    private final List<Map<String, Object>> templates;
    private final List<Map<String, Object>> promotedPosts;
    private final List<Map<String, Object>> posts = new ArrayList<>();
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private final Map<String, Integer> votes = new HashMap<>();
    private final Map<String, Long> saved = new HashMap<>();
    private final List<long[]> viewedPosts = new ArrayList<>();
    private final List<Map<String, Object>> workExperiences = new ArrayList<>();
    private final List<long[]> applications = new ArrayList<>();
    private final List<Map<String, Object>> jobRequests = new ArrayList<>();
    private final List<Map<String, Object>> profileViews = new ArrayList<>();
    private final Map<Long, String> devices = new HashMap<>();
    private final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    private long nextId = 1000;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        StubServer stubServer = new StubServer(port, data);
        log("stub server listening on http://localhost:" + stubServer.getPort() + "/");
    }

    public StubServer(int port, Path dataDir) throws IOException {
        Map<String, List<Map<String, Object>>> seed = MAPPER.readValue(dataDir.resolve("seed.json").toFile(),
                new TypeReference<Map<String, List<Map<String, Object>>>>() {
                });
        categories = seed.get("categories");
        tags = seed.get("tags");
        news = seed.get("news");
        jobs = seed.get("jobs");
        templates = seed.get("templates");
        promotedPosts = seed.get("promoted_posts");
        cities = MAPPER.readValue(dataDir.resolve("cities.json").toFile(), new TypeReference<List<Map<String, Object>>>() {
        });
        String now = now();
        for (List<Map<String, Object>> list : seed.values()) {
            for (Map<String, Object> item : list) item.putIfAbsent("created_at", now);
        }
        putDocument("news_count/count", map("total_count", (long) news.size()), false);
        uploads = Files.createTempDirectory("stub-uploads");
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void log(String line) {
        System.out.println("[stub-server] " + line);
        System.out.flush();
    }

    // ---- HTTP plumbing ----

    private static final class Request {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        Map<String, List<String>> lists = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        String authorization;
        byte[] body;

        String field(String name) {
            String value = form.get(name);
            return value == null ? query.get(name) : value;
        }
    }

    private static final class HttpError extends Exception {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        Object answer;
        try {
            Request request = parse(exchange);
            synchronized (this) {
                answer = route(request);
            }
            if (answer == null) {
                code = 404;
                answer = map("error", "Not found");
            }
        } catch (HttpError e) {
            code = e.code;
            answer = map("error", e.getMessage());
        } catch (Exception e) {
            code = 500;
            answer = map("error", String.valueOf(e));
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : MAPPER.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code);
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getRawPath();
        request.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        decodeForm(exchange.getRequestURI().getRawQuery(), request.query, request.lists);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) bytes.write(buffer, 0, n);
            request.body = bytes.toByteArray();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(request.body, StandardCharsets.UTF_8), request.form, request.lists);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(request, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
        return request;
    }

    private static void decodeForm(String text, Map<String, String> into, Map<String, List<String>> lists) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
            lists.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static void parseMultipart(Request request, String boundary) {
        byte[] body = request.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    request.files.put(name.group(1), content);
                    request.fileNames.put(name.group(1), file.group(1));
                } else {
                    String value = new String(content, StandardCharsets.UTF_8);
                    request.form.put(name.group(1), value);
                    request.lists.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(value);
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- routing ----

    private Object route(Request r) throws Exception {
        String p = r.path;
        String m = r.method;
        Matcher id;
        if (p.startsWith("/firestore/")) return firestore(r, p.substring("/firestore/".length()));
        if (p.startsWith("/uploads/") && m.equals("GET")) {
            Path file = uploads.resolve(p.substring("/uploads/".length())).normalize();
            return file.startsWith(uploads) && Files.exists(file) ? Files.readAllBytes(file) : null;
        }
        if (m.equals("GET") && p.equals("/AutoCompleteCity")) return autoCompleteCity(r.query.get("q"));
        if (m.equals("GET") && p.equals("/GetCityDetails")) return cityDetails(r.query.get("fqcn"));
        if (m.equals("POST") && p.equals("/user/is_registered")) return isRegistered(r);
        if (m.equals("POST") && p.equals("/user/login")) return login(r);
        if (m.equals("POST") && p.equals("/user/register")) return register(r);
        if (m.equals("POST") && p.equals("/user/verify")) return verify(r);
        if (m.equals("POST") && p.equals("/admin/news"))
            return addNews(required(r, "news_title"), required(r, "news_content"), Long.parseLong(required(r, "category_id")));

        Map<String, Object> me = authorize(r);
        long myId = (Long) me.get("id");
        if (m.equals("GET") && p.equals("/user/welcome")) return map("user", userJson(me), "categories", categories, "tags", tags);
        if (m.equals("POST") && p.equals("/user/device")) {
            devices.put(myId, r.field("device_token"));
            return map("message", "Device registered");
        }
        if (m.equals("POST") && p.equals("/user/logout")) {
            sessions.remove(r.authorization);
            devices.remove(myId);
            return map("message", "Logged out");
        }
        if (m.equals("POST") && p.equals("/user/me")) return updateProfile(r, me);
        if (m.equals("GET") && p.equals("/user/profile_views")) return profileViews.stream()
                .filter(v -> v.get("user_id").equals(myId))
                .map(v -> map("user", userJson(findUser((Long) v.get("viewer_id"))), "created_at", v.get("created_at")))
                .collect(Collectors.toList());
        if (m.equals("POST") && p.equals("/user/verify_member")) return verifyMember(r, me);
        if (m.equals("POST") && p.equals("/user/verify_student")) return verifyStudent(r, me);
        if (m.equals("POST") && p.equals("/user/work_experience")) return saveWorkExperience(r, me, null);
        if ((id = match("/user/work_experience/(\\d+)", p)) != null) {
            Map<String, Object> experience = owned(workExperiences, id, myId);
            if (m.equals("PUT")) return saveWorkExperience(r, me, experience);
            if (m.equals("DELETE")) {
                workExperiences.remove(experience);
                return map("message", "Deleted");
            }
        }
        if (m.equals("GET") && (id = match("/user/(\\d+)", p)) != null) return profile(me, Long.parseLong(id.group(1)));

        if (m.equals("GET") && p.equals("/post")) return postList(me, r, postsOf(r.query.get("category_id")), true);
        if (m.equals("POST") && p.equals("/post")) return createPost(r, me);
        if (m.equals("GET") && p.equals("/post/saved_posts"))
            return postList(me, r, post -> saved.containsKey(myId + ":" + post.get("id")), false);
        if (m.equals("GET") && p.equals("/post/viewed_posts"))
            return postList(me, r, post -> viewedPosts.stream().anyMatch(v -> v[0] == myId && v[1] == (Long) post.get("id")), false);
        if ((id = match("/post/(\\d+)[^/]*", p)) != null && m.equals("GET")) return postDetails(me, find(posts, id));
        if ((id = match("/post/(\\d+)/(upvote|downvote)", p)) != null) {
            Map<String, Object> post = find(posts, id);
            long total = vote("post", post, myId, id.group(2).equals("upvote") ? 1 : -1);
            notify((Long) post.get("user_id"), me, "comment", (Long) post.get("id"), me.get("name") + " voted on your post \"" + post.get("title") + "\"");
            return map("votes", total);
        }
        if ((id = match("/post/(\\d+)/save", p)) != null && m.equals("POST")) {
            Map<String, Object> post = find(posts, id);
            long savedId = saved.computeIfAbsent(myId + ":" + post.get("id"), k -> nextId++);
            return map("id", String.valueOf(savedId));
        }
        if ((id = match("/post/(\\d+)/delete_saved", p)) != null && m.equals("DELETE")) {
            find(posts, id);
            if (saved.remove(myId + ":" + Long.parseLong(id.group(1))) == null) throw new HttpError(422, "The post is not saved");
            return map("success", "Post removed from saved posts");
        }
        if ((id = match("/post/(\\d+)/comment", p)) != null && m.equals("POST")) return createComment(r, me, find(posts, id));
        if ((id = match("/comment/(\\d+)/(upvote|downvote)", p)) != null) {
            Map<String, Object> comment = find(comments, id);
            return map("votes", vote("comment", comment, myId, id.group(2).equals("upvote") ? 1 : -1));
        }
        if ((id = match("/promoted_post/(\\d+)/clicked", p)) != null && m.equals("POST")) {
            Map<String, Object> promoted = find(promotedPosts, id);
            promoted.merge("clicks", 1L, (a, b) -> ((Number) a).longValue() + 1);
            return map("clicks", promoted.get("clicks"));
        }

        if (m.equals("GET") && p.equals("/news")) {
            String category = r.query.get("category_id");
            List<Map<String, Object>> list = news.stream()
                    .filter(n -> category == null || category.equals("0") || String.valueOf(n.get("category_id")).equals(category))
                    .collect(Collectors.toList());
            Collections.reverse(list);
            return page(list, r, "news");
        }
        if (m.equals("GET") && (id = match("/news/(\\d+)", p)) != null) return find(news, id);

        if (m.equals("GET") && p.equals("/jobs")) return page(filterJobs(r, me), r, "jobs");
        if (m.equals("GET") && p.equals("/jobs/applied")) return page(jobs.stream()
                .filter(j -> applied(myId, j)).map(j -> jobJson(j, myId)).collect(Collectors.toList()), r, "jobs");
        if ((id = match("/job/(\\d+)/apply", p)) != null && m.equals("POST")) return apply(r, me, find(jobs, id));
        if (m.equals("POST") && p.equals("/job/request")) return requestJob(r, me);

        if (m.equals("GET") && p.equals("/templates")) {
            String tag = r.query.get("tag_slug");
            List<Map<String, Object>> list = templates.stream()
                    .filter(t -> tag == null || tag.isEmpty() || ((List<?>) t.get("tags")).stream().anyMatch(x -> tag.equals(((Map<?, ?>) x).get("slug"))))
                    .map(this::templateJson).collect(Collectors.toList());
            Collections.reverse(list);
            return page(list, r, "templates");
        }
        if (m.equals("POST") && p.equals("/template")) return createTemplate(r, me);
        return null;
    }

    private static Matcher match(String regex, String path) {
        Matcher matcher = Pattern.compile(regex).matcher(path);
        return matcher.matches() ? matcher : null;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String required(Request r, String name) throws HttpError {
        String value = r.field(name);
        if (value == null || value.trim().isEmpty()) throw new HttpError(422, "The " + name.replace('_', ' ') + " field is required.");
        return value.trim();
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, Matcher id) throws HttpError {
        long wanted = Long.parseLong(id.group(1));
        for (Map<String, Object> item : list) {
            if (((Number) item.get("id")).longValue() == wanted) return item;
        }
        throw new HttpError(404, "Not found");
    }

    private static Map<String, Object> owned(List<Map<String, Object>> list, Matcher id, long userId) throws HttpError {
        Map<String, Object> item = find(list, id);
        if (!item.get("user_id").equals(userId)) throw new HttpError(403, "Not yours");
        return item;
    }

    private Map<String, Object> page(List<Map<String, Object>> list, Request r, String key) {
        int page = Math.max(1, Integer.parseInt(r.query.getOrDefault("page", "1")));
        int from = Math.min((page - 1) * PAGE_SIZE, list.size());
        int to = Math.min(from + PAGE_SIZE, list.size());
        boolean last = to >= list.size();
        return map(key, new ArrayList<>(list.subList(from, to)), "next_page", last ? page : page + 1, "last_page", last);
    }

    private String saveUpload(Request r, String part) throws IOException {
        byte[] content = r.files.get(part);
        if (content == null) return null;
        String name = (nextId++) + "/" + r.fileNames.get(part).replaceAll("[^A-Za-z0-9._-]", "_");
        Files.createDirectories(uploads.resolve(name).getParent());
        Files.write(uploads.resolve(name), content);
        return "http://localhost:" + getPort() + "/uploads/" + name;
    }

    // ---- users and sessions ----

    private Map<String, Object> findUser(long id) {
        for (Map<String, Object> user : users) {
            if (user.get("id").equals(id)) return user;
        }
        return null;
    }

    private Map<String, Object> userByContact(String email, String mobile) {
        for (Map<String, Object> user : users) {
            if (mobile != null && mobile.equals(user.get("mobile"))) return user;
            if (email != null && email.equalsIgnoreCase((String) user.get("email"))) return user;
        }
        return null;
    }

    private Map<String, Object> authorize(Request r) throws HttpError {
        Long userId = r.authorization == null ? null : sessions.get(r.authorization);
        if (userId == null) throw new HttpError(401, "Unauthorized access");
        return findUser(userId);
    }

    private Map<String, Object> userJson(Map<String, Object> user) {
        if (user == null) return null;
        Map<String, Object> json = new LinkedHashMap<>(user);
        json.put("work_experiences", workExperiences.stream().filter(w -> w.get("user_id").equals(user.get("id")))
                .map(this::workExperienceJson).collect(Collectors.toList()));
        String memberType = (String) user.get("member_type");
        String works = (String) user.get("works_at");
        json.put("subtitle", works != null && !works.isEmpty() ? works : memberTypeName(memberType));
        return json;
    }

    private static String memberTypeName(String memberType) {
        if (memberType == null) return "";
        switch (memberType) {
            case "ca": return "Chartered Accountant";
            case "cma": return "Cost Accountant";
            case "cs": return "Corporate Secretary";
            case "tax_consultant": return "Tax Consultant";
            case "student": return "Student";
            default: return memberType;
        }
    }

    private Map<String, Object> isRegistered(Request r) throws HttpError {
        String mobile = required(r, "mobile");
        boolean registered = userByContact(null, mobile) != null;
        return map("is_registered", registered, "message", registered ? "Registered" : "Not registered");
    }

    /**
     * The OTP last sent to a number, as its owner would read it from the SMS (for tests; a person
     * reads it from this server's log).
     */
    public synchronized String otp(String mobile) {
        return otps.get(mobile);
    }

    private String sendOtp(String key) {
        String otp = String.format(Locale.US, "%04d", random.nextInt(10000));
        otps.put(key, otp);
        log("OTP for " + key + ": " + otp);
        return otp;
    }

    private Map<String, Object> login(Request r) throws HttpError {
        String email = r.field("email");
        String mobile = r.field("mobile");
        Map<String, Object> user = userByContact(email, mobile);
        if (user == null) throw new HttpError(404, "No account with this number or email");
        sendOtp((String) user.get("mobile"));
        return map("message", "An OTP has been sent to <b>" + user.get("mobile") + "</b>");
    }

    private Map<String, Object> register(Request r) throws HttpError {
        String email = required(r, "email");
        String mobile = required(r, "mobile");
        String name = required(r, "name");
        String city = required(r, "city");
        String memberType = required(r, "member_type");
        if (!EMAIL.matcher(email).matches()) throw new HttpError(422, "The email must be a valid email address.");
        if (userByContact(email, mobile) != null) throw new HttpError(422, "This email or mobile number is already registered.");
        Map<String, Object> user = map("id", nextId++, "name", name, "email", email, "mobile", mobile, "city", city,
                "member_type", memberType, "verification_status", "pending", "verified", false);
        users.add(user);
        sendOtp(mobile);
        return map("message", "An OTP has been sent to <b>" + mobile + "</b>");
    }

    private Map<String, Object> verify(Request r) throws HttpError {
        String otp = required(r, "otp");
        Map<String, Object> user = userByContact(r.field("email"), r.field("mobile"));
        if (user == null) throw new HttpError(404, "No account with this number or email");
        String expected = otps.get((String) user.get("mobile"));
        if (expected == null || !expected.equals(otp)) throw new HttpError(422, "The OTP is not valid.");
        otps.remove((String) user.get("mobile"));
        user.put("verified", true);
        String token = "Bearer " + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, (Long) user.get("id"));
        return map("auth_token", token, "firebase_token", "firebase-" + user.get("id") + "-" + Long.toHexString(random.nextLong()),
                "user", userJson(user), "categories", categories);
    }

    private Map<String, Object> updateProfile(Request r, Map<String, Object> me) throws IOException {
        for (String field : new String[]{"name", "email", "mobile", "city", "about_me", "works_at", "dob", "member_type", "membership_number"}) {
            String value = r.field(field);
            if (value != null) me.put(field, value);
        }
        String picture = saveUpload(r, "profile_pic");
        if (picture != null) me.put("profile_pic", picture);
        return userJson(me);
    }

    private Map<String, Object> verifyMember(Request r, Map<String, Object> me) throws HttpError {
        String number = required(r, "membership_number");
        required(r, "dob");
        if (!number.matches("\\d{6}")) throw new HttpError(422, "A membership number has six digits.");
        me.put("membership_number", number);
        me.put("dob", r.field("dob"));
        me.put("verification_status", "verified");
        return map("message", "Your membership is verified.", "verification_status", "verified");
    }

    private Map<String, Object> verifyStudent(Request r, Map<String, Object> me) throws IOException, HttpError {
        String proof = saveUpload(r, "student_card");
        if (proof == null) throw new HttpError(422, "The student card field is required.");
        me.put("student_card", proof);
        me.put("verification_status", "uploaded");
        return map("message", "Your student proof has been uploaded for review.", "verification_status", "uploaded");
    }

    private Map<String, Object> workExperienceJson(Map<String, Object> experience) {
        Map<String, Object> json = new LinkedHashMap<>(experience);
        json.remove("user_id");
        return json;
    }

    private Map<String, Object> saveWorkExperience(Request r, Map<String, Object> me, Map<String, Object> experience) throws HttpError {
        String title = required(r, "title");
        String company = required(r, "company");
        String from = required(r, "from_date");
        boolean present = Boolean.parseBoolean(r.field("present"));
        String to = present ? null : required(r, "to_date");
        if (experience == null) {
            experience = map("id", nextId++, "user_id", me.get("id"));
            workExperiences.add(experience);
        }
        experience.put("title", title);
        experience.put("company", company);
        experience.put("location", r.field("location"));
        experience.put("from_date", from);
        experience.put("to_date", to);
        experience.put("description", r.field("description"));
        experience.put("present", present);
        return workExperienceJson(experience);
    }

    private Map<String, Object> profile(Map<String, Object> me, long userId) throws HttpError {
        Map<String, Object> user = findUser(userId);
        if (user == null) throw new HttpError(404, "No such user");
        if (userId != (Long) me.get("id")) {
            profileViews.add(map("user_id", userId, "viewer_id", me.get("id"), "created_at", now()));
            notify(userId, me, "profile_view", (Long) me.get("id"), me.get("name") + " viewed your profile");
        }
        long myId = (Long) me.get("id");
        List<Map<String, Object>> userPosts = posts.stream().filter(p -> p.get("user_id").equals(userId))
                .map(p -> postJson(p, myId)).collect(Collectors.toList());
        List<Map<String, Object>> userComments = comments.stream().filter(c -> c.get("user_id").equals(userId))
                .map(c -> commentJson(c, myId)).collect(Collectors.toList());
        Collections.reverse(userPosts);
        Collections.reverse(userComments);
        return map("user", userJson(user), "posts", userPosts, "comments", userComments);
    }

    // ---- posts, comments and votes ----

    private Predicate<Map<String, Object>> postsOf(String categoryId) {
        return post -> categoryId == null || categoryId.equals("0")
                || ((List<?>) post.get("category_ids")).contains(Long.parseLong(categoryId));
    }

    private Map<String, Object> postList(Map<String, Object> me, Request r, Predicate<Map<String, Object>> filter, boolean promoted) {
        long myId = (Long) me.get("id");
        List<Map<String, Object>> list = posts.stream().filter(filter).map(p -> postJson(p, myId)).collect(Collectors.toList());
        Collections.reverse(list);
        Map<String, Object> page = page(list, r, "posts");
        page.put("promoted_posts", promoted && "1".equals(r.query.getOrDefault("page", "1")) ? promotedPosts : new ArrayList<>());
        return page;
    }

    private Map<String, Object> postJson(Map<String, Object> post, long viewerId) {
        Map<String, Object> json = new LinkedHashMap<>(post);
        Object postId = post.get("id");
        json.remove("user_id");
        json.remove("category_ids");
        json.put("user", userJson(findUser((Long) post.get("user_id"))));
        json.put("categories", categories.stream().filter(c -> ((List<?>) post.get("category_ids"))
                .contains(((Number) c.get("id")).longValue())).collect(Collectors.toList()));
        json.put("votes", voteTotal("post", postId));
        json.put("my_vote", String.valueOf(votes.getOrDefault("post:" + postId + ":" + viewerId, 0)));
        json.put("comments", comments.stream().filter(c -> c.get("post_id").equals(postId)).count());
        json.put("saved", saved.get(viewerId + ":" + postId));
        return json;
    }

    private Map<String, Object> commentJson(Map<String, Object> comment, long viewerId) {
        Map<String, Object> json = new LinkedHashMap<>(comment);
        Object commentId = comment.get("id");
        json.remove("user_id");
        json.put("user", userJson(findUser((Long) comment.get("user_id"))));
        json.put("votes", voteTotal("comment", commentId));
        json.put("my_vote", String.valueOf(votes.getOrDefault("comment:" + commentId + ":" + viewerId, 0)));
        json.put("post_title", posts.stream().filter(p -> p.get("id").equals(comment.get("post_id")))
                .map(p -> p.get("title")).findFirst().orElse(null));
        return json;
    }

    private long voteTotal(String kind, Object id) {
        String prefix = kind + ":" + id + ":";
        return votes.entrySet().stream().filter(e -> e.getKey().startsWith(prefix)).mapToLong(Map.Entry::getValue).sum();
    }

    /**
     * The same vote again takes it back; the other vote replaces it.
     */
    private long vote(String kind, Map<String, Object> item, long userId, int value) {
        String key = kind + ":" + item.get("id") + ":" + userId;
        if (votes.getOrDefault(key, 0) == value) votes.remove(key);
        else votes.put(key, value);
        return voteTotal(kind, item.get("id"));
    }

    private Map<String, Object> createPost(Request r, Map<String, Object> me) throws Exception {
        String title = required(r, "title");
        List<Long> categoryIds = new ArrayList<>();
        for (String id : r.lists.getOrDefault("categories[]", new ArrayList<>())) categoryIds.add(Long.parseLong(id));
        if (categoryIds.isEmpty()) throw new HttpError(422, "The categories field is required.");
        if (!"verified".equals(me.get("verification_status"))) throw new HttpError(403, "Verify your membership to post.");
        String attachment = saveUpload(r, "attachment");
        Map<String, Object> post = map("id", nextId++, "user_id", me.get("id"), "title", title,
                "description", r.field("description"), "category_ids", categoryIds, "attachment", attachment,
                "attachment_type", attachment == null ? "none" : r.form.getOrDefault("attachment_type", "img"), "created_at", now());
        posts.add(post);
        return postJson(post, (Long) me.get("id"));
    }

    private Map<String, Object> postDetails(Map<String, Object> me, Map<String, Object> post) {
        long myId = (Long) me.get("id");
        viewedPosts.removeIf(v -> v[0] == myId && v[1] == (Long) post.get("id"));
        viewedPosts.add(new long[]{myId, (Long) post.get("id")});
        List<Map<String, Object>> list = comments.stream().filter(c -> c.get("post_id").equals(post.get("id")))
                .map(c -> commentJson(c, myId)).collect(Collectors.toList());
        Collections.reverse(list);
        return map("post", postJson(post, myId), "comments", list);
    }

    private Map<String, Object> createComment(Request r, Map<String, Object> me, Map<String, Object> post) throws Exception {
        String text = required(r, "description");
        String attachment = saveUpload(r, "attachment");
        Map<String, Object> comment = map("id", nextId++, "user_id", me.get("id"), "post_id", post.get("id"),
                "parent", 0L, "comment_text", text, "attachment", attachment,
                "attachment_type", attachment == null ? "none" : "img", "created_at", now());
        comments.add(comment);
        notify((Long) post.get("user_id"), me, "comment", (Long) post.get("id"), me.get("name") + " answered your post \"" + post.get("title") + "\"");
        return commentJson(comment, (Long) me.get("id"));
    }

    // ---- jobs ----

    private boolean applied(long userId, Map<String, Object> job) {
        long jobId = ((Number) job.get("id")).longValue();
        return applications.stream().anyMatch(a -> a[0] == userId && a[1] == jobId);
    }

    private Map<String, Object> jobJson(Map<String, Object> job, long userId) {
        Map<String, Object> json = new LinkedHashMap<>(job);
        json.put("is_applied", applied(userId, job) ? 1 : 0);
        return json;
    }

    private List<Map<String, Object>> filterJobs(Request r, Map<String, Object> me) {
        long myId = (Long) me.get("id");
        Map<String, String> q = new HashMap<>();
        r.query.forEach((key, value) -> {
            if (!value.isEmpty()) q.put(key, value);
        });
        return jobs.stream()
                .filter(j -> q.get("employer_type") == null || q.get("employer_type").equals(j.get("employer_type")))
                .filter(j -> q.get("job_type") == null || q.get("job_type").equals(j.get("job_type")))
                .filter(j -> q.get("qualification") == null || q.get("qualification").equals(j.get("qualification")))
                .filter(j -> q.get("job_functional") == null || ((List<?>) j.get("job_functional")).contains(q.get("job_functional")))
                .filter(j -> q.get("lat") == null || q.get("lng") == null || near(j, Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lng"))))
                .map(j -> jobJson(j, myId))
                .collect(Collectors.toList());
    }

    /**
     * Within 50 km of the job's city.
     */
    private boolean near(Map<String, Object> job, double lat, double lng) {
        for (Map<String, Object> city : cities) {
            if (city.get("city").equals(job.get("job_location"))) {
                double dLat = Math.toRadians(((Number) city.get("latitude")).doubleValue() - lat);
                double dLng = Math.toRadians(((Number) city.get("longitude")).doubleValue() - lng) * Math.cos(Math.toRadians(lat));
                return 6371 * Math.sqrt(dLat * dLat + dLng * dLng) <= 50;
            }
        }
        return false;
    }

    private Map<String, Object> apply(Request r, Map<String, Object> me, Map<String, Object> job) throws Exception {
        String coverLetter = required(r, "cover_letter");
        String resume = saveUpload(r, "resume");
        if (resume == null) resume = r.field("resume_url");
        if (resume == null || resume.isEmpty()) throw new HttpError(422, "The resume field is required.");
        long myId = (Long) me.get("id");
        if (applied(myId, job)) throw new HttpError(422, "You have already applied for this job.");
        applications.add(new long[]{myId, ((Number) job.get("id")).longValue()});
        me.put("cover_letter", coverLetter);
        if (!resume.equals(me.get("resume"))) {
            me.put("resume", resume);
            me.put("resume_uploaded_at", now());
        }
        return userJson(me);
    }

    private Map<String, Object> requestJob(Request r, Map<String, Object> me) throws HttpError {
        Map<String, Object> request = map("id", nextId++, "user_id", me.get("id"));
        for (String field : new String[]{"employer_name", "job_title", "job_location", "job_type", "contact_email", "contact_phone"}) {
            request.put(field, required(r, field));
        }
        if (!EMAIL.matcher((String) request.get("contact_email")).matches()) throw new HttpError(422, "The contact email must be a valid email address.");
        jobRequests.add(request);
        return map("message", "Thank you. We will contact " + request.get("employer_name") + " about the posting.");
    }

    // ---- templates ----

    private Map<String, Object> templateJson(Map<String, Object> template) {
        Map<String, Object> json = new LinkedHashMap<>(template);
        Object userId = json.remove("user_id");
        if (userId != null) json.put("user", userJson(findUser(((Number) userId).longValue())));
        return json;
    }

    private Map<String, Object> createTemplate(Request r, Map<String, Object> me) throws Exception {
        String title = required(r, "title");
        String attachment = saveUpload(r, "attachment");
        if (attachment == null) throw new HttpError(422, "The attachment field is required.");
        String name = r.fileNames.get("attachment").toLowerCase(Locale.US);
        String type = name.endsWith(".pdf") ? "pdf" : name.matches(".*\\.docx?") ? "doc" : name.matches(".*\\.xlsx?") ? "xls" : "img";
        Map<String, Object> template = map("id", nextId++, "user_id", me.get("id"), "title", title,
                "description", r.field("description"), "attachment", attachment, "attachment_type", type,
                "tags", new ArrayList<>(), "created_at", now());
        templates.add(template);
        return templateJson(template);
    }

    // ---- cities ----

    private List<String> autoCompleteCity(String q) {
        String query = q == null ? "" : q.trim().toLowerCase(Locale.US);
        return cities.stream().map(c -> c.get("city") + ", " + c.get("state") + ", India")
                .filter(name -> !query.isEmpty() && name.toLowerCase(Locale.US).startsWith(query))
                .limit(5).collect(Collectors.toList());
    }

    private Map<String, Object> cityDetails(String fqcn) throws HttpError {
        String city = fqcn == null ? "" : fqcn.split(",")[0].trim();
        for (Map<String, Object> c : cities) {
            if (((String) c.get("city")).equalsIgnoreCase(city)) {
                return map("city", c.get("city"), "latitude", String.valueOf(c.get("latitude")), "longitude", String.valueOf(c.get("longitude")));
            }
        }
        throw new HttpError(404, "Unknown city");
    }

    // ---- Firestore documents ----

    /**
     * Adds a notification for the user and counts it as unread; nothing for one's own actions.
     */
    private void notify(long userId, Map<String, Object> actor, String type, long targetId, String message) {
        if (userId == (Long) actor.get("id")) return;
        String base = "users/" + userId;
        putDocument(base + "/notifications/" + (nextId++), map("message", message, "notification_type", type,
                "target_id", targetId, "created_at", System.currentTimeMillis()), false);
        Map<String, Object> count = documents.computeIfAbsent(base + "/notifications_count/count", k -> map("total_count", 0L, "unread_count", 0L));
        count.put("total_count", ((Number) count.getOrDefault("total_count", 0L)).longValue() + 1);
        count.put("unread_count", ((Number) count.getOrDefault("unread_count", 0L)).longValue() + 1);
    }

    private void putDocument(String path, Map<String, Object> data, boolean merge) {
        Map<String, Object> document = merge ? documents.computeIfAbsent(path, k -> new LinkedHashMap<>()) : new LinkedHashMap<>();
        document.putAll(data);
        documents.put(path, document);
    }

    private Object firestore(Request r, String path) throws IOException {
        path = URLDecoder.decode(path, StandardCharsets.UTF_8);
        boolean collection = path.split("/").length % 2 == 1;
        switch (r.method) {
            case "GET":
                if (collection) {
                    Map<String, Object> found = new LinkedHashMap<>();
                    String prefix = path + "/";
                    for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
                        String rest = e.getKey().startsWith(prefix) ? e.getKey().substring(prefix.length()) : null;
                        if (rest != null && !rest.contains("/")) found.put(rest, e.getValue());
                    }
                    return found;
                }
                return documents.get(path);
            case "PUT":
                putDocument(path, MAPPER.readValue(r.body, new TypeReference<Map<String, Object>>() {
                }), "true".equals(r.query.get("merge")));
                return map();
            case "POST":
                Map<String, Object> document = documents.get(path);
                if (document == null) return null;
                document.putAll(MAPPER.readValue(r.body, new TypeReference<Map<String, Object>>() {
                }));
                return map();
            default:
                return null;
        }
    }

    /**
     * Adds a news item as the newsroom would, which raises news_count/count.
     */
    private Map<String, Object> addNews(String title, String content, long categoryId) {
        Map<String, Object> item = map("id", nextId++, "news_title", title, "news_content", content,
                "category_id", categoryId, "attachment_type", "none", "created_at", now());
        news.add(item);
        putDocument("news_count/count", map("total_count", (long) news.size()), true);
        return item;
    }
}
