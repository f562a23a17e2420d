package com.ralsatia;

import android.support.v7.app.AppCompatActivity;

// SKELETON: placeholder so the tree compiles; the issue that owns this screen replaces it.
public class UsersActivity extends AppCompatActivity {
}
