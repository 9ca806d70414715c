package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * A forum screen that opens with its title; what it shows is not part of this app yet.
 */
public class ForumSettingsActivity extends AppCompatActivity {
}
