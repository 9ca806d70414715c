package com.wellaren.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the app's config from assets/config.json once, at start.
 */
public final class ConfigManager {

    public final Config config = new Config();

    public static final class Config {
        /** "DARK" for the dark theme, anything else for the light one. */
        public String PrimaryBgColor;
        /** The action bar's colour, as Color.parseColor reads it. */
        public String ActionBarBgColor;
        /** The forum modules: id, url (the forum server's address) and their own settings. */
        public JSONArray forumModules;
    }

    public ConfigManager(Context context) {
        try (InputStream in = context.getAssets().open("config.json")) {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            config.PrimaryBgColor = json.getString("PrimaryBgColor");
            config.ActionBarBgColor = json.getString("ActionBarBgColor");
            config.forumModules = json.getJSONArray("forumModules");
        } catch (Exception ex) {
            throw new IllegalStateException("cannot read assets/config.json", ex);
        }
    }
}
