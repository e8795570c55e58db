/*
 * Builds and posts a high-priority big-text notification that opens PedidosActivity when tapped,
 * with the default sound, vibration and auto-cancel. Each post gets a random id from
 * nextNotificationId, so successive notifications usually stack instead of replacing each other.
 * The static notificationManager is reassigned on every call.
 */
package gcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;

import com.quaderen.PedidosActivity;
import com.quaderen.R;

import java.util.Random;

public class NotificationHelper {

    private static NotificationManager notificationManager;

    public static int nextNotificationId() {
        final Random numeroRandom = new Random();
        // nextInt(50001) yields 0 through 50000 inclusive, and a new Random is made per call, so
        // ids can repeat.
        return numeroRandom.nextInt(50001);
    }

    @TargetApi(16)
    public static void showNotification(Context ctx, String titulo, String mensaje) {
        //noinspection ConstantConditions

        Intent intentPedidos = new Intent(ctx, PedidosActivity.class);
        intentPedidos.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // With request code 0 and FLAG_CANCEL_CURRENT, any existing matching PendingIntent is
        // cancelled and a new one is created on each call.
        PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, intentPedidos, PendingIntent.FLAG_CANCEL_CURRENT);
        @SuppressWarnings("deprecation")
        Notification.Builder builder = new Notification.Builder(ctx);
        builder.setTicker(mensaje);
        builder.setContentTitle(titulo);
        builder.setContentText(mensaje);

        builder.setPriority(Notification.PRIORITY_MAX);

        builder.setSmallIcon(R.drawable.ic_notification);
        // The icon is an app resource, so it must be decoded from the app's resources
        builder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(),
                R.drawable.ic_notification));
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        Notification.BigTextStyle estiloBigText = new Notification.BigTextStyle();
        estiloBigText.bigText(mensaje);
        builder.setStyle(estiloBigText);

        builder.setContentIntent(pIntent);

        Notification notification = builder.build();
        // The pattern alternates off and on durations in milliseconds: wait 150, vibrate 300, wait
        // 150, vibrate 600.
        notification.vibrate = new long[] {150, 300, 150, 600};
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(nextNotificationId(), notification);
    }
}
