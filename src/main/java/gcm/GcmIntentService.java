/*
 * Handles incoming cloud messaging intents on a worker thread. Send-error and deleted events are
 * only logged, while ordinary messages have their "title" and "message" extras turned into a
 * notification through NotificationHelper.
 */
package gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // With null extras every type check is skipped, but control still reaches the wake lock
        // release below, so that call has to stay outside this block.
        if (extras != null) {

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

                Log.i("Script", "Error: " + extras.toString());

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

                Log.i("Script", "Deleted: " + extras.toString());

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                String titulo = extras.getString("title");
                String mensaje = extras.getString("message");
                //noinspection ConstantConditions
                NotificationHelper.showNotification(this, titulo, mensaje);

            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
