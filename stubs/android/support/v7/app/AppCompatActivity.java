package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for appcompat-v7's AppCompatActivity, which no registry here serves: the real
 * support-v4 FragmentActivity gives everything the app calls on it.
 */
public class AppCompatActivity extends FragmentActivity {
}
