/*
 * Stand-in for the app's own server (the hosts behind https://api.example/ and https://store.example/), which can't
 * be had here. It answers every endpoint that the app calls, inside the envelope {status, message, data} that
 * ApiResponseConverterFactory and ApiErrorParser read, from in-memory state seeded by standin/seed.json. HTTP is
 * served by okhttp's MockWebServer on loopback; the endpoint logic below is computed from each request.
 * Sign-in is a plain stand-in: a non-empty WeChat code gives a user and a token.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.UnaryOperator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/**
 * Serves the app's HTTP API on loopback from in-memory state. Each request enters dispatch, which
 * holds this object's lock, then route, which strips a leading /v1/, parses the JSON body, finds
 * the user by the Authorization token and picks a handler by path. Handlers read and change User
 * records, comments and report lists, then wrap their result in the status/message/data envelope
 * through ok, unauthorized or envelope. A RuntimeException in any handler becomes a 500 envelope.
 * Call start (or run main) before sending requests; reachable, servePluginPackage and onNextApk
 * change only the answers that come after them.
 */
public final class AppServer extends Dispatcher {

    /** The envelope status of a success; the app's ApiResponse.isSuccess() checks for it. */
    public static final int OK = 200;
    /**
     * Rows per page in page and appPage: page p, counted from 0, covers indices p*10 to p*10+9, so
     * 23 rows give three pages and page 2 holds 3 rows with hasNext 0.
     */
    private static final int PAGE_SIZE = 10;

    private final Gson gson = new Gson();
    private final MockWebServer web = new MockWebServer();
    /**
     * Parsed seed.json, read by the handlers for points, limits, wallet settings and catalogue
     * data.
     */
    private final JsonObject seed;
    /**
     * Catalogue keyed by package name, in seed order, which is the order every list and page
     * shows.
     */
    private final Map<String, JsonObject> apps = new LinkedHashMap<>();
    /**
     * Comments by id in insertion order, seeded ones first; commentList reverses this order to
     * show the newest first.
     */
    private final Map<Long, JsonObject> comments = new LinkedHashMap<>();
    /**
     * One User per sign-in code, so signing in again with the same code returns the same account
     * and balance.
     */
    private final Map<String, User> usersByCode = new HashMap<>();
    /**
     * Each login adds a new token for its user, so tokens from earlier logins keep working.
     */
    private final Map<String, User> usersByToken = new HashMap<>();
    /**
     * Filled when a user is created, keyed by the upper-case code; bind upper-cases and trims what
     * the client sends before the lookup.
     */
    private final Map<String, User> usersByInviteCode = new HashMap<>();
    /**
     * Request bodies recorded per path, in arrival order; tests read copies of them through
     * reports.
     */
    private final Map<String, List<JsonObject>> reports = new LinkedHashMap<>();
    /** Drama watch records by owner (a user, or a device without one), one a drama. */
    private final Map<String, Map<Long, JsonObject>> watchRecords = new HashMap<>();
    /**
     * One counter for users, comments, point changes, bills and messages, so ids never collide
     * across kinds; the first id handed out is 1001.
     */
    private final AtomicLong ids = new AtomicLong(1000);
    /**
     * Built on first use and kept, so every response advertises the same digests and size.
     */
    private byte[] pluginZip;
    /**
     * volatile because a test thread sets these flags without the lock, while dispatch reads them
     * on the server's threads.
     */
    private volatile boolean pluginZipServed = true;
    private volatile boolean reachable = true;
    /**
     * A one-shot change for the next APK response; route clears it after a single use, under the
     * lock that onNextApk also takes.
     */
    private UnaryOperator<MockResponse> nextApk;

    /**
     * Per-account state; it is only read or changed inside dispatch or the synchronized test
     * methods, so it needs no locking of its own.
     */
    static final class User {
        long id;
        String nickname;
        String inviteCode;
        /**
         * points is the spendable balance, frozen holds points of pending cashouts, and total sums
         * every positive change ever made.
         */
        long points;
        long frozen;
        long total;
        boolean inviteBound;
        /**
         * continuousDays and lastSignDay (yyyy-MM-dd) drive the sign-in streak, the newbie day
         * index and which newbie cashout is open.
         */
        int continuousDays;
        String lastSignDay;
        /**
         * Rewarded ads watched on adsDay; incentiveAds resets the count when the day has changed.
         */
        int adsToday;
        String adsDay;
        boolean newbieRestarted;
        /** The login red packet: claimed once a transfer of it succeeds; the bill of the one offered. */
        boolean redPacketClaimed;
        String redPacketBill;
        /**
         * Newest first: change and cashout insert at index 0.
         */
        final List<JsonObject> changes = new ArrayList<>();
        /**
         * Cashout records, newest first; status 1 is pending, 2 paid and 3 refunded.
         */
        final List<JsonObject> cashouts = new ArrayList<>();
        /**
         * Feedback threads by id in creation order; messages holds each thread's message list
         * under the same id.
         */
        final Map<Long, JsonObject> threads = new LinkedHashMap<>();
        final Map<Long, List<JsonObject>> messages = new HashMap<>();
        /**
         * Keys of once-only rewards, such as "banner:<pkg>:<sign>", "surprise:<permission>" or
         * "<day>:download:<sign>"; a false result from add is how a repeat is refused.
         */
        final Set<String> doneTasks = new HashSet<>();
        /**
         * The user's single action on each comment, "like" or "unlike"; absent means none.
         */
        final Map<Long, String> commentActions = new HashMap<>();
        /**
         * One entry per invitee bound to this user, newest first; inviteConfig sums their users
         * fields.
         */
        final List<JsonObject> invitePoints = new ArrayList<>();
    }

    /**
     * Loads seed.json from the class path; a missing resource gives a null stream, so the reader
     * constructor throws and the server is never built.
     */
    public AppServer() {
        try (InputStream in = AppServer.class.getResourceAsStream("/standin/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("standin/seed.json", e);
        }
        for (JsonElement e : seed.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            apps.put(app.get("packageName").getAsString(), app);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            // A deep copy, so like counts and replies added later change this map and leave the
            // seed untouched.
            JsonObject c = e.getAsJsonObject().deepCopy();
            long id = ids.incrementAndGet();
            c.addProperty("id", id);
            c.add("replys", new JsonArray());
            comments.put(id, c);
        }
    }

    /** Starts serving on loopback; returns the base URL, e.g. http://127.0.0.1:PORT/. */
    public String start() throws IOException {
        // The dispatcher must be set before start so that the first request already goes through
        // route.
        web.setDispatcher(this);
        // Port 0 lets the system pick a free port; baseUrl reports which one it chose.
        web.start(InetAddress.getByName("127.0.0.1"), 0);
        return baseUrl();
    }

    public String baseUrl() {
        // web.url only works after start; every URL embedded in responses is built the same way,
        // so it points back at this server.
        return web.url("/").toString();
    }

    public void stop() throws IOException {
        web.shutdown();
    }

    /** What the app reported to a report path (events, usage, errors, watch and read records), in order. */
    public synchronized List<JsonObject> reports(String path) {
        // A copy, so a test can iterate it while requests keep appending; a path never reported
        // gives an empty list.
        List<JsonObject> list = reports.get(path);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    /** Whether the plugin package can be downloaded (a test's own call takes it away, as a CDN that lost it). */
    public void servePluginPackage(boolean served) {
        pluginZipServed = served;
    }

    /** Whether requests get answers (a test's own call drops each connection, as for a phone without one). */
    public void reachable(boolean answers) {
        reachable = answers;
    }

    /** Changes the answer to the next APK request (a test's own call, as a file host that fails or slows once). */
    public synchronized void onNextApk(UnaryOperator<MockResponse> change) {
        // Affects only the next /files/apk/ request; any later one gets the normal file again.
        nextApk = change;
    }

    /** Points of the user signed in with this WeChat code, or -1 when no such user exists. */
    public synchronized long points(String wechatCode) {
        // Looks the user up by sign-in code rather than by token, so a test can check a balance
        // without knowing the token.
        User u = usersByCode.get(wechatCode);
        return u == null ? -1 : u.points;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        if (!reachable) {
            // The connection drops after the request is read, so the client sees an I/O failure
            // instead of any HTTP status.
            return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        }
        try {
            return route(request);
        } catch (RuntimeException e) {
            // A RuntimeException, such as a non-numeric id in the path or a missing seed key,
            // comes back as a 500 envelope with the exception text.
            return envelope(500, e.toString(), null);
        }
    }

    /**
     * Matching order: served files first, then exact paths in the switch, then patterns over path
     * segments, then any /report path, and last a 404 envelope.
     */
    private MockResponse route(RecordedRequest r) {
        String method = r.getMethod();
        // The app's API client puts the API version in front of every path (ApiVersionPathInterceptor).
        String path = r.getRequestUrl().encodedPath().replaceFirst("^/v1/", "/");
        JsonObject body = json(r);
        // A missing header is looked up as "", which matches no token, since tokens are 32 hex
        // characters.
        User user = usersByToken.get(r.getHeader("Authorization") == null ? "" : r.getHeader("Authorization"));
        // "/apps/comment/1001/like" splits into ["apps", "comment", "1001", "like"]; the leading
        // slash is dropped first, so seg[0] is never empty for such paths.
        String[] seg = path.substring(1).split("/");

        // files the server serves itself
        if (path.startsWith("/files/apk/")) {
            // The pending change is cleared even when it is the identity, so each onNextApk call
            // affects exactly one APK request.
            UnaryOperator<MockResponse> change = nextApk == null ? UnaryOperator.identity() : nextApk;
            nextApk = null;
            // For "/files/apk/com.a.b.apk", seg[2] is "com.a.b.apk" and removing ".apk" leaves the
            // package name, whose bytes come from standin/apks/.
            return change.apply(apk(apkBytes(seg[2].replace(".apk", "")), r.getHeader("Range")));
        }
        // Every icon path, user avatars and screenshots included, gets the same PNG.
        if (path.startsWith("/files/icon/")) return file(icon(), "image/png");
        // Without the package this is a bare HTTP 404 rather than an envelope, so the download
        // fails at the HTTP level.
        if (path.equals("/files/plugin.zip")) return pluginZipServed ? file(pluginZip(), "application/zip") : new MockResponse().setResponseCode(404);
        // "/pages/privacy" answers a page whose heading is "privacy"; the remote config links to
        // three such pages.
        if (path.startsWith("/pages/")) return file(("<html><body><h1>" + seg[1] + "</h1></body></html>").getBytes(StandardCharsets.UTF_8), "text/html");

        switch (path) {
            // sign-in and start-up
            case "/auth/login/wechat": return login(body);
            // values().remove drops one entry whose value is this user.
            case "/auth/logout": if (user == null) return unauthorized(); usersByToken.values().remove(user); return ok(null);
            // Refresh hands back the same token it was sent, with related false.
            case "/auth/refresh": return user == null ? unauthorized() : ok(authResponse(r.getHeader("Authorization"), user, false));
            case "/auth/initSDK": return initSdk(body);
            case "/auth/device/oaid/supplement": record(path, body); return ok(null);
            case "/auth/config": return ok(remoteConfig());
            case "/plugin/config": return ok(pluginConfig());
            // The sign is the MD5 of "csj:<user id or guest>:<date>", so it changes once a day.
            case "/apps/generateCsjSign": return ok(obj("sign", md5("csj:" + (user == null ? "guest" : user.id) + ":" + day())));
            // store
            case "/apps/getHomeTab": record(path, body); return ok(gson.toJsonTree(tabs()));
            case "/apps/V2/recommend": return recommend(body, r);
            case "/apps/detail": return detail(body, r);
            case "/apps/developer": return developerApps(body, r);
            case "/apps/checkUpdate": return checkUpdate(body, r);
            case "/apps/installed": record(path, body); return ok(null);
            case "/apps/callout": return callout(body, r);
            case "/apps/selfUpdate": return selfUpdate(r);
            case "/apps/comment/list": return commentList(body, user);
            case "/apps/comment/submit": return submitComment(body, user);
            // rewards
            case "/rewards/userInfo": return user == null ? unauthorized() : ok(userInfo(user));
            case "/rewards/changeRecord": return user == null ? unauthorized() : ok(page(user.changes, body));
            case "/rewards/wallet/config": return user == null ? unauthorized() : ok(walletConfig(user));
            case "/rewards/wallet/history": return user == null ? unauthorized() : ok(page(user.cashouts, body));
            case "/rewards/wallet/status": return walletStatus(body, user);
            // A GET answers the calendar even for a guest; any other method signs the user in.
            case "/rewards/signIn": return "GET".equals(method) ? ok(signInInfo(user)) : user == null ? unauthorized() : signIn(user);
            case "/rewards/incentiveAds": return incentiveAds(body, user);
            case "/rewards/watchBanners": return watchBanners(body, user);
            case "/rewards/openTarget": return openTarget(body, user, r);
            case "/bff/rewards/home/overview": return overview(user, r);
            case "/ads/config": return ok(adsConfig(user));
            case "/dailyTask/ixdaTra": return user == null ? unauthorized() : ok(mediaTask(user, "ixdaTra"));
            case "/dailyTask/novel": return user == null ? unauthorized() : ok(mediaTask(user, "novel"));
            case "/dailyTask/download": return user == null ? unauthorized() : ok(downloadTask(user, r));
            case "/dailyTask/retention": return user == null ? unauthorized() : ok(retentionTask(user, r));
            case "/dailyTask/surprise": return user == null ? unauthorized() : ok(surpriseTask(user, body));
            case "/dailyTask/report/start": return taskStart(body, user);
            case "/dailyTask/report/complete": return taskComplete(body, user);
            case "/newbie/tasks": return user == null ? unauthorized() : ok(newbie(user));
            case "/newbie/report/restart": if (user == null) return unauthorized(); user.newbieRestarted = true; record(path, body); return ok(null);
            case "/newbie/report/task": return newbieTaskReport(body, user);
            // invites
            case "/invite/config": return user == null ? unauthorized() : ok(inviteConfig(user));
            case "/invite/relateInvitation": return relate(body, user);
            case "/invite/listPointDetails": return user == null ? unauthorized() : ok(obj("detailList", gson.toJsonTree(user.invitePoints)));
            // feedback
            case "/feedback": return "POST".equals(method) ? submitFeedback(body, user) : ok(null);
            case "/feedback/list": return user == null ? unauthorized() : ok(threads(user));
            case "/fileUpload/text": record(path, obj("bytes", r.getBodySize())); return ok(null);
            // Records are kept per owner: "user:<id>" when signed in, otherwise
            // "device:<X-Device-ID>", so a device's guest records stay apart from its user's.
            case "/report/record/watch": record(path, body); return ok(obj("records", watchRecords(user == null ? "device:" + r.getHeader("X-Device-ID") : "user:" + user.id, body)));
            default: break;
        }
        if (seg.length == 3 && "apps".equals(seg[0]) && "categories".equals(seg[1])) return category(seg[2], body, r);
        if (seg.length == 3 && "apps".equals(seg[0]) && "search".equals(seg[1])) return search(seg[2], body, r);
        if (seg.length == 4 && "apps".equals(seg[0]) && "comment".equals(seg[1])) {
            long id = Long.parseLong(seg[2]);
            if ("reply".equals(seg[3])) return "GET".equals(method) ? replies(id) : reply(id, body, user);
            return commentAction(id, seg[3], "PUT".equals(method), user);
        }
        // Must come before the next check, which would also match ".../cashout/newbie" because it
        // only needs three or more segments.
        if (seg.length == 4 && "rewards".equals(seg[0]) && "cashout".equals(seg[2]) && "newbie".equals(seg[3])) return newbieCashout(body, user);
        if (seg.length >= 3 && "rewards".equals(seg[0]) && "cashout".equals(seg[2])) return cashout(body, user);
        // Two segments read the thread; three segments, whatever the middle one is, delete the
        // thread named by the last.
        if (seg.length == 2 && "feedback".equals(seg[0])) return user == null ? unauthorized() : feedbackDetail(user, Long.parseLong(seg[1]));
        if (seg.length == 3 && "feedback".equals(seg[0])) return user == null ? unauthorized() : deleteFeedback(user, Long.parseLong(seg[2]));
        // Any other path whose first segment is "report" is recorded; only the usage-duration
        // paths get data back.
        if ("report".equals(seg[0])) {
            record(path, body);
            return ok(path.startsWith("/report/usageDuration") ? obj("status", "ok") : null);
        }
        return envelope(404, "no such endpoint: " + method + " " + path, null);
    }

    /** Keeps the newer record of each drama reported; answers all of the owner's records, newest first. */
    private List<JsonObject> watchRecords(String owner, JsonObject body) {
        // A record replaces the stored one for its drama when its updatedAt is the same or later,
        // so a resent record wins a tie; records with dramaId 0 or below are skipped. With stored
        // updatedAt 50, a report with 40 is dropped and one with 60 replaces it.
        Map<Long, JsonObject> kept = watchRecords.computeIfAbsent(owner, k -> new HashMap<>());
        if (body.has("records") && body.get("records").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("records")) {
                JsonObject record = e.getAsJsonObject();
                long dramaId = record.get("dramaId").getAsLong();
                JsonObject old = kept.get(dramaId);
                if (dramaId > 0 && (old == null || old.get("updatedAt").getAsLong() <= record.get("updatedAt").getAsLong())) kept.put(dramaId, record);
            }
        }
        List<JsonObject> list = new ArrayList<>(kept.values());
        // Sorted by updatedAt, descending, over everything the owner has, not just what this
        // request sent.
        list.sort((a, b) -> Long.compare(b.get("updatedAt").getAsLong(), a.get("updatedAt").getAsLong()));
        return list;
    }

    // ---- sign-in ------------------------------------------------------------------------------

    private MockResponse login(JsonObject body) {
        String code = str(body, "code");
        // An empty or missing code fails with 400; any other code signs in.
        if (code.isEmpty()) return envelope(400, "微信授权失败", null);
        // Worked out before computeIfAbsent, which would otherwise hide whether the user already
        // existed.
        boolean created = !usersByCode.containsKey(code);
        User u = usersByCode.computeIfAbsent(code, c -> {
            User n = new User();
            n.id = ids.incrementAndGet();
            n.nickname = "用户" + n.id;
            // The invite code is id × 7919 in base 36, upper case: id 1001 gives 7927919, which is
            // "4PX7Z".
            n.inviteCode = Long.toString(n.id * 7919L, 36).toUpperCase(Locale.ROOT);
            usersByInviteCode.put(n.inviteCode, n);
            return n;
        });
        // The new-user bonus is credited only on the first sign-in with a code, and
        // updateRewardPoints reports it only then.
        if (created) change(u, seed.get("newUserPoints").getAsInt(), "newUser", "新用户奖励");
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, u);
        boolean related = false;
        String inviteCode = str(body, "inviteCode");
        // An invite code sent at login binds on any login, not only the first, as long as bind
        // accepts it.
        if (!inviteCode.isEmpty()) related = bind(u, inviteCode);
        JsonObject resp = authResponse(token, u, related);
        resp.addProperty("updateRewardPoints", created ? seed.get("newUserPoints").getAsInt() : 0);
        // the guest overview's login red packet, until a transfer of it succeeds
        if (!u.redPacketClaimed) resp.add("loginRedPacketCashout", transfer(u.redPacketBill = "R" + ids.incrementAndGet()));
        return ok(resp);
    }

    private JsonObject authResponse(String token, User u, boolean related) {
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", token);
        // Seven days in seconds, 604800.
        o.addProperty("expiresIn", 7 * 24 * 3600L);
        o.addProperty("nickName", u.nickname);
        // The nickname goes out under both spellings of the key.
        o.addProperty("nickname", u.nickname);
        o.addProperty("headimgUrl", web.url("/files/icon/user" + u.id + ".png").toString());
        o.addProperty("relateResult", related);
        return o;
    }

    private MockResponse initSdk(JsonObject body) {
        record("/auth/initSDK", body);
        JsonObject device = body.has("device") && body.get("device").isJsonObject() ? body.getAsJsonObject("device") : new JsonObject();
        JsonObject o = new JsonObject();
        // The same androidId and model always give the same deviceId; absent fields count as "".
        o.addProperty("deviceId", md5("device:" + str(device, "androidId") + str(device, "model")));
        // Empty when the seed has no dynamicCallout.
        o.addProperty("calloutPackageName", seed.has("dynamicCallout") ? seed.get("dynamicCallout").getAsString() : "");
        o.addProperty("updateRewardPoints", 0);
        o.addProperty("newbieAmount", seed.get("newbieAmount").getAsInt());
        return ok(o);
    }

    private JsonObject remoteConfig() {
        byte[] zip = pluginZip();
        JsonObject o = new JsonObject();
        o.addProperty("privacy", web.url("/pages/privacy").toString());
        o.addProperty("cash_rules", web.url("/pages/cash_rules").toString());
        o.addProperty("user_protocol", web.url("/pages/user_protocol").toString());
        JsonObject p = seed.getAsJsonObject("plugins");
        for (String sdk : new String[] {"ixdatra", "novel"}) {
            // Both plugin kinds point at the one cached zip, with its MD5 and the seed's version
            // name.
            o.addProperty(sdk + "_sdk_plugin_url", web.url("/files/plugin.zip").toString());
            o.addProperty(sdk + "_sdk_plugin_md5", md5(zip));
            o.addProperty(sdk + "_sdk_plugin_version", p.get("versionName").getAsString());
        }
        o.addProperty("sp_free_percent", p.get("freePercent").getAsString());
        o.addProperty("novel_free_percent", p.get("freePercent").getAsString());
        o.addProperty("sp_unlock_num", p.get("unlockNum").getAsString());
        o.addProperty("novel_unlock_num", p.get("unlockNum").getAsString());
        return o;
    }

    private JsonObject pluginConfig() {
        byte[] zip = pluginZip();
        JsonObject p = seed.getAsJsonObject("plugins");
        JsonObject o = new JsonObject();
        o.addProperty("pluginType", "shadow");
        o.addProperty("pluginVersionCode", p.get("versionCode").getAsInt());
        o.addProperty("pluginVersionName", p.get("versionName").getAsString());
        o.addProperty("downloadUrl", web.url("/files/plugin.zip").toString());
        // SHA-256 and size of the same cached zip that /files/plugin.zip serves, so a download
        // checks out against them.
        o.addProperty("sha256", sha256(zip));
        o.addProperty("fileSize", (long) zip.length);
        return o;
    }

    // ---- store --------------------------------------------------------------------------------

    private List<String> tabs() {
        List<String> tabs = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("tabs")) tabs.add(e.getAsString());
        return tabs;
    }

    /** An app as the app reads it: installed and update flags worked out from what the request says is installed. */
    private JsonObject appJson(JsonObject app, RecordedRequest r) {
        // Works on a copy, so catalogue entries keep calloutSign and never gain the URLs added
        // here.
        JsonObject o = app.deepCopy();
        // calloutSign is only used by callout to match a request, so clients never receive it.
        o.remove("calloutSign");
        String pkg = o.get("packageName").getAsString();
        o.addProperty("iconUrl", web.url("/files/icon/" + pkg + ".png").toString());
        o.addProperty("url", web.url("/files/apk/" + pkg + ".apk").toString());
        // A package with no APK resource gets the digest of zero bytes and size "0".
        o.addProperty("apkMd5", md5(apkBytes(pkg)));
        o.addProperty("size", String.valueOf(apkBytes(pkg).length));
        return o;
    }

    private List<JsonObject> appsOfType(String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : apps.values()) {
            // A null type selects the whole catalogue.
            if (type == null || type.equals(a.get("type").getAsString())) list.add(a);
        }
        return list;
    }

    private JsonObject appPage(List<JsonObject> all, JsonObject body, RecordedRequest r) {
        int page = pageOf(body);
        JsonArray arr = new JsonArray();
        // With 23 apps and page 2, rows 20 to 22 are sent, hasNext is 0 and pageInfo names page 3,
        // the one the client would ask for next.
        for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) arr.add(appJson(all.get(i), r));
        JsonObject o = new JsonObject();
        o.add("apps", arr);
        boolean more = (page + 1) * PAGE_SIZE < all.size();
        o.addProperty("hasNext", more ? 1 : 0);
        o.addProperty("pageInfo", pageInfo(page + 1));
        return o;
    }

    private MockResponse category(String type, JsonObject body, RecordedRequest r) {
        return ok(appPage(appsOfType(type), body, r));
    }

    private MockResponse recommend(JsonObject body, RecordedRequest r) {
        int page = pageOf(body);
        JsonArray list = new JsonArray();
        // the first page carries every section (one of each app type that has apps, and the drama
        // and novel sections by type alone: the app fills those from the plugins); each page
        // carries its slice of the "recommend" rows, which the feed pages through
        if (page == 0) {
            for (String t : tabs()) {
                // The two media tabs are kept even with no apps, as their section type alone is
                // used; other tabs without apps are skipped.
                boolean media = "ixdatra".equals(t) || "novel".equals(t);
                if (!media && appsOfType(t).isEmpty()) continue;
                JsonObject section = new JsonObject();
                section.addProperty("type", t);
                JsonArray arr = new JsonArray();
                for (JsonObject a : appsOfType(t)) arr.add(appJson(a, r));
                section.add("apps", arr);
                list.add(section);
            }
        }
        // The recommend rows page over the whole catalogue, whatever its type.
        JsonObject rows = appPage(appsOfType(null), body, r);
        JsonObject recommend = new JsonObject();
        recommend.addProperty("type", "recommend");
        recommend.add("apps", rows.get("apps"));
        list.add(recommend);
        JsonObject o = new JsonObject();
        o.add("list", list);
        // first is true only for page 0, the one that carries the sections.
        o.addProperty("first", page == 0);
        o.add("hasNext", rows.get("hasNext"));
        o.add("pageInfo", rows.get("pageInfo"));
        return ok(o);
    }

    private MockResponse search(String type, JsonObject body, RecordedRequest r) {
        String keyword = str(body, "keyword").trim().toLowerCase(Locale.ROOT);
        boolean exact = "exact".equals(str(body, "match"));
        JsonArray sections = new JsonArray();
        // An "integrated" search answers three sections (app, game, lightgame); any other type
        // answers one section of that type.
        for (String t : "integrated".equals(type) ? new String[] {"app", "game", "lightgame"} : new String[] {type}) {
            JsonArray found = new JsonArray();
            JsonArray keywords = new JsonArray();
            // A plain "app" search looks through the whole catalogue and drops light games below;
            // in an integrated search the "app" section holds apps of type app only.
            for (JsonObject a : appsOfType("app".equals(t) && !"integrated".equals(type) ? null : t)) {
                if ("app".equals(type) && "lightgame".equals(a.get("type").getAsString())) continue;
                String name = a.get("appName").getAsString().toLowerCase(Locale.ROOT);
                // Names and the keyword are both lower-cased. An exact search needs the whole
                // name; otherwise a name or tags containing the keyword hit, but an empty keyword
                // hits nothing.
                boolean hit = exact ? name.equals(keyword) : !keyword.isEmpty() && (name.contains(keyword) || keywordHit(a, keyword));
                if (hit) {
                    found.add(appJson(a, r));
                    keywords.add(a.get("appName").getAsString());
                }
            }
            JsonObject section = new JsonObject();
            section.addProperty("type", t);
            section.add("apps", found);
            section.add("keywords", keywords);
            sections.add(section);
        }
        return ok(sections);
    }

    private static boolean keywordHit(JsonObject app, String keyword) {
        // tags is read as one string, so a keyword hits on any part of it.
        return app.has("tags") && app.get("tags").getAsString().toLowerCase(Locale.ROOT).contains(keyword);
    }

    private MockResponse detail(JsonObject body, RecordedRequest r) {
        JsonObject app = apps.get(str(body, "packageName"));
        // An unknown package is a 404 envelope.
        if (app == null) return envelope(404, "应用不存在", null);
        JsonObject d = new JsonObject();
        String pkg = app.get("packageName").getAsString();
        d.add("app", appJson(app, r));
        d.addProperty("packageName", pkg);
        d.addProperty("category", app.get("type").getAsString());
        int n = 0;
        float sum = 0;
        for (JsonObject c : comments.values()) {
            if (pkg.equals(c.get("packageName").getAsString())) { n++; sum += c.get("star").getAsInt(); }
        }
        d.addProperty("commentCount", n);
        // The average star over this package's comments, or 0 when it has none: stars 5 and 4 give
        // 4.5.
        d.addProperty("commentStar", n == 0 ? 0f : sum / n);
        JsonObject dev = new JsonObject();
        dev.addProperty("devId", app.get("devId").getAsLong());
        dev.addProperty("devName", app.get("devName").getAsString());
        dev.addProperty("version", app.get("versionName").getAsString());
        dev.addProperty("updateLog", app.has("updateLog") ? app.get("updateLog").getAsString() : "");
        d.add("devInfo", dev);
        JsonArray shots = new JsonArray();
        // Three screenshot URLs, which the icon route answers with the same image.
        for (int i = 1; i <= 3; i++) shots.add(web.url("/files/icon/" + pkg + "-shot" + i + ".png").toString());
        d.add("previewImages", shots);
        return ok(d);
    }

    private MockResponse developerApps(JsonObject body, RecordedRequest r) {
        // Without cpId the id is -1, which is assumed to match no developer.
        long devId = body.has("cpId") ? body.get("cpId").getAsLong() : -1;
        String pkg = str(body, "packageName");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : apps.values()) {
            // Other apps of the same developer, leaving out the package being viewed.
            if (a.get("devId").getAsLong() == devId && !pkg.equals(a.get("packageName").getAsString())) list.add(a);
        }
        return ok(appPage(list, body, r));
    }

    private MockResponse checkUpdate(JsonObject body, RecordedRequest r) {
        JsonArray out = new JsonArray();
        if (body.has("apps") && body.get("apps").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("apps")) {
                JsonObject installed = e.getAsJsonObject();
                JsonObject app = apps.get(str(installed, "packageName"));
                // Only packages the catalogue knows with a higher versionCode than the installed
                // one are returned; everything comes as one page.
                if (app != null && app.get("versionCode").getAsInt() > installed.get("versionCode").getAsInt()) {
                    JsonObject o = appJson(app, r);
                    o.addProperty("needUpdate", true);
                    o.addProperty("installed", true);
                    out.add(o);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("apps", out);
        o.addProperty("hasNext", 0);
        o.addProperty("pageInfo", pageInfo(1));
        return ok(o);
    }

    private MockResponse callout(JsonObject body, RecordedRequest r) {
        record("/apps/callout", body);
        String sign = str(body, "sign");
        JsonObject app = null;
        // The app sends the target package sealed by PackageCipher; the catalogue seals its own
        // packages the same way and compares (nothing is unsealed here).
        for (JsonObject a : apps.values()) {
            String pkg = a.get("packageName").getAsString();
            if (sign.equals(crypto.PackageCipher.encrypt(pkg))
                    || a.has("calloutSign") && a.get("calloutSign").getAsString().equals(sign)) app = a;
        }
        // The sign may also be the plain package name.
        if (app == null) app = apps.get(sign);
        // No match still succeeds, with null data.
        if (app == null) return ok(null);
        JsonObject o = new JsonObject();
        o.addProperty("type", str(body, "type"));
        // rewardSign is the MD5 of "reward:<package>:<date>"; watchBanners and openTarget use it
        // to pay each reward once per package and day.
        o.addProperty("rewardSign", md5("reward:" + app.get("packageName").getAsString() + ":" + day()));
        o.add("app", appJson(app, r));
        JsonArray banners = new JsonArray();
        JsonObject banner = new JsonObject();
        banner.addProperty("imageUrl", web.url("/files/icon/" + app.get("packageName").getAsString() + "-banner.png").toString());
        banner.addProperty("template", "image");
        banner.addProperty("title", app.get("appName").getAsString());
        banner.addProperty("body", app.has("content") ? app.get("content").getAsString() : "");
        banners.add(banner);
        o.add("banners", banners);
        o.addProperty("bannerRewardPoints", seed.get("bannerRewardPoints").getAsInt());
        o.addProperty("maxMultiplier", seed.get("maxMultiplier").getAsInt());
        return ok(o);
    }

    private MockResponse selfUpdate(RecordedRequest r) {
        JsonObject su = seed.getAsJsonObject("selfUpdate");
        String header = r.getHeader("X-App-Version");
        // A missing header counts as version 0; a header that is not a number throws and comes
        // back as a 500.
        int current = header == null ? 0 : Integer.parseInt(header.trim());
        // Null data when the seed's version is not newer than the client's.
        if (su.get("versionCode").getAsInt() <= current) return ok(null);
        byte[] apk = apkBytes(su.get("packageName").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("description", su.get("description").getAsString());
        o.addProperty("versionName", su.get("versionName").getAsString());
        o.addProperty("force", su.get("force").getAsString());
        o.addProperty("points", su.get("points").getAsInt());
        o.addProperty("downloadUrl", web.url("/files/apk/" + su.get("packageName").getAsString() + ".apk").toString());
        o.addProperty("md5", md5(apk));
        return ok(o);
    }

    // ---- comments -----------------------------------------------------------------------------

    private MockResponse commentList(JsonObject body, User user) {
        String pkg = str(body, "packageName");
        String sort = str(body, "sort");
        String filter = str(body, "filter");
        List<JsonObject> list = new ArrayList<>();
        int[] stars = new int[5];
        float sum = 0;
        int userStar = 0;
        for (JsonObject c : comments.values()) {
            if (!pkg.equals(c.get("packageName").getAsString())) continue;
            int star = c.get("star").getAsInt();
            // Star counts are bucketed into stars[0..4] with out-of-range values clamped: 0 lands
            // in the 1-star bucket and 7 in the 5-star one.
            stars[Math.max(0, Math.min(4, star - 1))]++;
            sum += star;
            // The counts, the average and userStar cover all the package's comments, before the
            // filter below; userStar is the last of the user's comments in insertion order.
            if (user != null && c.has("userId") && c.get("userId").getAsLong() == user.id) userStar = star;
            // A filter of "1" to "5" keeps only that star value; any other filter keeps every
            // comment.
            if (filter.matches("[1-5]") && star != Integer.parseInt(filter)) continue;
            list.add(commentJson(c, user));
        }
        // "hot" sorts by likeCount, highest first; otherwise reversing insertion order puts the
        // newest first.
        if ("hot".equalsIgnoreCase(sort)) list.sort((a, b) -> b.get("likeCount").getAsInt() - a.get("likeCount").getAsInt());
        else Collections.reverse(list);
        int total = 0;
        for (int s : stars) total += s;
        JsonObject o = page(list, body);
        // page names its list "records"; this endpoint sends it as "comments".
        o.add("comments", o.remove("records"));
        o.addProperty("commentCount", total);
        o.addProperty("commentStar", total == 0 ? 0f : sum / total);
        o.add("starNumber", gson.toJsonTree(stars));
        o.addProperty("userStar", userStar);
        return ok(o);
    }

    private JsonObject commentJson(JsonObject c, User user) {
        // The client gets like and unlike flags for the asking user and a reply count instead of
        // the stored lists.
        JsonObject o = c.deepCopy();
        o.remove("replys");
        o.remove("likes");
        o.remove("unlikes");
        String mine = user == null ? null : user.commentActions.get(c.get("id").getAsLong());
        o.addProperty("like", "like".equals(mine));
        o.addProperty("unlike", "unlike".equals(mine));
        o.addProperty("replyCount", c.getAsJsonArray("replys").size());
        return o;
    }

    private MockResponse submitComment(JsonObject body, User user) {
        if (user == null) return unauthorized();
        String content = str(body, "content").trim();
        int star = body.has("star") ? body.get("star").getAsInt() : 0;
        // Both an empty text and a star outside 1 to 5 fail with the same 400.
        if (content.isEmpty() || star < 1 || star > 5) return envelope(400, "评论内容不能为空", null);
        JsonObject c = new JsonObject();
        long id = ids.incrementAndGet();
        c.addProperty("id", id);
        c.addProperty("packageName", str(body, "packageName"));
        c.addProperty("version", str(body, "version"));
        c.addProperty("content", content);
        c.addProperty("star", star);
        c.addProperty("userId", user.id);
        c.addProperty("nickName", user.nickname);
        c.addProperty("headimgUrl", web.url("/files/icon/user" + user.id + ".png").toString());
        c.addProperty("likeCount", 0);
        c.addProperty("unlikeCount", 0);
        c.addProperty("date", today());
        c.add("replys", new JsonArray());
        // The comment is stored only in memory, so it appears in the next list of its package.
        comments.put(id, c);
        return ok(obj("id", id));
    }

    private MockResponse commentAction(long id, String action, boolean add, User user) {
        if (user == null) return unauthorized();
        JsonObject c = comments.get(id);
        if (c == null) return envelope(404, "评论不存在", null);
        if (!"like".equals(action) && !"unlike".equals(action)) return envelope(400, "unknown action " + action, null);
        String before = user.commentActions.get(id);
        // The user's earlier action is undone first, so a like followed by a PUT of unlike takes
        // one from likeCount and adds one to unlikeCount.
        if (before != null) c.addProperty(before + "Count", c.get(before + "Count").getAsInt() - 1);
        // PUT sets the action; any other method clears it, leaving both counts without this user's
        // vote.
        if (add) {
            user.commentActions.put(id, action);
            c.addProperty(action + "Count", c.get(action + "Count").getAsInt() + 1);
        } else {
            user.commentActions.remove(id);
        }
        return ok(commentJson(c, user));
    }

    private MockResponse replies(long id) {
        JsonObject c = comments.get(id);
        if (c == null) return envelope(404, "评论不存在", null);
        // The stored replies, in the order they were added.
        return ok(obj("replys", c.getAsJsonArray("replys")));
    }

    private MockResponse reply(long id, JsonObject body, User user) {
        if (user == null) return unauthorized();
        JsonObject c = comments.get(id);
        if (c == null) return envelope(404, "评论不存在", null);
        String content = str(body, "content").trim();
        if (content.isEmpty()) return envelope(400, "回复内容不能为空", null);
        JsonObject reply = new JsonObject();
        reply.addProperty("nickName", user.nickname);
        reply.addProperty("headimgUrl", web.url("/files/icon/user" + user.id + ".png").toString());
        reply.addProperty("content", content);
        reply.addProperty("date", today());
        // Replies carry no id and go straight into the comment's stored array.
        c.getAsJsonArray("replys").add(reply);
        return ok(null);
    }

    // ---- points -------------------------------------------------------------------------------

    private void change(User u, long delta, String type, String remark) {
        JsonObject c = new JsonObject();
        c.addProperty("id", ids.incrementAndGet());
        c.addProperty("userId", u.id);
        // delta may be negative (a cashout); total only grows, so refunds count toward it again.
        c.addProperty("beforePoints", u.points);
        u.points += delta;
        if (delta > 0) u.total += delta;
        c.addProperty("afterPoints", u.points);
        c.addProperty("changePoints", delta);
        c.addProperty("changeType", type);
        c.addProperty("remark", remark);
        c.addProperty("createTime", now());
        // Inserted at the front, so the change record list reads newest first.
        u.changes.add(0, c);
    }

    private double pointsPerYuan() {
        return seed.getAsJsonObject("wallet").get("pointsPerYuan").getAsDouble();
    }

    private JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.id);
        o.addProperty("pointsNow", u.points);
        o.addProperty("pointsAvl", u.points);
        o.addProperty("pointsFrz", u.frozen);
        o.addProperty("pointsTotal", u.total);
        // Rounded down to two places: 1234 points at 10000 points per yuan is 0.1234, times 100 is
        // 12.34, floored to 12, so 0.12.
        o.addProperty("canCashoutAmount", Math.floor(u.points / pointsPerYuan() * 100) / 100);
        int unread = 0;
        // Unread counts of all the user's threads, summed.
        for (JsonObject t : u.threads.values()) unread += t.get("unreadForUser").getAsInt();
        o.addProperty("unreadForUser", unread);
        return o;
    }

    private JsonObject walletConfig(User u) {
        JsonObject o = new JsonObject();
        o.add("configs", seed.getAsJsonObject("wallet").getAsJsonObject("configs"));
        o.addProperty("canCashoutAmount", Math.floor(u.points / pointsPerYuan() * 100) / 100);
        return o;
    }

    /** A newbie milestone (configKey: its day) is paid once, on the user's day; no points are spent. */
    private MockResponse newbieCashout(JsonObject body, User u) {
        if (u == null) return unauthorized();
        record("/rewards/wallet/cashout/newbie", body);
        int days = seed.getAsJsonObject("newbie").getAsJsonArray("rewards").size();
        String day = str(body, "configKey");
        // configKey must name the current day, min(rewards, max(1, continuousDays)): with 7
        // rewards a streak of 0 opens "1" and a streak of 9 opens "7". The add runs only after the
        // day matches, so a wrong key uses nothing up, and a day pays once.
        if (!day.equals(String.valueOf(Math.min(days, Math.max(1, u.continuousDays)))) || !u.doneTasks.add("newbieCashout:" + day)) {
            return envelope(400, "该红包不可领取", null);
        }
        JsonObject o = new JsonObject();
        o.addProperty("appId", seed.getAsJsonObject("wallet").get("appId").getAsString());
        o.addProperty("mchId", seed.getAsJsonObject("wallet").get("mchId").getAsString());
        // The N bill never enters cashouts, so walletStatus changes no points for it.
        o.addProperty("outBillNo", "N" + ids.incrementAndGet());
        o.addProperty("packageInfo", "transfer:" + o.get("outBillNo").getAsString());
        return ok(o);
    }

    private MockResponse cashout(JsonObject body, User u) {
        if (u == null) return unauthorized();
        JsonObject configs = seed.getAsJsonObject("wallet").getAsJsonObject("configs");
        String key = str(body, "configKey");
        // configKey selects an amount in yuan from the wallet configs; an unknown key or an amount
        // of 0 or less is refused.
        double yuan = configs.has(key) ? configs.get(key).getAsDouble() : 0;
        if (yuan <= 0) return envelope(400, "提现档位不存在", null);
        // The limit counts every cashout record the user has, of any status and from any day.
        if (u.cashouts.size() >= seed.getAsJsonObject("wallet").get("dailyLimit").getAsInt()) return envelope(602, "今日提现次数已用完", null);
        // The cost in points: 0.3 yuan at 10000 points per yuan is 3000, taken from points and
        // held in frozen until walletStatus settles the bill.
        long cost = Math.round(yuan * pointsPerYuan());
        if (u.points < cost) return envelope(400, "积分不足", null);
        String bill = "B" + ids.incrementAndGet();
        change(u, -cost, "cashout", "提现" + yuan + "元");
        u.frozen += cost;
        JsonObject rec = new JsonObject();
        rec.addProperty("outBillNo", bill);
        rec.addProperty("amount", yuan);
        rec.addProperty("points", cost);
        rec.addProperty("status", 1);
        rec.addProperty("time", now());
        u.cashouts.add(0, rec);
        return ok(transfer(bill));
    }

    /** What the app hands WeChat for a merchant transfer of this bill. */
    private JsonObject transfer(String bill) {
        JsonObject o = new JsonObject();
        o.addProperty("appId", seed.getAsJsonObject("wallet").get("appId").getAsString());
        o.addProperty("mchId", seed.getAsJsonObject("wallet").get("mchId").getAsString());
        o.addProperty("outBillNo", bill);
        o.addProperty("packageInfo", "transfer:" + bill);
        return o;
    }

    private MockResponse walletStatus(JsonObject body, User u) {
        if (u == null) return unauthorized();
        record("/rewards/wallet/status", body);
        String bill = str(body, "outBillNo");
        String status = str(body, "status");
        // The login red packet is marked claimed on a success report for its latest bill and
        // unmarked by any other status.
        if (bill.equals(u.redPacketBill)) u.redPacketClaimed = "success".equals(status);
        for (JsonObject rec : u.cashouts) {
            // Only pending records are settled, so repeated reports for the same bill do nothing.
            if (!bill.equals(rec.get("outBillNo").getAsString()) || rec.get("status").getAsInt() != 1) continue;
            long cost = rec.get("points").getAsLong();
            u.frozen -= cost;
            if ("success".equals(status)) {
                rec.addProperty("status", 2);
            } else {
                rec.addProperty("status", 3);
                // A failed or cancelled transfer gives the points back as a new change record.
                change(u, cost, "cashoutReturn", "提现未完成，积分退回");
            }
        }
        return ok(null);
    }

    private JsonObject signInInfo(User u) {
        JsonArray ary = seed.getAsJsonArray("signInPoints");
        // a guest gets the calendar with nothing signed (the store's check-in strip shows it)
        boolean signed = u != null && day().equals(u.lastSignDay);
        JsonObject o = new JsonObject();
        // pointAry is the per-day reward list from the seed; maxPoints is its largest entry.
        o.add("pointAry", ary);
        o.addProperty("todaySigned", signed);
        o.addProperty("continuousDays", streak(u));
        int max = 0;
        for (JsonElement e : ary) max = Math.max(max, e.getAsInt());
        o.addProperty("maxPoints", max);
        o.addProperty("message", signed ? "今日已签到" : "签到领积分");
        return o;
    }

    private int streak(User u) {
        if (u == null || u.lastSignDay == null) return 0;
        // The streak survives only if the last sign-in was today or yesterday, by the server's
        // local dates; otherwise it reads 0.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() - 86_400_000L));
        return u.lastSignDay.equals(day()) || u.lastSignDay.equals(yesterday) ? u.continuousDays : 0;
    }

    private MockResponse signIn(User u) {
        // A second sign-in on the same day is refused with 400.
        if (day().equals(u.lastSignDay)) return envelope(400, "今日已签到", null);
        JsonArray ary = seed.getAsJsonArray("signInPoints");
        u.continuousDays = streak(u) + 1;
        u.lastSignDay = day();
        // Rewards cycle through the seed array: with 7 entries, day 8 of a streak pays entry 0
        // again.
        int points = ary.get((u.continuousDays - 1) % ary.size()).getAsInt();
        change(u, points, "signIn", "签到第" + u.continuousDays + "天");
        JsonObject o = new JsonObject();
        o.addProperty("rewardPoints", points);
        o.addProperty("adsPoints", seed.get("adPoints").getAsInt());
        o.addProperty("hasNext", true);
        o.addProperty("type", "signIn");
        o.add("ads", new JsonArray());
        // canCashout means the balance reaches 0.3 yuan's worth of points, 3000 at 10000 points
        // per yuan.
        o.addProperty("canCashout", u.points >= pointsPerYuan() * 0.3);
        return ok(o);
    }

    private JsonObject adsConfig(User u) {
        JsonObject o = new JsonObject();
        JsonArray ary = new JsonArray();
        int qty = seed.get("adsPerDay").getAsInt();
        // The nth ad of the day pays adPoints × n: with adPoints 10 the list reads 10, 20, 30 and
        // so on.
        for (int i = 0; i < qty; i++) ary.add(seed.get("adPoints").getAsInt() * (i + 1));
        o.addProperty("adsQty", qty);
        // A count from an earlier day shows as 0.
        o.addProperty("userTodayQty", u == null || !day().equals(u.adsDay) ? 0 : u.adsToday);
        o.add("pointAry", ary);
        return o;
    }

    private MockResponse incentiveAds(JsonObject body, User u) {
        if (u == null) return unauthorized();
        record("/rewards/incentiveAds", body);
        if (!day().equals(u.adsDay)) { u.adsDay = day(); u.adsToday = 0; }
        int qty = seed.get("adsPerDay").getAsInt();
        if (u.adsToday >= qty) return envelope(400, "今日视频次数已用完", null);
        u.adsToday++;
        // With adPoints 10 the third ad pays 30 and nextRewardPoints announces 40; hasNext turns
        // false once the day's quota is reached.
        int points = seed.get("adPoints").getAsInt() * u.adsToday;
        change(u, points, "incentiveAds:" + str(body, "type"), "看视频奖励");
        return ok(flow(points, u.adsToday < qty, seed.get("adPoints").getAsInt() * (u.adsToday + 1), u));
    }

    private JsonObject flow(int points, boolean hasNext, int next, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("rewardPoints", points);
        o.addProperty("hasNext", hasNext);
        o.addProperty("nextRewardPoints", next);
        o.addProperty("canCashout", u.points >= pointsPerYuan() * 0.3);
        return o;
    }

    private MockResponse watchBanners(JsonObject body, User u) {
        if (u == null) return unauthorized();
        String key = "banner:" + str(body, "packageName") + ":" + str(body, "rewardSign");
        // Paid once per package and rewardSign, so once per package per day.
        if (!u.doneTasks.add(key)) return envelope(400, "奖励已领取", null);
        int points = seed.get("bannerRewardPoints").getAsInt();
        change(u, points, "watchBanners", "浏览推荐奖励");
        // nextRewardPoints shows what openTarget pays after the banners are watched, base ×
        // maxMultiplier.
        return ok(flow(points, true, points * seed.get("maxMultiplier").getAsInt(), u));
    }

    private MockResponse openTarget(JsonObject body, User u, RecordedRequest r) {
        if (u == null) return unauthorized();
        String key = "open:" + str(body, "packageName") + ":" + str(body, "rewardSign");
        if (!u.doneTasks.add(key)) return envelope(400, "奖励已领取", null);
        boolean watched = body.has("bannersWatched") && body.get("bannersWatched").getAsBoolean();
        int base = seed.get("bannerRewardPoints").getAsInt();
        // Watched banners multiply the base by maxMultiplier; otherwise the base is paid as it is.
        double multiplier = watched ? seed.get("maxMultiplier").getAsInt() : 1;
        int points = (int) Math.round(base * multiplier);
        // newUser is true when the user had at most one point change before this reward.
        boolean newUser = u.changes.size() <= 1;
        change(u, points, "openTarget", "打开应用奖励");
        JsonObject o = new JsonObject();
        o.addProperty("multiplier", multiplier);
        o.addProperty("rewardPoints", points);
        o.addProperty("nextRewardPoints", base);
        o.addProperty("canCashout", u.points >= pointsPerYuan() * 0.3);
        o.addProperty("hasNext", false);
        o.addProperty("newUser", newUser);
        return ok(o);
    }

    // ---- daily and newbie tasks ---------------------------------------------------------------

    private JsonObject mediaTask(User u, String kind) {
        JsonObject o = new JsonObject();
        JsonArray tasks = new JsonArray();
        int complete = 0;
        int max = 0;
        for (JsonElement e : seed.getAsJsonObject("dailyTasks").getAsJsonArray(kind)) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            // A task counts as done when doneTasks holds "<day>:<kind>:<taskName>" for today.
            boolean done = u.doneTasks.contains(day() + ":" + kind + ":" + t.get("taskName").getAsString());
            t.addProperty("isFinish", done ? 1 : 0);
            if (done) complete += t.get("rewardPoints").getAsInt();
            max += t.get("rewardPoints").getAsInt();
            tasks.add(t);
        }
        o.add("tasks", tasks);
        o.addProperty("watchDuration", 0);
        o.addProperty("maxPoints", max);
        o.addProperty("completePoints", complete);
        return o;
    }

    private JsonObject downloadTask(User u, RecordedRequest r) {
        int target = seed.getAsJsonObject("dailyTasks").get("downloadTarget").getAsInt();
        int done = 0;
        // Today's completions, counted from the keys that taskComplete adds.
        for (String t : u.doneTasks) if (t.startsWith(day() + ":download:")) done++;
        JsonObject o = new JsonObject();
        o.addProperty("targetValue", target);
        JsonArray list = new JsonArray();
        // Apps with retentionSeconds belong to the retention task and are left out here.
        for (JsonObject a : apps.values()) if (!a.has("retentionSeconds")) list.add(appJson(a, r));
        o.add("apps", list);
        o.addProperty("isFinish", done >= target ? 1 : 0);
        o.addProperty("rewardPoints", seed.getAsJsonObject("dailyTasks").get("downloadPoints").getAsInt());
        o.addProperty("completePoints", done >= target ? o.get("rewardPoints").getAsInt() : 0);
        return o;
    }

    private JsonObject retentionTask(User u, RecordedRequest r) {
        JsonArray list = new JsonArray();
        int complete = 0;
        for (JsonObject a : apps.values()) {
            if (!a.has("retentionSeconds")) continue;
            String pkg = a.get("packageName").getAsString();
            // Done only when doneTasks holds "<day>:retention:<package>" for today.
            boolean done = u.doneTasks.contains(day() + ":retention:" + pkg);
            JsonObject t = new JsonObject();
            t.addProperty("packageName", pkg);
            t.addProperty("appName", a.get("appName").getAsString());
            t.add("app", appJson(a, r));
            t.addProperty("icon", web.url("/files/icon/" + pkg + ".png").toString());
            t.addProperty("rewardPoints", a.get("points").getAsInt());
            t.addProperty("targetValue", a.get("retentionSeconds").getAsInt());
            t.addProperty("process", done ? a.get("retentionSeconds").getAsInt() : 0);
            t.addProperty("isFinish", done ? 1 : 0);
            if (done) complete += a.get("points").getAsInt();
            list.add(t);
        }
        JsonObject o = new JsonObject();
        o.add("tasks", list);
        o.addProperty("completePoints", complete);
        o.addProperty("extraRewards", 0);
        return o;
    }

    private JsonObject surpriseTask(User u, JsonObject body) {
        Set<String> granted = new HashSet<>();
        // Permissions the client reports as granted; overview sends none, so its list shows
        // nothing done and pays nothing.
        if (body.has("permissionList") && body.get("permissionList").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("permissionList")) granted.add(e.getAsString());
        }
        JsonArray list = new JsonArray();
        JsonArray completed = new JsonArray();
        int complete = 0;
        for (JsonElement e : seed.getAsJsonObject("dailyTasks").getAsJsonArray("surprise")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            String perm = t.get("permission").getAsString();
            boolean done = granted.contains(perm);
            // Each permission pays once for good, since its key holds no day.
            if (done && u.doneTasks.add("surprise:" + perm)) change(u, t.get("rewardPoints").getAsInt(), "surprise", t.get("taskName").getAsString());
            t.addProperty("isFinish", done ? 1 : 0);
            if (done) { completed.add(perm); complete += t.get("rewardPoints").getAsInt(); }
            list.add(t);
        }
        JsonObject o = new JsonObject();
        o.add("tasks", list);
        o.add("completePermission", completed);
        o.addProperty("completePoints", complete);
        return o;
    }

    private MockResponse taskStart(JsonObject body, User u) {
        if (u == null) return unauthorized();
        record("/dailyTask/report/start", body);
        // The sign is the MD5 of "<user id>:<taskType>:<package>:<date>", so the same task on the
        // same day always gets the same sign.
        return ok(obj("sign", md5(u.id + ":" + str(body, "taskType") + ":" + str(body, "packageName") + ":" + day())));
    }

    private MockResponse taskComplete(JsonObject body, User u) {
        if (u == null) return unauthorized();
        record("/dailyTask/report/complete", body);
        String sign = str(body, "sign");
        int points = seed.getAsJsonObject("dailyTasks").get("downloadPoints").getAsInt();
        JsonObject rc = new JsonObject();
        // The sign is the once-per-day key: a second completion with it, or an empty sign, answers
        // "repeat" with no points.
        if (sign.isEmpty() || !u.doneTasks.add(day() + ":download:" + sign)) {
            rc.addProperty("status", "repeat");
            rc.addProperty("completePoints", 0);
        } else {
            change(u, points, "dailyTask:" + str(body, "taskType"), "每日任务奖励");
            rc.addProperty("status", "ok");
            rc.addProperty("completePoints", points);
        }
        rc.addProperty("extraRewards", 0);
        JsonObject o = new JsonObject();
        o.add("reportComplete", rc);
        o.add("userPointsInfo", userInfo(u));
        return ok(o);
    }

    private JsonObject newbie(User u) {
        JsonObject n = seed.getAsJsonObject("newbie");
        int maxDay = n.getAsJsonArray("rewards").size();
        // The day index is the streak clamped to 1 through the number of rewards.
        int dayIdx = Math.min(maxDay, Math.max(1, u.continuousDays));
        JsonObject o = new JsonObject();
        o.addProperty("dayIdx", dayIdx);
        o.addProperty("maxDay", maxDay);
        o.addProperty("version", n.get("version").getAsString());
        o.addProperty("restart", u.newbieRestarted);
        o.addProperty("content", n.get("content").getAsString());
        double total = 0;
        JsonArray rewards = new JsonArray();
        int i = 1;
        for (JsonElement e : n.getAsJsonArray("rewards")) {
            JsonObject r = new JsonObject();
            r.addProperty("dayIdx", i);
            r.addProperty("amount", e.getAsDouble());
            // Status 2 for past days and days already cashed, 1 for today, 0 for later days: at
            // day 3, days 1 and 2 show 2, day 3 shows 1 (2 once cashed) and day 4 on show 0.
            r.addProperty("rewardStatus", i < dayIdx || u.doneTasks.contains("newbieCashout:" + i) ? 2 : i == dayIdx ? 1 : 0);
            total += e.getAsDouble();
            rewards.add(r);
            i++;
        }
        o.addProperty("totalAmount", total);
        o.add("rewardList", rewards);
        JsonArray tasks = new JsonArray();
        boolean all = true;
        for (JsonElement e : n.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            boolean done = u.doneTasks.contains("newbie:" + day() + ":" + t.get("taskType").getAsInt() + ":" + str(t, "packageName"));
            t.addProperty("isFinish", done ? 1 : 0);
            // taskStatus is 1 only if every task is done today; with no tasks in the seed it is 1.
            all &= done;
            tasks.add(t);
        }
        o.add("taskList", tasks);
        o.addProperty("taskStatus", all ? 1 : 0);
        return o;
    }

    private MockResponse newbieTaskReport(JsonObject body, User u) {
        if (u == null) return unauthorized();
        record("/newbie/report/task", body);
        // Only a "complete" report marks the task; other statuses are just recorded.
        if ("complete".equals(str(body, "reportStatus"))) {
            u.doneTasks.add("newbie:" + day() + ":" + str(body, "taskType") + ":" + str(body, "packageName"));
        }
        return ok(null);
    }

    private MockResponse overview(User u, RecordedRequest r) {
        JsonObject o = new JsonObject();
        JsonObject sign = new JsonObject();
        sign.addProperty("days", seed.getAsJsonArray("signInPoints").size());
        sign.addProperty("rewardPoints", seed.getAsJsonArray("signInPoints").get(0).getAsInt());
        o.add("signInConfig", sign);
        o.add("adsConfig", adsConfig(u));
        if (u == null) {
            JsonObject packet = new JsonObject();
            // The guest's red packet amount is newbieAmount divided by 100: 88 shows as 0.88.
            packet.addProperty("amount", seed.get("newbieAmount").getAsInt() / 100.0);
            packet.addProperty("claimStatus", 0);
            o.add("loginRedPacket", packet);
            return ok(o);
        }
        o.add("userPointsInfo", userInfo(u));
        o.add("newbieTask", newbie(u));
        o.add("userSignIn", signInInfo(u));
        o.add("inviteConfig", inviteConfig(u));
        o.add("dailyTaskIxdaTra", mediaTask(u, "ixdaTra"));
        o.add("dailyTaskNovel", mediaTask(u, "novel"));
        o.add("dailyTaskDownload", downloadTask(u, r));
        o.add("dailyTaskRetention", retentionTask(u, r));
        o.add("dailyTaskSurprise", surpriseTask(u, new JsonObject()));
        return ok(o);
    }

    // ---- invites ------------------------------------------------------------------------------

    private JsonObject inviteConfig(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("inviteUrl", "https://oss.invite-share.example/invite/invite.html?code=" + u.inviteCode);
        o.addProperty("points", seed.get("invitePoints").getAsInt());
        o.addProperty("days", 7);
        int users = 0;
        // One bound invitee adds 1 to users in each entry, so this is the count of invitees.
        for (JsonObject p : u.invitePoints) users += p.get("users").getAsInt();
        o.addProperty("users", users);
        return o;
    }

    private boolean bind(User u, String code) {
        User inviter = usersByInviteCode.get(code.trim().toUpperCase(Locale.ROOT));
        // Refused for a user already bound, an unknown code or the user's own code; only the
        // inviter is credited.
        if (u.inviteBound || inviter == null || inviter == u) return false;
        u.inviteBound = true;
        int points = seed.get("invitePoints").getAsInt();
        change(inviter, points, "invite", "邀请好友奖励");
        JsonObject p = new JsonObject();
        p.addProperty("date", System.currentTimeMillis());
        p.addProperty("dateDesc", today());
        p.addProperty("points", points);
        p.addProperty("users", 1);
        inviter.invitePoints.add(0, p);
        return true;
    }

    private MockResponse relate(JsonObject body, User u) {
        if (u == null) return unauthorized();
        return ok(obj("relateResult", bind(u, str(body, "inviteCode"))));
    }

    // ---- feedback -----------------------------------------------------------------------------

    private MockResponse submitFeedback(JsonObject body, User u) {
        if (u == null) return unauthorized();
        String content = str(body, "content").trim();
        if (content.isEmpty()) return envelope(400, "反馈内容不能为空", null);
        long id = ids.incrementAndGet();
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("userId", u.id);
        t.addProperty("content", content);
        t.addProperty("contact", str(body, "contact"));
        t.addProperty("lastMessageAt", now());
        t.addProperty("lastMessageBy", 1);
        t.addProperty("unreadForStaff", 1);
        t.addProperty("unreadForUser", 1);
        u.threads.put(id, t);
        List<JsonObject> msgs = new ArrayList<>();
        // A thread starts with the user's message and one automatic reply from the desk, left
        // unread for the user.
        msgs.add(message(id, content, u.id, 1, 1));
        // the support desk answers every new thread once
        msgs.add(message(id, seed.get("feedbackReply").getAsString(), 0, 2, 0));
        u.messages.put(id, msgs);
        return ok(null);
    }

    private JsonObject message(long thread, String content, long sender, int senderType, int read) {
        JsonObject m = new JsonObject();
        m.addProperty("id", ids.incrementAndGet());
        m.addProperty("threadId", thread);
        m.addProperty("content", content);
        m.addProperty("senderId", sender);
        m.addProperty("senderType", senderType);
        m.addProperty("isRead", read);
        m.addProperty("time", now());
        return m;
    }

    private JsonObject threads(User u) {
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        int unread = 0;
        List<JsonObject> all = new ArrayList<>(u.threads.values());
        // Reversed creation order, so the newest thread comes first.
        Collections.reverse(all);
        for (JsonObject t : all) { list.add(t); unread += t.get("unreadForUser").getAsInt(); }
        o.add("feedbackThreadList", list);
        o.addProperty("unreadForUser", unread);
        o.addProperty("userId", u.id);
        return o;
    }

    private MockResponse feedbackDetail(User u, long id) {
        JsonObject t = u.threads.get(id);
        if (t == null) return envelope(404, "反馈不存在", null);
        t.addProperty("unreadForUser", 0);
        JsonArray list = new JsonArray();
        for (JsonObject m : u.messages.get(id)) {
            // Copies are taken before marking, so this answer still shows which messages were
            // unread and later answers show them read.
            list.add(m.deepCopy());
            m.addProperty("isRead", 1);
        }
        return ok(obj("messageList", list));
    }

    private MockResponse deleteFeedback(User u, long id) {
        if (u.threads.remove(id) == null) return envelope(404, "反馈不存在", null);
        u.messages.remove(id);
        return ok(null);
    }

    // ---- helpers ------------------------------------------------------------------------------

    private synchronized void record(String path, JsonObject body) {
        // Lists are created per path on first report; the lock keeps them consistent with reports,
        // which copies them.
        reports.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
    }

    private JsonObject page(List<JsonObject> all, JsonObject body) {
        int page = pageOf(body);
        JsonArray arr = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) arr.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("records", arr);
        // hasNext is 1 while rows remain after this page, and pageInfo names the next page.
        o.addProperty("hasNext", (page + 1) * PAGE_SIZE < all.size() ? 1 : 0);
        o.addProperty("pageInfo", pageInfo(page + 1));
        return o;
    }

    /** pageInfo is opaque to the app: a JSON text {page, size} that it hands back for the next page. */
    private static int pageOf(JsonObject body) {
        String info = str(body, "pageInfo");
        // pageInfo may arrive as a string holding JSON or as a JSON object; both are read the same
        // way.
        if (info.isEmpty() && body.has("pageInfo") && body.get("pageInfo").isJsonObject()) info = body.get("pageInfo").toString();
        if (info.isEmpty()) return 0;
        try {
            JsonObject o = JsonParser.parseString(info).getAsJsonObject();
            // A missing, unreadable or negative page gives 0: "{\"page\":2,\"size\":10}" gives 2.
            return o.has("page") ? Math.max(0, o.get("page").getAsInt()) : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String pageInfo(int page) {
        return "{\"page\":" + page + ",\"size\":" + PAGE_SIZE + "}";
    }

    private static JsonObject json(RecordedRequest r) {
        String type = r.getHeader("Content-Type");
        // Only non-empty bodies with a JSON content type are read; everything else gives an empty
        // object, so handlers never see null.
        if (r.getBodySize() == 0 || type == null || !type.contains("json")) return new JsonObject();
        try {
            // Reads a clone of the body buffer, leaving the recorded body itself unread.
            JsonElement e = JsonParser.parseString(r.getBody().clone().readUtf8());
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // Missing keys, JSON null, arrays and objects all read as "", which is what handlers test
        // for an absent value.
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, new Gson().toJsonTree(value));
        return o;
    }

    private MockResponse ok(Object data) {
        return envelope(OK, "success", data);
    }

    private MockResponse unauthorized() {
        return envelope(401, "请先登录", null);
    }

    /**
     * The HTTP status is always 200; the client tells success from failure only by the status
     * field inside.
     */
    private MockResponse envelope(int status, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.add("data", data == null ? null : data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(o));
    }

    private static MockResponse file(byte[] bytes, String type) {
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(bytes));
    }

    /** The whole APK, or for "Range: bytes=N-" (as a file host answers) 206 with the bytes from N on. */
    private static MockResponse apk(byte[] bytes, String range) {
        String type = "application/vnd.android.package-archive";
        // Only the "bytes=N-" form is honoured; "bytes=" is 6 characters, so substring(6,
        // length-1) is N. Any other form, or none, sends the whole file.
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        if (from == 0) return file(bytes, type);
        // A start at or past the end answers 416 with the total size.
        if (from >= bytes.length) return new MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */" + bytes.length);
        // For 1000 bytes and "bytes=100-" the answer is 206 with bytes 100 to 999 and
        // "Content-Range: bytes 100-999/1000".
        return file(Arrays.copyOfRange(bytes, from, bytes.length), type).setStatus("HTTP/1.1 206 Partial Content")
                .setHeader("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
    }

    private byte[] apkBytes(String pkg) {
        byte[] b = resource("/standin/apks/" + pkg + ".apk");
        // A package without an APK resource serves zero bytes rather than a 404.
        return b != null ? b : new byte[0];
    }

    private byte[] icon() {
        return resource("/standin/icon.png");
    }

    /** The plugin package: a zip that names the plugin parts the host enters and holds the plugin manager; its digests are worked out on use. */
    private byte[] pluginZip() {
        // Built once per server: zip entries take the current time when added, so building again
        // could change the digests already advertised.
        if (pluginZip != null) return pluginZip;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("config.json"));
                // config.json holds the seed's plugins object as it stands.
                zip.write(seed.getAsJsonObject("plugins").toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                // the plugin manager the host copies out and loads (the stubs' DynamicPluginManager enters the parts)
                zip.putNextEntry(new ZipEntry("shadow_sdk_manager.apk"));
                zip.write("stand-in plugin manager".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            pluginZip = out.toByteArray();
            return pluginZip;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] resource(String name) {
        try (InputStream in = AppServer.class.getResourceAsStream(name)) {
            // Null when the resource is missing or cannot be read.
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    private static String day() {
        // The server's local date, yyyy-MM-dd; every daily limit and once-per-day key turns over
        // with it.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    private static String today() {
        return day();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] b) {
        // Lower-case hex: MD5 gives 32 characters and SHA-256 gives 64.
        return digest("MD5", b);
    }

    static String sha256(byte[] b) {
        return digest("SHA-256", b);
    }

    private static String digest(String alg, byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            // %02x turns each signed byte into two hex digits, so -1 prints as "ff".
            for (byte x : MessageDigest.getInstance(alg).digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the server alone on loopback until stopped: java ... standin.AppServer [port]. */
    public static void main(String[] args) throws Exception {
        AppServer s = new AppServer();
        s.web.setDispatcher(s);
        // An optional first argument fixes the port; without it the system picks one.
        s.web.start(InetAddress.getByName("127.0.0.1"), args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server at " + s.baseUrl());
        // Blocks the main thread for good, so the server keeps answering until the process is
        // killed.
        Thread.currentThread().join();
    }
}
