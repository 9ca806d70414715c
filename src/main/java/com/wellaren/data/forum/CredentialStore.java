/*
 * Stores credentials per account under keys built from the account id, for example "userName.1"
 * and "password.1" for module 1, so modules with different ids keep separate entries.
 */
package com.wellaren.data.forum;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps each forum account's user name and password in SharedPreferences. Setting null forgets.
 */
public final class CredentialStore {

    private final SharedPreferences preferences;

    public CredentialStore(Context context) {
        preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
    }

    public String getUserName(ForumAccount account) {
        return preferences.getString("userName." + account.id, null);
    }

    public void setUserName(ForumAccount account, String userName) {
        // Putting a null value removes the key, which is how setting null forgets; apply updates
        // the in-memory values at once and writes to disk later.
        preferences.edit().putString("userName." + account.id, userName).apply();
    }

    public String getPassword(ForumAccount account) {
        return preferences.getString("password." + account.id, null);
    }

    public void setPassword(ForumAccount account, String password) {
        preferences.edit().putString("password." + account.id, password).apply();
    }
}
