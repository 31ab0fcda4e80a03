package com.belrozo.common;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * IntentService which creates and maintains a PARTIAL_WAKE_LOCK wake lock
 * while it works. Extend it and implement {@link #doWork(android.content.Intent)}.
 */
public abstract class WIService extends IntentService {

    /**
     * One lock shared by every subclass and every intent, kept static so the start call and the
     * running service reach the same instance.
     */
    private static volatile PowerManager.WakeLock wakeLock = null;

    public WIService(String name) {
        super(name);
        // If the process dies before onHandleIntent returns, the intent is delivered again.
        setIntentRedelivery(true);
    }

    private static synchronized PowerManager.WakeLock getWakeLock(Context context) {

        if (wakeLock == null) {

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "com.belrozo.birthdaymanager.wiservice.wakelockname");
            // Reference counted: each start's acquire is matched by the release after its intent,
            // so the lock stays held while queued intents wait.
            wakeLock.setReferenceCounted(true);
        }

        return wakeLock;
    }

    /**
     * Start an intent service holding a partial wake lock. By using this method,
     * your application must request the {@link android.Manifest.permission#WAKE_LOCK}
     * permission.
     *
     * @param context Any context
     * @param intent The intent describing the service to be started.
     */
    public static void startWakefulService(Context context, Intent intent) {

        // Taken before starting the service so the device stays awake until the service runs.
        getWakeLock(context.getApplicationContext()).acquire();

        context.startService(intent);

    }

    /**
     * Called in onHandleIntent() method wrapped in try/finally block.
     * The wake lock is released once this method returns.
     *
     * @param intent The intent describing the service to be started.
     */
    public abstract void doWork(Intent intent);

    @Override
    public void onDestroy() {

        // Backstop release if the service stops with the lock still held.
        if (wakeLock != null && wakeLock.isHeld()) {

            wakeLock.release();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            doWork(intent);
        } finally {

            // Released after each intent, even when doWork throws.
            if (wakeLock != null && wakeLock.isHeld()) {

                wakeLock.release();
            }

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        PowerManager.WakeLock lock = getWakeLock(this.getApplicationContext());

        // Covers starts that did not go through startWakefulService, including redelivered
        // intents.
        if (!lock.isHeld()) {

            lock.acquire();
        }

        return super.onStartCommand(intent, flags, startId);

    }
}
