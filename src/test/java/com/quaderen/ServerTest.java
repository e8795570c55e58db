package com.quaderen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import garcom.ui.ApiClient;
import server.GarcomServer;

/** Starts the server stand-in on a free port, points the app's server setting at it, logs in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected GarcomServer server;
    protected String address;

    @Before
    public void startServer() throws Exception {
        server = GarcomServer.start(0);
        address = "http://127.0.0.1:" + server.getPort() + "/";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ApiClient.SERVER_SETTING, address).commit();
        MainActivity.registrationId = "";
        // granted, so MainActivity asks for nothing and the next started activity is the app's own
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        login();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void login() {
        new FuncionarioSession(RuntimeEnvironment.getApplication()).store("1", "Ana Garçom", "ana@bar.com", "1");
    }

    /** Runs the main looper until the condition holds (background calls answer meanwhile). */
    protected static void until(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("timed out");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the next activity the app starts. */
    protected static Intent next() {
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = next();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The list in the activity's fragment container, once the server's answer shows it. */
    protected static ListView list(Activity activity) {
        until(() -> activity.findViewById(R.id.container).findViewById(R.id.list) != null
                || activity.findViewById(R.id.container).findViewById(R.id.list_usuarios) != null);
        View list = activity.findViewById(R.id.container).findViewById(R.id.list);
        return (ListView) (list != null ? list : activity.findViewById(R.id.list_usuarios));
    }

    /** Each row's lbl1 and lbl2 texts, "lbl1 | lbl2". */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView lbl2 = (TextView) row.findViewById(R.id.lbl2);
            rows.add(((TextView) row.findViewById(R.id.lbl1)).getText() + (lbl2 == null ? "" : " | " + lbl2.getText()));
        }
        return rows;
    }

    /** Clicks the view that shows this text, as a person would. */
    protected static void press(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("nothing shows " + text);
    }

    protected static void press(Activity activity, String text) {
        press(activity.getWindow().getDecorView(), text);
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void click(String button) {
        AlertDialog dialog = dialog();
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            if (dialog.getButton(which).getText().toString().equals(button)) {
                dialog.getButton(which).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no button " + button);
    }

    /** Picks an item of the context menu of the row at position, in the fragment the activity shows. */
    protected static void contextMenu(Activity activity, int itemId, int position) {
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
        fragment.onContextItemSelected(new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String get(String path) throws Exception {
        try (InputStream in = new URL(address + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Sets up data through the stand-in (it takes a submit's fields in the query too): name, value, ... */
    protected String submit(String path, String... form) throws Exception {
        StringBuilder query = new StringBuilder("?");
        for (int i = 0; i < form.length; i += 2) {
            query.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8")).append('&');
        }
        return get(path + query);
    }
}
