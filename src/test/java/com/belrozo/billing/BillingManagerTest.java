/*
 * Checks BillingManager against WatchedStandIn, using BillingExample's helpers. setUp registers
 * the service, starts setup and idles the main looper once, which leaves the inventory read
 * blocked on the latch until a test counts it down. The first test follows the inventory from its
 * worker thread to the main looper and then a refused buy. The second answers purchases as paid
 * and checks that only a result for the requested sku ends the busy state.
 */
package com.belrozo.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    private Activity activity;
    private BillingExample.WatchedStandIn standIn;
    private BillingManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        standIn = new BillingExample.WatchedStandIn(activity);
        BillingExample.register(activity, standIn);
        manager = new BillingManager(activity);
        manager.startSetup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inventoryIsReadOffMainThenDeliveredOnMain_unpaidPurchaseFails() throws Exception {
        Thread worker = BillingExample.awaitInventoryThread(standIn);
        assertNotNull(worker);
        assertNotSame(Looper.getMainLooper().getThread(), worker);
        standIn.inventoryGate.countDown();
        // join gives the worker up to 5 s to end, so the null check below tests delivery rather
        // than a race with the thread.
        worker.join(5000);
        // The worker is done, but only the main looper hands the inventory to the manager.
        assertNull(manager.getOwned());
        BillingExample.awaitInventory(manager);
        assertEquals(0, manager.getOwned().size());
        assertFalse(manager.isSetupFailed());

        manager.purchase(activity, "premium", 7);
        assertEquals(1, standIn.buyResponse);
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertTrue(manager.isBusy());
    }

    @Test
    public void paidPurchaseClearsBusyOnlyForTheSameSku() {
        standIn.inventoryGate.countDown();
        BillingExample.awaitInventory(manager);
        standIn.answerPaid();

        manager.purchase(activity, "premium", 7);
        assertNotNull(shadowOf(activity).getLastIntentSenderRequest());
        // A result for "other" is accepted as handled, yet busy stays set, because it names a
        // different sku from the one asked for.
        assertTrue(manager.handleActivityResult(7, Activity.RESULT_OK,
                standIn.purchaseResult("other")));
        assertTrue(manager.isBusy());

        manager.purchase(activity, "premium", 7);
        assertTrue(manager.handleActivityResult(7, Activity.RESULT_OK,
                standIn.purchaseResult("premium")));
        assertFalse(manager.isBusy());
    }
}
