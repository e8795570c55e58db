package gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import com.quaderen.MainActivity;
import com.quaderen.PedidosActivity;
import com.quaderen.ServerTest;

public class GcmTest extends ServerTest {

    private String waiter() {
        try {
            return get("apifuncionarios/funcionario?id=1");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void registrationIdReachesTheServer() {
        start(MainActivity.class, new Intent());
        until(() -> !MainActivity.registrationId.isEmpty()
                && waiter().contains("\"regid\":\"" + MainActivity.registrationId + "\""));
    }

    private void receive(Intent message) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(message.setClassName(app, GcmBroadcastReceiver.class.getName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void messageNotifiesAndOpensPedidos() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        receive(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "pedido")
                .putExtra("title", "Novo pedido").putExtra("message", "Mesa 3: 2 Cerveja"));
        assertEquals(1, shadowOf(manager).size());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Novo pedido", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Mesa 3: 2 Cerveja", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(PedidosActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        receive(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "send_error")
                .putExtra("title", "Erro").putExtra("message", "x"));
        assertEquals(1, shadowOf(manager).size());
    }
}
