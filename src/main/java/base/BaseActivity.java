package base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: a support FragmentActivity, so the screens have getSupportFragmentManager()
 * next to the platform action bar.
 */
public class BaseActivity extends FragmentActivity {
}
