/*
 * Robolectric tests of the entry path: the launcher Splash with its progress, agree row and policy
 * dialog, then agree or get started leading to the subscription screen, or straight home for a
 * subscriber, and the target of each home button. The helpers build state in order. agreedEarlier
 * stores the "Agreed" flag, splashAfterItsProgress launches the launcher and lets 4000 ms of
 * frames pass, and subscriptionScreen clicks get started and follows the started activity.
 */
package com.pelrenor.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelrenor.simulation.app.MyApplication;
import com.pelrenor.simulation.subscription.SubscriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Splash's agree flow and policy dialog, get started, the subscription screen and the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryFlowTest {
    /**
     * Tests record purchases on this application's billing client.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private void agreedEarlier() {
        // commit writes synchronously, so the flag is stored before the splash is launched later
        // in the same test.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Agreed", true).commit();
    }

    /** Splash once its progress has ended; the animation is not left running into the next test. */
    private static Activity splashAfterItsProgress() throws Exception {
        Activity splash = LaunchTest.launch().setup().get();
        // 4000 ms covers the progress: the first test finds the agree row still hidden at 3000 ms
        // and shown at 4000 ms.
        LaunchTest.runFor(4000);
        return splash;
    }

    private Activity subscriptionScreen() throws Exception {
        agreedEarlier();
        Activity splash = splashAfterItsProgress();
        splash.findViewById(R.id.btn_get_started).performClick();
        // With "Agreed" stored and no purchase, get started starts SubscriptionActivity, which
        // follow builds and returns.
        return LaunchTest.follow(splash);
    }

    @Test
    public void firstLaunchShowsTheAgreeRowAfterTheProgressAndAgreeingOpensTheSubscription() throws Exception {
        // Stops short of visible, so the starting state is checked before any frame has run.
        ActivityController<? extends Activity> controller = LaunchTest.launch().create().start().resume();
        Splash splash = (Splash) controller.get();
        View agree = splash.findViewById(R.id.btnAgree);
        assertEquals(View.VISIBLE, splash.progressBar.getVisibility());
        assertEquals(View.GONE, splash.checkBoxPolicyLL.getVisibility());
        assertEquals(View.GONE, agree.getVisibility());

        controller.visible();
        LaunchTest.runFor(3000);
        // Still hidden at 3000 ms but shown at 4000 ms, which puts the end of the progress between
        // the two.
        assertEquals(View.GONE, splash.checkBoxPolicyLL.getVisibility());
        LaunchTest.runFor(1000);
        assertEquals(View.GONE, splash.progressBar.getVisibility());
        assertEquals(View.VISIBLE, splash.checkBoxPolicyLL.getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.btn_get_started).getVisibility());
        CheckBox box = splash.findViewById(R.id.cbAgree);
        // The box starts checked, and the agree button's visibility follows the box in both
        // directions.
        assertTrue(box.isChecked());
        assertEquals(View.VISIBLE, agree.getVisibility());
        box.setChecked(false);
        assertEquals(View.GONE, agree.getVisibility());
        box.setChecked(true);
        assertEquals(View.VISIBLE, agree.getVisibility());

        agree.performClick();
        // Agreeing stores the same flag that agreedEarlier sets, which later launches read.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("Agreed", false));
        assertTrue(splash.isFinishing());
        assertEquals(SubscriptionActivity.class, LaunchTest.follow(splash).getClass());
    }

    @Test
    public void policyTextOpensTheDialogWithHtmlTxtAndItsButtonClosesIt() throws Exception {
        Activity splash = splashAfterItsProgress();
        splash.findViewById(R.id.tvPrivacyPolicy).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String policy = ((TextView) dialog.findViewById(R.id.textView)).getText().toString();
        // Passing policy as the message prints the actual text if the check fails.
        assertTrue(policy, policy.startsWith("Privacy Policy") && policy.contains("Information we collect."));
        dialog.findViewById(R.id.gotIt).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void laterLaunchShowsOnlyGetStartedWhichOpensTheSubscription() throws Exception {
        agreedEarlier();
        Activity splash = splashAfterItsProgress();
        assertEquals(View.GONE, splash.findViewById(R.id.check_box_policy_ll).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.btnAgree).getVisibility());
        View getStarted = splash.findViewById(R.id.btn_get_started);
        assertEquals(View.VISIBLE, getStarted.getVisibility());
        getStarted.performClick();
        assertEquals(SubscriptionActivity.class, LaunchTest.follow(splash).getClass());
    }

    @Test
    public void getStartedTakesASubscriberHome() throws Exception {
        agreedEarlier();
        // Recorded before the splash launches, so get started goes to MainActivity instead of the
        // subscription screen.
        app.billingClient.recordPurchase(MyApplication.SUBSCRIPTION_ID);
        Activity splash = splashAfterItsProgress();
        splash.findViewById(R.id.btn_get_started).performClick();
        assertEquals(MainActivity.class, LaunchTest.follow(splash).getClass());
    }

    @Test
    public void buyingIsAnsweredUnpaidAndTheUserStaysUnsubscribed() throws Exception {
        Activity subscription = subscriptionScreen();
        subscription.findViewById(R.id.btn_subscribe).performClick();
        // With no recorded purchase, the flow answers with a code other than OK or already owned,
        // so this toast appears.
        assertEquals("Not paid: you are not subscribed", ShadowToast.getTextOfLatestToast());
        assertFalse(app.isSubscribed());
        assertFalse(subscription.isFinishing());
        // A null next intent means no screen was started and the user stays on the offer.
        assertNull(shadowOf(subscription).getNextStartedActivity());
    }

    @Test
    public void buyingWithARecordedPurchaseGoesHome() throws Exception {
        Activity subscription = subscriptionScreen();
        // Recorded after the subscription screen opened, so the flow's answer is one that
        // SubscriptionActivity treats as paid.
        app.billingClient.recordPurchase(MyApplication.SUBSCRIPTION_ID);
        subscription.findViewById(R.id.btn_subscribe).performClick();
        assertEquals(MainActivity.class, LaunchTest.follow(subscription).getClass());
    }

    @Test
    public void continueGoesHome() throws Exception {
        Activity subscription = subscriptionScreen();
        subscription.findViewById(R.id.btn_continue).performClick();
        assertTrue(subscription.isFinishing());
        assertEquals(MainActivity.class, LaunchTest.follow(subscription).getClass());
    }

    @Test
    public void eachHomeButtonOpensItsScreen() throws Exception {
        // fromHome builds a fresh MainActivity for each button, so the six checks are independent.
        assertEquals(PelreNorActivity.class, LaunchTest.fromHome(R.id.btn_uv_light).getClass());
        assertEquals(PelreNorSimulationActivity.class, LaunchTest.fromHome(R.id.btn_uv_simulation).getClass());
        assertEquals(NightLightActivity.class, LaunchTest.fromHome(R.id.btn_night_light).getClass());
        assertEquals(Discolights.class, LaunchTest.fromHome(R.id.btn_disco_lights).getClass());
        assertEquals(About.class, LaunchTest.fromHome(R.id.btn_about).getClass());
        assertEquals(MoreActivity.class, LaunchTest.fromHome(R.id.btn_more).getClass());
    }
}
