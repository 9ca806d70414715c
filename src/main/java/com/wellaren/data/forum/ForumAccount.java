package com.wellaren.data.forum;

import org.json.JSONObject;

/**
 * One forum module's account, kept for the app's life: the module's own settings from the config
 * file, the forum's flags once loaded, and the signed-in user.
 */
public final class ForumAccount {

    public final long id;
    /** The forum server's address. */
    public String url;
    /** The forum's flags, null until loadConfig. */
    public ForumConfig config;
    /** The signed-in user, null when signed out. */
    public User user;

    private final JSONObject settings;

    public static final class ForumConfig {
        public String signUpEnabled;
        public String guestPeopleEnabled;
        public String messagesEnabled;
        public String conversationsEnabled;
    }

    public static final class User {
        public String userName;
        public String userId;
        public String avatarUrl;
    }

    public ForumAccount(JSONObject settings) {
        this.settings = settings;
        id = settings.optLong("id");
        url = settings.optString("url");
    }

    public boolean isSignedIn() {
        return user != null;
    }

    public boolean supportsMessages() {
        return config != null && "1".equals(config.messagesEnabled);
    }

    public boolean supportsConversations() {
        return config != null && "1".equals(config.conversationsEnabled);
    }

    public boolean allowsGuestSearch() {
        return settings.optBoolean("allowGuestSearch");
    }

    public boolean isPeopleDisabled() {
        return settings.optBoolean("disablePeople");
    }
}
