/*
 * Runs the launcher activity under Robolectric against a configured server, lets the main looper
 * drain for about a second, then prints every visible text and hint on screen. It asserts nothing;
 * its output is for reading.
 */
package com.quaderen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import garcom.ui.ApiClient;

/** Starts the app as its launcher would, against a running server; run with -Dtest=AppLauncher -Dserver=URL. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The address is stored before the activity starts, so the first requests already use it;
        // without -Dserver, local port 8080 is used.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(ApiClient.SERVER_SETTING, System.getProperty("server", "http://localhost:8080/")).commit();
        // The launcher component is looked up at run time, so this follows whichever activity the
        // package declares as its entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Twenty rounds of idling, each followed by a 50 ms sleep, give responses from other
        // threads about one second to post back to the main thread.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("Screen of " + activity.getClass().getName() + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not shown is skipped along with all its children.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) System.out.println("  " + text.getText());
            if (text.getHint() != null) System.out.println("  [" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
