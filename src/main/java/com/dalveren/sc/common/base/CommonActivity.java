package com.dalveren.sc.common.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's activities.
 */
public class CommonActivity extends AppCompatActivity {
}
