/*
 * Builds one ForumAccount per configured module and makes the requests that fetch a forum's flags,
 * sign in, load the session's user, sign out and read statistics. Every request goes through call,
 * which appends a page name to the account's url, sends the stored cookie, records any new one and
 * parses the reply as JSON. The cookie and the signed-in name are held once for the whole manager,
 * and signIn acts on whichever account getAccount returned last, so getAccount must come first.
 */
package com.wellaren.data.forum;

import com.wellaren.data.ConfigManager;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.util.ExceptionLogger;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Talks to the forum modules' servers over HTTP and JSON. Holds one forum session: the signed-in
 * user name and the session cookie, for the account last asked for.
 */
public final class ForumManager {

    /**
     * Set to the user name by a successful signIn and to null by a refused one; isLoggedIn reads
     * only this.
     */
    public volatile String cachedLogin;
    /**
     * The name=value part of the last Set-Cookie seen, sent with every later request whatever the
     * account.
     */
    public volatile String cachedCookies;

    /**
     * Keyed by module id in config order; a repeated id keeps only the later module.
     */
    private final Map<Long, ForumAccount> accounts = new LinkedHashMap<Long, ForumAccount>();
    private volatile ForumAccount current;

    public ForumManager(ConfigManager.Config config) {
        for (int i = 0; i < config.forumModules.length(); i++) {
            ForumAccount account = new ForumAccount(config.forumModules.optJSONObject(i));
            accounts.put(account.id, account);
        }
    }

    public ForumAccount getAccount(long moduleId) {
        // An unknown id yields null and also clears current.
        current = accounts.get(moduleId);
        return current;
    }

    /** Reads the forum's flags into the account's config; a refusal leaves it as it was. */
    public void loadConfig(long moduleId) throws Exception {
        ForumAccount account = accounts.get(moduleId);
        JSONObject answer = call(account, "config", null);
        // Flags missing from a successful answer stay null, so supportsMessages and
        // supportsConversations then return false.
        if (answer.optBoolean("success")) {
            ForumAccount.ForumConfig config = new ForumAccount.ForumConfig();
            config.signUpEnabled = answer.optString("signUpEnabled", null);
            config.guestPeopleEnabled = answer.optString("guestPeopleEnabled", null);
            config.messagesEnabled = answer.optString("messagesEnabled", null);
            config.conversationsEnabled = answer.optString("conversationsEnabled", null);
            account.config = config;
        }
    }

    public boolean isLoggedIn() {
        return cachedLogin != null;
    }

    /** Signs in at the current account's forum; without credentials there is nothing to try. */
    public void signIn(String username, String password) throws Exception {
        if (username == null || password == null)
            return;
        // URLEncoder form-encodes each value, so "a b&c" is sent as "a+b%26c".
        String form = "username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
        cachedLogin = call(current, "signin", form).optBoolean("success") ? username : null;
    }

    /** Puts the session's user into the account, or null when the session has none. */
    public void loadUser(long moduleId) throws Exception {
        ForumAccount account = accounts.get(moduleId);
        JSONObject answer = call(account, "user", null);
        ForumAccount.User user = null;
        // The userName key alone decides whether a user exists; without it the account becomes
        // signed out.
        if (answer.has("userName")) {
            user = new ForumAccount.User();
            user.userName = answer.getString("userName");
            user.userId = answer.optString("userId", null);
            user.avatarUrl = answer.optString("avatarUrl", null);
        }
        account.user = user;
    }

    /** Ends the session at the forum; true when the forum ended a signed-in session. */
    public boolean signOut(long moduleId) {
        try {
            // An empty form is not null, so this request is a POST with an empty body; any failure
            // is logged and reported as false.
            return call(accounts.get(moduleId), "signout", "").optBoolean("success");
        } catch (Exception ex) {
            ExceptionLogger.log(ex);
            return false;
        }
    }

    public ResultWrapper<ForumStatistics> getStatistics(long moduleId) throws Exception {
        JSONObject answer = call(accounts.get(moduleId), "statistics", null);
        ResultWrapper<ForumStatistics> result = new ResultWrapper<ForumStatistics>();
        result.success = answer.optBoolean("success");
        result.message = answer.optString("message", null);
        // A refusal leaves data null and keeps the forum's message for display.
        if (result.success) {
            result.data = new ForumStatistics();
            result.data.totalThreads = count(answer, "totalThreads");
            result.data.totalPosts = count(answer, "totalPosts");
            result.data.totalMembers = count(answer, "totalMembers");
            result.data.activeMembers = count(answer, "activeMembers");
            result.data.totalOnline = count(answer, "totalOnline");
            result.data.guestOnline = count(answer, "guestOnline");
        }
        return result;
    }

    private static Integer count(JSONObject answer, String key) {
        // A missing key gives null so the screen can tell absent from zero; a present non-numeric
        // value gives 0 through optInt.
        return answer.has(key) ? answer.optInt(key) : null;
    }

    /** One request to a forum page, a POST when it carries a form, keeping the session cookie. */
    private JSONObject call(ForumAccount account, String page, String form) throws Exception {
        // The page is appended directly, so url must end with a slash, as the "closed/" suffix in
        // the statistics test does.
        HttpURLConnection connection = (HttpURLConnection) new URL(account.url + page).openConnection();
        try {
            if (cachedCookies != null)
                connection.setRequestProperty("Cookie", cachedCookies);
            if (form != null) {
                // Writing a body makes HttpURLConnection send a POST; without a form the request
                // stays a GET.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            String cookie = connection.getHeaderField("Set-Cookie");
            if (cookie != null)
                cachedCookies = cookie.split(";")[0];
            // Answers of 400 and above are read from the error stream, so a forum's JSON refusal
            // still reaches the caller.
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            connection.disconnect();
        }
    }
}
