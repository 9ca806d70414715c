package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.wellaren.data.ConfigManager;
import com.wellaren.data.forum.CredentialStore;
import com.wellaren.data.forum.ForumManager;

/**
 * The app's Application. Screens reach the config, the forum and the stored credentials through
 * it, and it lives as long as the process.
 */
public class ApplicationContext extends Application {

    public ConfigManager configManager;
    public ForumManager forumManager;
    public CredentialStore credentialStore;

    @Override
    public void onCreate() {
        super.onCreate();
        configManager = new ConfigManager(this);
        forumManager = new ForumManager(configManager.config);
        credentialStore = new CredentialStore(this);
    }

    /** Screens are started from this context too, which has no task of its own. */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
