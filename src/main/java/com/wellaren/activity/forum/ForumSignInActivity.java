package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.sport.live.tvpro.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumAccount;

/**
 * Takes a user name and password for a forum module and keeps them in the credential store; the
 * account screen signs in with them when this returns.
 */
public class ForumSignInActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_sign_in);
        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationContext appContext = (ApplicationContext) getApplicationContext();
                ForumAccount account = appContext.forumManager.getAccount(getIntent().getLongExtra("ARG_MODULE_ID", 0));
                appContext.credentialStore.setUserName(account, ((EditText) findViewById(R.id.user_name)).getText().toString());
                appContext.credentialStore.setPassword(account, ((EditText) findViewById(R.id.password)).getText().toString());
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
