/*
 * Serves JSON over HTTP on the loopback address, and serves resource PNGs under /photos/ with a
 * 404 when the file is missing. Each API request body is parsed, and anything that is not a JSON
 * object becomes empty. Under the object's lock, the request goes to login or, once the
 * X-Auth-Token and X-AAIQ2cas-X82 headers match an account's token and session id, to its
 * endpoint. An ApiError becomes status 400. Login with an unknown email creates the account, while
 * a known email needs the same password and drops the old token for new ones. Likes draw on
 * allowances that reset when the UTC date changes, and liking a profile flagged likesBack adds a
 * match. A verified purchase replaces any membership with the same product id by a 30-day one.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the app's backend: the REST API under /_ah/api/matcherApi/v1/ that ReqGenerator
 * and SmftService call (twelve POST endpoints with JSON bodies). It runs on 127.0.0.1 at a port
 * chosen at start, keeps its accounts in memory, and answers from that state; the profiles it
 * recommends come from profiles.json beside this file, their pictures from photos/. Errors come
 * as the app parses them: {"error":{"code":602,"message":"{\"code\":602,\"message\":\"...\"}"}}.
 * Purchases are checked as the store's server would: only a token registered as paid by a test's
 * own call to registerPaidToken is accepted.
 */
public final class Backend {
    private static final String API = "/_ah/api/matcherApi/v1/";
    private static final int ERROR_CODE = 602;
    private static final int DAILY_LIKES = 100;
    private static final int DAILY_SUPER_LIKES = 3;
    private static final int RECS_PAGE = 10;
    private static final int LOGS_PAGE = 10;

    private final HttpServer server;
    private final String baseUrl;
    private final List<JsonObject> profiles = new ArrayList<>();
    private final Set<String> likingBack = new HashSet<>();
    private final Map<String, Account> accountsByEmail = new HashMap<>();
    private final Map<String, Account> accountsByToken = new HashMap<>();
    private final Set<String> paidTokens = new HashSet<>();
    private long sequence;

    private static final class Account {
        String email, password, id, name, imageUrl, token, sessionId, day, autoMessage;
        boolean autoLikeRunning, autoSuperLike, autoMessageEnabled;
        int likesLeft, superLikesLeft, recsCursor;
        double lat, lon;
        final JsonArray memberships = new JsonArray();
        final Set<String> liked = new HashSet<>();
        final List<JsonObject> logs = new ArrayList<>();
        final List<JsonObject> matches = new ArrayList<>();
    }

    private static final class ApiError extends Exception {
        ApiError(String message) {
            super(message);
        }
    }

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        try (InputStream in = Backend.class.getResourceAsStream("profiles.json")) {
            for (JsonElement element : new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject profile = element.getAsJsonObject();
                if (profile.remove("likesBack").getAsBoolean()) {
                    likingBack.add(profile.get("id").getAsString());
                }
                JsonArray photos = new JsonArray();
                for (JsonElement file : profile.remove("photos").getAsJsonArray()) {
                    JsonObject processed = new JsonObject();
                    processed.addProperty("url", photoUrl(file.getAsString()));
                    processed.addProperty("width", 64);
                    processed.addProperty("height", 64);
                    JsonObject photo = new JsonObject();
                    photo.addProperty("id", profile.get("id").getAsString() + "-" + photos.size());
                    photo.addProperty("url", photoUrl(file.getAsString()));
                    photo.add("processedFiles", new JsonArray());
                    photo.getAsJsonArray("processedFiles").add(processed);
                    photos.add(photo);
                }
                profile.add("photos", photos);
                profiles.add(profile);
            }
        }
        server.createContext(API, this::answerApi);
        server.createContext("/photos/", this::answerPhoto);
        server.start();
    }

    /** Starts a stand-in on 127.0.0.1 at a free port. */
    public static Backend start() throws IOException {
        return new Backend();
    }

    /** The URL to give ReqGenerator (system property hotmatch.api). */
    public String apiUrl() {
        return baseUrl + API;
    }

    /** The store's server side: a test marks a purchase token as paid. */
    public synchronized void registerPaidToken(String token) {
        paidTokens.add(token);
    }

    public void stop() {
        server.stop(0);
    }

    private String photoUrl(String file) {
        return baseUrl + "/photos/" + file;
    }

    private void answerPhoto(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/photos/".length());
        try (InputStream in = Backend.class.getResourceAsStream("photos/" + name.replace("/", ""))) {
            send(exchange, in == null ? 404 : 200, in == null ? new byte[0] : readAll(in), "image/png");
        }
    }

    private void answerApi(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(API.length());
        JsonObject body;
        try (InputStream in = exchange.getRequestBody()) {
            JsonElement parsed = new JsonParser().parse(new String(readAll(in), StandardCharsets.UTF_8));
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }
        int status = 200;
        JsonElement answer;
        synchronized (this) {
            try {
                answer = endpoint.equals("login") ? login(body)
                        : answer(endpoint, body, account(exchange.getRequestHeaders().getFirst("X-Auth-Token"),
                        exchange.getRequestHeaders().getFirst("X-AAIQ2cas-X82")));
            } catch (ApiError e) {
                status = 400;
                JsonObject inner = new JsonObject();
                inner.addProperty("code", ERROR_CODE);
                inner.addProperty("message", e.getMessage());
                JsonObject error = new JsonObject();
                error.addProperty("code", ERROR_CODE);
                error.addProperty("message", inner.toString());
                JsonObject errorAnswer = new JsonObject();
                errorAnswer.add("error", error);
                answer = errorAnswer;
            }
        }
        send(exchange, status, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private JsonElement answer(String endpoint, JsonObject body, Account account) throws ApiError {
        switch (endpoint) {
            case "recs":
                return recs(account);
            case "like":
                return like(account, body);
            case "superLike":
                return superLike(account, body);
            case "updates":
                return updates(account, body);
            case "showStatistics":
                return statistics(account);
            case "sendMessage":
                return sendMessage(account, body);
            case "showLogs":
                return logs(account, body);
            case "updateLocation":
                account.lat = body.get("lat").getAsDouble();
                account.lon = body.get("lon").getAsDouble();
                JsonObject location = new JsonObject();
                location.addProperty("lat", account.lat);
                location.addProperty("lon", account.lon);
                return location;
            case "startAutoLike":
                resetDay(account);
                if (account.likesLeft == 0) {
                    throw new ApiError("No likes left for today");
                }
                account.autoLikeRunning = true;
                account.autoMessage = body.has("autoMessage") ? body.get("autoMessage").getAsString() : null;
                account.autoSuperLike = body.has("isAutoSuperLikeEnabled") && body.get("isAutoSuperLikeEnabled").getAsBoolean();
                account.autoMessageEnabled = body.has("isAutoMessageEnabled") && body.get("isAutoMessageEnabled").getAsBoolean();
                return status(1);
            case "stopAutoLike":
                account.autoLikeRunning = false;
                return status(-1);
            case "verifySubscription":
                return verifySubscription(account, body);
            default:
                throw new ApiError("Unknown endpoint " + endpoint);
        }
    }

    private JsonObject login(JsonObject body) throws ApiError {
        String email = text(body, "token");
        String password = text(body, "pushToken");
        if (email.isEmpty() || password.isEmpty()) {
            throw new ApiError("Email and password are required");
        }
        Account account = accountsByEmail.get(email);
        boolean isNew = account == null;
        if (isNew) {
            account = new Account();
            account.email = email;
            account.password = password;
            account.id = "u" + (++sequence);
            String local = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
            account.name = Character.toUpperCase(local.charAt(0)) + local.substring(1);
            account.imageUrl = photoUrl("p" + (1 + accountsByEmail.size() % 4) + ".png");
            accountsByEmail.put(email, account);
        } else if (!account.password.equals(password)) {
            throw new ApiError("Wrong email or password");
        }
        accountsByToken.remove(account.token);
        account.token = UUID.randomUUID().toString();
        account.sessionId = UUID.randomUUID().toString();
        accountsByToken.put(account.token, account);

        JsonObject answer = new JsonObject();
        answer.addProperty("token", account.token);
        answer.addProperty("sessionId", account.sessionId);
        answer.addProperty("email", account.email);
        answer.addProperty("name", account.name);
        answer.addProperty("imageUrl", account.imageUrl);
        answer.addProperty("isNewUser", isNew);
        answer.add("membershipModels", account.memberships);
        answer.addProperty("isAutoLikeRunning", account.autoLikeRunning);
        answer.addProperty("isAutoSuperLikeEnabled", account.autoSuperLike);
        answer.addProperty("isAutoMessageEnabled", account.autoMessageEnabled);
        return answer;
    }

    private Account account(String token, String sessionId) throws ApiError {
        Account account = token == null ? null : accountsByToken.get(token);
        if (account == null || !account.sessionId.equals(sessionId)) {
            throw new ApiError("Please log in");
        }
        return account;
    }

    /** The next page of profiles not yet liked, going round when the end is reached. */
    private JsonObject recs(Account account) {
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject profile : profiles) {
            if (!account.liked.contains(profile.get("id").getAsString())) {
                open.add(profile);
            }
        }
        JsonArray results = new JsonArray();
        for (int i = 0; i < Math.min(RECS_PAGE, open.size()); i++) {
            JsonObject rec = new JsonObject();
            rec.addProperty("type", "user");
            rec.addProperty("groupMatched", false);
            rec.add("user", open.get((account.recsCursor + i) % open.size()));
            results.add(rec);
        }
        account.recsCursor += results.size();
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        answer.add("results", results);
        return answer;
    }

    private JsonObject like(Account account, JsonObject body) throws ApiError {
        JsonObject profile = profile(body);
        resetDay(account);
        if (account.likesLeft == 0) {
            throw new ApiError("No likes left for today");
        }
        account.likesLeft--;
        record(account, profile, false);
        JsonObject answer = new JsonObject();
        answer.addProperty("likesRemaining", account.likesLeft);
        return answer;
    }

    private JsonObject superLike(Account account, JsonObject body) throws ApiError {
        JsonObject profile = profile(body);
        resetDay(account);
        boolean exceeded = account.superLikesLeft == 0;
        if (!exceeded) {
            account.superLikesLeft--;
            record(account, profile, true);
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("remaining", account.superLikesLeft);
        counts.addProperty("allotment", DAILY_SUPER_LIKES);
        JsonObject answer = new JsonObject();
        answer.addProperty("limit_exceeded", exceeded);
        answer.add("superLike", counts);
        return answer;
    }

    private JsonObject profile(JsonObject body) throws ApiError {
        String userId = text(body, "userId");
        for (JsonObject profile : profiles) {
            if (profile.get("id").getAsString().equals(userId)) {
                return profile;
            }
        }
        throw new ApiError("No such user");
    }

    /** A like log entry, and a match when the profile likes back. */
    private void record(Account account, JsonObject profile, boolean superLike) {
        String userId = profile.get("id").getAsString();
        account.liked.add(userId);
        long now = System.currentTimeMillis();
        JsonObject log = new JsonObject();
        log.addProperty("likeLogId", ++sequence);
        log.addProperty("photoId", profile.getAsJsonArray("photos").get(0).getAsJsonObject().get("url").getAsString());
        log.addProperty("likeTime", now);
        log.addProperty("name", profile.get("name").getAsString());
        account.logs.add(log);
        if (likingBack.contains(userId)) {
            JsonObject match = new JsonObject();
            match.addProperty("id", account.id + "-" + userId);
            match.addProperty("createdDate", iso(now));
            match.addProperty("lastActivityDate", iso(now));
            match.addProperty("messageCount", 0);
            match.addProperty("isSuperLike", superLike);
            match.add("person", profile);
            match.add("messages", new JsonArray());
            account.matches.add(match);
        }
    }

    /** The matches made after the given date, oldest first. */
    private JsonObject updates(Account account, JsonObject body) {
        long since = parseIso(text(body, "lastActivityDate"));
        JsonArray matches = new JsonArray();
        for (JsonObject match : account.matches) {
            if (parseIso(match.get("createdDate").getAsString()) > since) {
                matches.add(match);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("lastActivityDate", iso(System.currentTimeMillis()));
        answer.add("matches", matches);
        return answer;
    }

    private JsonObject statistics(Account account) {
        JsonObject answer = new JsonObject();
        answer.addProperty("likeCount", account.logs.size());
        answer.addProperty("matchCount", account.matches.size());
        return answer;
    }

    private JsonObject sendMessage(Account account, JsonObject body) throws ApiError {
        String userId = text(body, "userId");
        for (JsonObject match : account.matches) {
            if (match.getAsJsonObject("person").get("id").getAsString().equals(userId)) {
                String now = iso(System.currentTimeMillis());
                JsonObject message = new JsonObject();
                message.addProperty("id", "m" + (++sequence));
                message.addProperty("matchId", match.get("id").getAsString());
                message.addProperty("from", account.id);
                message.addProperty("to", userId);
                message.addProperty("message", text(body, "message"));
                message.addProperty("sentDate", now);
                message.addProperty("createdDate", now);
                message.addProperty("timeStamp", System.currentTimeMillis());
                match.getAsJsonArray("messages").add(message);
                match.addProperty("messageCount", match.getAsJsonArray("messages").size());
                match.addProperty("lastActivityDate", now);
                return message;
            }
        }
        throw new ApiError("No match with this user");
    }

    /** Like logs newest first, a page from the offset. */
    private JsonObject logs(Account account, JsonObject body) {
        int offset = body.has("offset") ? body.get("offset").getAsInt() : 0;
        JsonArray data = new JsonArray();
        for (int i = account.logs.size() - 1 - offset; i >= 0 && data.size() < LOGS_PAGE; i--) {
            data.add(account.logs.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.addProperty("clientMatchCount", account.matches.size());
        return answer;
    }

    private JsonObject verifySubscription(Account account, JsonObject body) throws ApiError {
        String token = text(body, "token");
        String productId = text(body, "productId");
        if (!paidTokens.contains(token)) {
            throw new ApiError("Membership not found");
        }
        long now = System.currentTimeMillis();
        long expiry = now + TimeUnit.DAYS.toMillis(30);
        for (int i = account.memberships.size() - 1; i >= 0; i--) {
            if (account.memberships.get(i).getAsJsonObject().get("productId").getAsString().equals(productId)) {
                account.memberships.remove(i);
            }
        }
        JsonObject membership = new JsonObject();
        membership.addProperty("membershipId", ++sequence);
        membership.addProperty("productId", productId);
        membership.addProperty("expirationTime", expiry);
        account.memberships.add(membership);
        JsonObject answer = new JsonObject();
        answer.addProperty("subscriptionId", productId);
        answer.addProperty("startTimeMilis", now);
        answer.addProperty("expiryTimeMilis", expiry);
        return answer;
    }

    /** Gives the day's allowances again on the first call of a new day. */
    private void resetDay(Account account) {
        String today = iso(System.currentTimeMillis()).substring(0, 10);
        if (!today.equals(account.day)) {
            account.day = today;
            account.likesLeft = DAILY_LIKES;
            account.superLikesLeft = DAILY_SUPER_LIKES;
        }
    }

    private static JsonObject status(int status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static SimpleDateFormat isoFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static String iso(long millis) {
        return isoFormat().format(millis);
    }

    /** 0 for a date that can't be read, so every match counts as newer. */
    private static long parseIso(String date) {
        try {
            return isoFormat().parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
