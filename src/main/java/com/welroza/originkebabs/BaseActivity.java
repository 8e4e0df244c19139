package com.welroza.originkebabs;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity the app's detail screens extend.
 */
public class BaseActivity extends AppCompatActivity {
}
