package com.ralsatia;

import android.support.v7.app.AppCompatActivity;

// SKELETON: placeholder so the tree compiles; the start issue replaces it.
public class MainActivity extends AppCompatActivity {
    public void checkIfNotification() {
    }

    public void checkLoggedInStatus() {
    }

    public void showContentAdd() {
    }

    public void openCity() {
    }
}
