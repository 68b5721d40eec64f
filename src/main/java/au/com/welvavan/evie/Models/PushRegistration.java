/*
 * Sets up push messaging. doRegistration asks Firebase Messaging for the device token, caches it
 * in pushToken and sends it to the server through RegisterPushTask. unregisterPushToken sends an
 * unregister request through UnregisterPushTask. Both tasks run on the shared AsyncTask thread
 * pool and send deviceType.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class PushRegistration {

    public static String deviceType = "1";
    /**
     * Stays empty until a token fetch succeeds. Only onTokenFetched writes it.
     */
    private static String pushToken = "";

    public static String getPushToken() {
        return pushToken;
    }

    public static void doRegistration(Context context) {
        // no Firebase configuration in this build: nothing to register with
        if (com.google.firebase.FirebaseApp.getApps(context).isEmpty()) return;

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> onTokenFetched(context, task));
    }

    /**
     * Runs when the token request completes. A failed fetch is logged, and nothing is cached or
     * registered.
     */
    private static void onTokenFetched(Context context, Task task) {

        if (!task.isSuccessful()) {
            Log.w("WELVAVAN", "Fetching FCM registration token failed", task.getException());
            return;
        }

        String token = (String) task.getResult();
        pushToken = token;
        registerPushToken(context, token);
    }

    public static void unregisterPushToken(Context context) {
        new UnregisterPushTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public static void registerPushToken(Context context, String pushId) {
        new RegisterPushTask(context, pushId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
