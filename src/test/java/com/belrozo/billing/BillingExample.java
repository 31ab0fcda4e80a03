/*
 * Drives BillingManager through setup, inventory and purchase under Robolectric, and prints each
 * observation to a PrintStream. register binds the billing intent to a WatchedStandIn, whose
 * getPurchases blocks on a latch. That lets run first see which thread asks for the inventory,
 * then release it and show that the result reaches the manager only once the main looper is idled.
 * The polling helpers wait in 10 ms steps for at most 500 rounds, about 5 s, and give up without
 * an error. BillingManagerTest reuses the nested class and these helpers.
 */
package com.belrozo.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;

import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs billing under Robolectric against the unpaid stand-in for Google Play's billing service:
 * setup, the inventory read in the background, and a purchase that doesn't go through.
 */
public final class BillingExample {

    /**
     * The stand-in, noting the thread that reads the inventory and the buy answer. Its inventory
     * answer waits until inventoryGate opens (5 s at most), so the order of events is fixed.
     */
    static final class WatchedStandIn extends BillingServiceStandIn {

        final CountDownLatch inventoryGate = new CountDownLatch(1);
        /**
         * volatile because the inventory thread writes it while the test thread polls it in
         * awaitInventoryThread.
         */
        volatile Thread inventoryThread;
        /**
         * Stays -1 until getBuyIntent is called, so -1 in the output means no buy request reached
         * the service.
         */
        int buyResponse = -1;

        WatchedStandIn(Activity activity) {
            super(activity);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type,
                                   String continuationToken) {
            inventoryThread = Thread.currentThread();
            try {
                // If the latch is never counted down, the wait times out after 5 s and the
                // inventory is answered anyway; the boolean result is ignored.
                inventoryGate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller, then still answers.
                Thread.currentThread().interrupt();
            }
            return super.getPurchases(apiVersion, packageName, type, continuationToken);
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) {
            Bundle answer = super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
            // Only reads the code; the superclass's answer goes back unchanged.
            buyResponse = answer.getInt("RESPONSE_CODE");
            return answer;
        }
    }

    /** Makes the stand-in the service that binding to Google Play's billing reaches. */
    static void register(Activity activity, BillingServiceStandIn standIn) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent,
                new ComponentName("com.android.vending",
                        "com.android.vending.billing.InAppBillingService"),
                standIn);
    }

    /** Runs the main looper until the inventory reached the manager, for at most 5 s. */
    static void awaitInventory(BillingManager manager) {
        for (int i = 0; i < 500 && manager.getOwned() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeps only if this idle pass delivered nothing, which gives the worker time to post
            // its result.
            if (manager.getOwned() == null) pause();
        }
    }

    /** Waits until the stand-in was asked for the inventory, for at most 5 s; returns its thread. */
    static Thread awaitInventoryThread(WatchedStandIn standIn) {
        // Returns null if no thread asked in time; run would then fail with NullPointerException
        // at getName.
        for (int i = 0; i < 500 && standIn.inventoryThread == null; i++) pause();
        return standIn.inventoryThread;
    }

    static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void run(Activity activity, PrintStream out) {
        WatchedStandIn standIn = new WatchedStandIn(activity);
        register(activity, standIn);

        BillingManager manager = new BillingManager(activity);
        manager.startSetup();
        // The service connects through the main looper; setup then starts the inventory thread.
        shadowOf(Looper.getMainLooper()).idle();
        out.println("setup failed: " + manager.isSetupFailed());

        Thread worker = awaitInventoryThread(standIn);
        out.println("inventory read on thread: " + worker.getName()
                + " (main thread: " + (worker == Looper.getMainLooper().getThread()) + ")");
        standIn.inventoryGate.countDown();
        // Waits for the worker to end before looking at getOwned, so a null there shows that
        // delivery waits for the main looper, not for the thread.
        for (int i = 0; i < 500 && worker.isAlive(); i++) pause();
        out.println("inventory delivered once the worker ended, before the main looper ran: "
                + (manager.getOwned() != null));
        awaitInventory(manager);
        StringBuilder skus = new StringBuilder();
        for (Purchase purchase : manager.getOwned()) skus.append(' ').append(purchase.sku);
        out.println("inventory delivered on the main looper, owned: "
                + manager.getOwned().size() + " item(s)" + skus);

        // Request code 10001 only has to be passed along; for this flow BillingManagerTest asserts
        // that no purchase screen starts and that isBusy stays true.
        manager.purchase(activity, "premium", 10001);
        out.println("purchase answer from the billing service: RESPONSE_CODE "
                + standIn.buyResponse + (standIn.buyResponse == 1 ? " (user cancelled)" : ""));
        out.println("purchase screen started: "
                + (shadowOf(activity).getLastIntentSenderRequest() != null));
        out.println("busy still set: " + manager.isBusy());
    }
}
