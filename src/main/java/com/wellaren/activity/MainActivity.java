package com.wellaren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/**
 * The launcher: shows the account screen of the configured forum module.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ApplicationContext appContext = (ApplicationContext) getApplicationContext();
            Bundle arguments = new Bundle();
            arguments.putLong("ARG_MODULE_ID", appContext.configManager.config.forumModules.optJSONObject(0).optLong("id"));
            ForumAccountFragment fragment = new ForumAccountFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    /** Sign in (3) and sign up (7) come back here: the account screen reloads. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 || requestCode == 7)
            reloadAccount();
    }

    /** After a sign-out the account screen reloads, and shows the signed-out card. */
    public void onSignOut() {
        reloadAccount();
    }

    private void reloadAccount() {
        getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(111, RESULT_OK, null);
    }
}
