/*
 * Robolectric tests of the four light screens and About. Each screen is opened from a fresh home
 * screen through LaunchTest.fromHome and driven by clicks, taps and time passed in 16 ms frames
 * with runFor. The checks read results from the views and the window: drawable resource ids,
 * gradient radius, colours and type, window brightness and keep-screen-on flag, and values saved
 * in the "my_app" preferences. Several tests check that timers and frame loops end with their
 * screen. The last two check that back closes each light screen both without and with a recorded
 * subscription.
 */
package com.pelrenor.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelrenor.simulation.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/**
 * The light screens, each opened from the home screen, and leaving them.
 */
@RunWith(RobolectricTestRunner.class)
public class LightScreensTest {
    /**
     * The home-button ids of the four light screens, which the back tests open in turn.
     */
    private static final int[] LIGHT_SCREENS = {
            R.id.btn_uv_light, R.id.btn_uv_simulation, R.id.btn_night_light, R.id.btn_disco_lights};

    /**
     * The shadow reports which resource the drawable was inflated from, so a test can name the
     * image an ImageView shows.
     */
    private static int imageOf(Activity screen, int imageViewId) {
        return shadowOf(((ImageView) screen.findViewById(imageViewId)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Setting progress runs the screen's seek-bar listener, which replaces the background. Only
     * progress values that give a GradientDrawable can be read this way, and 0 gives a
     * ColorDrawable.
     */
    private static float radiusAt(PelreNorActivity uv, int progress) {
        ((SeekBar) uv.findViewById(R.id.seek)).setProgress(progress);
        return ((GradientDrawable) uv.findViewById(R.id.main1).getBackground()).getGradientRadius();
    }

    @Test
    public void uvLightSeekBarSetsRadiusAndBrightnessAndIsRestoredNextTime() throws Exception {
        PelreNorActivity uv = (PelreNorActivity) LaunchTest.fromHome(R.id.btn_uv_light);
        // Nothing has been saved yet in this test, so the bar starts at 50.
        assertEquals(50, ((SeekBar) uv.findViewById(R.id.seek)).getProgress());
        assertTrue(radiusAt(uv, 200) > radiusAt(uv, 100));
        radiusAt(uv, 149);
        // At progress 149 the brightness is 0.5, and 149 is saved under SEEK_VALUE as the bar
        // moves.
        assertEquals(0.5f, uv.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(149, uv.getSharedPreferences("my_app", Context.MODE_PRIVATE).getInt("SEEK_VALUE", -1));

        // A second instance reads SEEK_VALUE back and restores the bar to 149.
        PelreNorActivity again = (PelreNorActivity) LaunchTest.fromHome(R.id.btn_uv_light);
        assertEquals(149, ((SeekBar) again.findViewById(R.id.seek)).getProgress());
    }

    @Test
    public void uvLightAtTheBottomOfTheBarIsAFlatDimBackground() throws Exception {
        PelreNorActivity uv = (PelreNorActivity) LaunchTest.fromHome(R.id.btn_uv_light);
        ((SeekBar) uv.findViewById(R.id.seek)).setProgress(0);
        // The bottom of the bar gives a brightness floor of 0.1 and a flat background in the first
        // background colour, not a gradient.
        assertEquals(0.1f, uv.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(uv.colorsBg[0], ((ColorDrawable) uv.findViewById(R.id.main1).getBackground()).getColor());
    }

    @Test
    public void uvLightColourButtonShufflesTheColoursAndStepsTheBackgroundRoundAgain() throws Exception {
        PelreNorActivity uv = (PelreNorActivity) LaunchTest.fromHome(R.id.btn_uv_light);
        View colour = uv.findViewById(R.id.btnColor);
        colour.performClick();
        assertEquals(200f, ((GradientDrawable) uv.findViewById(R.id.main1).getBackground()).getGradientRadius(), 0.001f);
        // The first colour click resets the gradient radius to 200 and the brightness to 51/300,
        // about 0.17.
        assertEquals(51 / 300f, uv.getWindow().getAttributes().screenBrightness, 0.001f);
        radiusAt(uv, 100);
        colour.performClick();
        // After the bar has moved, a second click selects the button, and the fifth gradient stop
        // becomes colorsBg[2].
        assertTrue(colour.isSelected());
        int[] stops = ((GradientDrawable) uv.findViewById(R.id.main1).getBackground()).getColors();
        assertEquals(uv.colorsBg[2], stops[4]);
        // colors is shuffled in place, so a sorted copy is compared with the three expected values
        // whatever their order.
        String[] shuffled = uv.colors.clone();
        Arrays.sort(shuffled);
        assertEquals(Arrays.asList("#2C59D3", "#C51E77", "#D437EF"), Arrays.asList(shuffled));
        // Two clicks are done and length − 1 more follow, length + 1 in all, which brings
        // colorCount round to 1.
        for (int i = 1; i < uv.colorsBg.length; i++) {
            colour.performClick();
        }
        assertEquals(1, uv.colorCount);
    }

    @Test
    public void uvLightBrightnessButtonAndATapShowAndHideTheControls() throws Exception {
        PelreNorActivity uv = (PelreNorActivity) LaunchTest.fromHome(R.id.btn_uv_light);
        View seek = uv.findViewById(R.id.seek);
        View brightness = uv.findViewById(R.id.btnBrightness);
        // The button toggles the bar between VISIBLE and INVISIBLE, not GONE, so the layout keeps
        // its space.
        brightness.performClick();
        assertEquals(View.VISIBLE, seek.getVisibility());
        brightness.performClick();
        assertEquals(View.INVISIBLE, seek.getVisibility());

        // A tap on the main view toggles the controls as well, and the second tap hides the bar,
        // the brightness button and the timer button together.
        uv.findViewById(R.id.main).performClick();
        assertEquals(View.VISIBLE, seek.getVisibility());
        uv.findViewById(R.id.main).performClick();
        assertEquals(View.INVISIBLE, seek.getVisibility());
        assertEquals(View.INVISIBLE, brightness.getVisibility());
        assertEquals(View.INVISIBLE, uv.findViewById(R.id.btnTimer).getVisibility());
    }

    @Test
    public void uvLightBulbDialogSetsThePickedImage() throws Exception {
        PelreNorActivity uv = (PelreNorActivity) LaunchTest.fromHome(R.id.btn_uv_light);
        uv.findViewById(R.id.btnBulb).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picking an image dismisses the dialog and sets that drawable on appCompatImageView.
        dialog.findViewById(R.id.halfmon).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(R.drawable.halfmon, imageOf(uv, R.id.appCompatImageView));
    }

    @Test
    public void uvLightTimerCountsDownThenLetsTheScreenGoOff() throws Exception {
        PelreNorActivity uv = (PelreNorActivity) LaunchTest.fromHome(R.id.btn_uv_light);
        uv.findViewById(R.id.btnTimer).performClick();
        // option_1 starts a countdown that timerTextView shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.option_1).performClick();
        TextView counter = uv.findViewById(R.id.timerTextView);
        assertEquals(View.VISIBLE, counter.getVisibility());
        LaunchTest.runFor(61000);
        // 61 s in, the counter reads 00:03:59: 300 s − 61 s = 239 s.
        assertEquals("00:03:59", counter.getText().toString());
        assertTrue((uv.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // 61 + 240 = 301 s passes the end. The counter hides, keep-screen-on is cleared, and a
        // custom toast view shows toast_screen_disabled.
        LaunchTest.runFor(240000);
        assertEquals(View.GONE, counter.getVisibility());
        assertEquals(0, uv.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(uv.getString(R.string.toast_screen_disabled), toast.getText().toString());
    }

    @Test
    public void uvLightTimerEndsWithTheScreenThatLeftBeforeIt() throws Exception {
        // Built directly rather than from home, so the controller can take the screen through
        // destroy.
        ActivityController<PelreNorActivity> controller = Robolectric.buildActivity(PelreNorActivity.class).setup();
        PelreNorActivity uv = controller.get();
        uv.findViewById(R.id.btnTimer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option_1).performClick();
        uv.onBackPressed();
        assertTrue(uv.isFinishing());
        controller.pause().stop().destroy();
        // idleFor runs the looper's delayed messages past the countdown's end in one step, and no
        // toast may follow because the screen is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void tappingTheCounterOpensTheTimerDialogAgain() throws Exception {
        PelreNorActivity uv = (PelreNorActivity) LaunchTest.fromHome(R.id.btn_uv_light);
        // The counter opens the timer dialog and selects the timer button, even though no
        // countdown was started.
        uv.findViewById(R.id.timerTextView).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(uv.findViewById(R.id.btnTimer).isSelected());
    }

    private static void tap(View view) {
        // Only ACTION_DOWN at (1, 1) is sent, with no ACTION_UP. The next test shows that the
        // simulation screen switches on this alone.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void simulationTapSwitchesTheLightOnAndOff() throws Exception {
        PelreNorSimulationActivity sim = (PelreNorSimulationActivity) LaunchTest.fromHome(R.id.btn_uv_simulation);
        View main = sim.findViewById(R.id.main);
        View overlay = sim.findViewById(R.id.opacityView);
        // The first tap sets onimage, shows the overlay at alpha 100/255 (about 0.39) and hides
        // the hint. The second tap restores all three.
        tap(main);
        assertEquals(R.drawable.onimage, imageOf(sim, R.id.imageChangeroff));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(100 / 255f, overlay.getAlpha(), 0.001f);
        assertEquals(View.GONE, sim.findViewById(R.id.tvTapToStart).getVisibility());
        tap(main);
        assertEquals(R.drawable.offimage, imageOf(sim, R.id.imageChangeroff));
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.VISIBLE, sim.findViewById(R.id.tvTapToStart).getVisibility());
    }

    @Test
    public void simulationFilterSavesTheOpacityOnRelease() throws Exception {
        PelreNorSimulationActivity sim = (PelreNorSimulationActivity) LaunchTest.fromHome(R.id.btn_uv_simulation);
        ((ViewGroup) sim.findViewById(R.id.bottomLayout)).getChildAt(0).performClick();
        SeekBar seek = sim.findViewById(R.id.seek);
        assertEquals(View.VISIBLE, seek.getVisibility());
        assertEquals(View.VISIBLE, sim.findViewById(R.id.opacityView).getVisibility());
        // Alpha follows the bar at once (200/255), but newProgress still reads 100 until
        // onStopTrackingTouch runs, which setProgress does not call.
        seek.setProgress(200);
        assertEquals(200 / 255f, sim.findViewById(R.id.opacityView).getAlpha(), 0.001f);
        assertEquals(100, sim.getSharedPreferences("my_app", Context.MODE_PRIVATE).getInt("newProgress", 100));
        sim.onStopTrackingTouch(seek);
        assertEquals(200, sim.getSharedPreferences("my_app", Context.MODE_PRIVATE).getInt("newProgress", -1));
        // The bar hides itself within 1000 ms of the release.
        LaunchTest.runFor(1000);
        assertEquals(View.GONE, seek.getVisibility());
    }

    @Test
    public void simulationBlinksInTwoAndThreeFramesUntilBackSwitchesItOff() throws Exception {
        PelreNorSimulationActivity sim = (PelreNorSimulationActivity) LaunchTest.fromHome(R.id.btn_uv_simulation);
        ViewGroup buttons = sim.findViewById(R.id.bottomLayout);
        // The second button alternates oneled and twoled, and the image changes by each 700 ms
        // check.
        buttons.getChildAt(1).performClick();
        assertEquals(R.drawable.oneled, imageOf(sim, R.id.imageChangeroff));
        LaunchTest.runFor(700);
        assertEquals(R.drawable.twoled, imageOf(sim, R.id.imageChangeroff));
        LaunchTest.runFor(700);
        assertEquals(R.drawable.oneled, imageOf(sim, R.id.imageChangeroff));

        // Back while blinking switches the light off instead of finishing, shows the hint, and the
        // image settles on offimage within 1500 ms.
        sim.onBackPressed();
        assertFalse(sim.isFinishing());
        assertEquals(View.VISIBLE, sim.findViewById(R.id.tvTapToStart).getVisibility());
        LaunchTest.runFor(1500);
        assertEquals(R.drawable.offimage, imageOf(sim, R.id.imageChangeroff));

        // The third button steps through three frames at 500 ms each and returns to the first
        // after the third.
        buttons.getChildAt(2).performClick();
        assertEquals(R.drawable.onethirdleda, imageOf(sim, R.id.imageChangeroff));
        LaunchTest.runFor(500);
        assertEquals(R.drawable.secondthirdled, imageOf(sim, R.id.imageChangeroff));
        LaunchTest.runFor(500);
        assertEquals(R.drawable.lastthirdled, imageOf(sim, R.id.imageChangeroff));
        LaunchTest.runFor(500);
        assertEquals(R.drawable.onethirdleda, imageOf(sim, R.id.imageChangeroff));
    }

    @Test
    public void simulationSwitchingTheBlinkModeStopsTheOtherMode() throws Exception {
        PelreNorSimulationActivity sim = (PelreNorSimulationActivity) LaunchTest.fromHome(R.id.btn_uv_simulation);
        ViewGroup buttons = sim.findViewById(R.id.bottomLayout);
        // Starting three-frame mode right after two-frame mode: at 750 ms the image is the second
        // of three frames, with no twoled written over it at about 700 ms by the old loop.
        buttons.getChildAt(1).performClick();
        buttons.getChildAt(2).performClick();
        LaunchTest.runFor(750);
        assertEquals(R.drawable.secondthirdled, imageOf(sim, R.id.imageChangeroff));
    }

    /** The screen's frames stop once Android destroys it. */
    private static void assertNoFramesAfterDestroy(ActivityController<? extends Activity> controller) {
        // The drawable is cleared after destroy, so any frame still running would set an image
        // again within the 1000 ms.
        ImageView image = controller.get().findViewById(R.id.imageChangeroff);
        controller.pause().stop().destroy();
        image.setImageDrawable(null);
        LaunchTest.runFor(1000);
        assertNull(image.getDrawable());
    }

    @Test
    public void blinkingAndFlashingStopWhenTheirScreenIsDestroyed() {
        // Paused as LaunchTest.launch does, because these screens are built here directly.
        ShadowChoreographer.setPaused(true);
        ActivityController<PelreNorSimulationActivity> sim = Robolectric.buildActivity(PelreNorSimulationActivity.class).setup();
        ((ViewGroup) sim.get().findViewById(R.id.bottomLayout)).getChildAt(1).performClick();
        assertNoFramesAfterDestroy(sim);

        ((MyApplication) RuntimeEnvironment.getApplication()).billingClient.recordPurchase(MyApplication.SUBSCRIPTION_ID);
        // With the purchase recorded first, back finishes Discolights, as isFinishing confirms.
        ActivityController<Discolights> disco = Robolectric.buildActivity(Discolights.class).setup();
        disco.get().onBackPressed();
        assertTrue(disco.get().isFinishing());
        assertNoFramesAfterDestroy(disco);
    }

    @Test
    public void nightLightRunsOneUpdateLoopAfterAnimationChangesAndAResume() {
        ShadowChoreographer.setPaused(true);
        ActivityController<NightLightActivity> controller = Robolectric.buildActivity(NightLightActivity.class).setup();
        NightLightActivity night = controller.get();
        int[] posts = {0};
        // Counts every message the update loop sends, since Handler's post and postDelayed both
        // end in sendMessageAtTime.
        night.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message message, long uptimeMillis) {
                posts[0]++;
                return super.sendMessageAtTime(message, uptimeMillis);
            }
        };
        // 20 ms lets the first loop start before the animation changes.
        LaunchTest.runFor(20);
        for (int i = 0; i < 3; i++) {
            night.findViewById(R.id.change_bg_animation).performClick();
        }
        posts[0] = 0;
        // One loop gives 340/34 = 10 to 340/17 = 20 posts, and the 8 to 25 window leaves slack for
        // frame timing.
        LaunchTest.runFor(340); // one loop posts every 17 to 34 ms
        assertTrue("posts: " + posts[0], posts[0] >= 8 && posts[0] <= 25);

        // pause then resume has to leave one loop running, not a second stacked on the first.
        controller.pause().resume();
        posts[0] = 0;
        LaunchTest.runFor(340); // one loop posts every 17 to 34 ms
        assertTrue("posts: " + posts[0], posts[0] >= 8 && posts[0] <= 25);
    }

    @Test
    public void nightLightGradientKeepsMovingAndItsButtonsCycleTheType() throws Exception {
        NightLightActivity night = (NightLightActivity) LaunchTest.fromHome(R.id.btn_night_light);
        View main = night.findViewById(R.id.main);
        int[] before = ((GradientDrawable) main.getBackground()).getColors();
        LaunchTest.runFor(500);
        GradientDrawable gradient = (GradientDrawable) main.getBackground();
        // The colours differ after 500 ms, so the gradient animates, starting as a sweep.
        assertFalse(Arrays.equals(before, gradient.getColors()));
        assertEquals(GradientDrawable.SWEEP_GRADIENT, gradient.getGradientType());

        View animation = night.findViewById(R.id.change_bg_animation);
        // Each click steps the type: sweep, then radial, then linear, then back to sweep.
        animation.performClick();
        assertEquals(GradientDrawable.RADIAL_GRADIENT, ((GradientDrawable) main.getBackground()).getGradientType());
        animation.performClick();
        assertEquals(GradientDrawable.LINEAR_GRADIENT, ((GradientDrawable) main.getBackground()).getGradientType());
        animation.performClick();
        assertEquals(GradientDrawable.SWEEP_GRADIENT, ((GradientDrawable) main.getBackground()).getGradientType());
    }

    @Test
    public void nightLightSpeedStepsByFiveBetweenZeroAndHundred() throws Exception {
        NightLightActivity night = (NightLightActivity) LaunchTest.fromHome(R.id.btn_night_light);
        TextView speed = night.findViewById(R.id.speed_txt);
        // The speed starts at 50 and each plus adds 5.
        night.findViewById(R.id.plus_speed).performClick();
        assertEquals("55", speed.getText().toString());
        // Twelve more clicks would reach 50 + 65 = 115, but the speed caps at 100, where increment
        // is 255.
        for (int i = 0; i < 12; i++) {
            night.findViewById(R.id.plus_speed).performClick();
        }
        assertEquals("100", speed.getText().toString());
        assertEquals(255, night.increment);
        // Twenty-five minus clicks run past the bottom. The label then shows 1 while speedSetting
        // is 0 and speed is 24.
        for (int i = 0; i < 25; i++) {
            night.findViewById(R.id.minus_speed).performClick();
        }
        assertEquals("1", speed.getText().toString());
        assertEquals(0, night.speedSetting);
        assertEquals(24, night.speed);
    }

    private static int lightOf(Discolights disco) {
        // The light is a ColorDrawable on the ImageView, so its colour is read directly.
        return ((ColorDrawable) ((ImageView) disco.findViewById(R.id.imageChangeroff)).getDrawable()).getColor();
    }

    @Test
    public void discoLightsFlashAndTheSpeedButtonCyclesTwoFourSix() throws Exception {
        Discolights disco = (Discolights) LaunchTest.fromHome(R.id.btn_disco_lights);
        TextView speed = disco.findViewById(R.id.tvspedchnger);
        assertEquals(disco.getColor(R.color.color1), lightOf(disco));
        // At 2x, color1 still holds at 300 ms and has become color2 by 500 ms.
        LaunchTest.runFor(300);
        assertEquals(disco.getColor(R.color.color1), lightOf(disco));
        LaunchTest.runFor(200);
        assertEquals(disco.getColor(R.color.color2), lightOf(disco));

        // The speed label cycles 4x, 6x, then back to 2x. color2 holds for 300 ms at 4x and 100 ms
        // at 6x, and the return to 2x changes the colour at once.
        speed.performClick();
        assertEquals("4x", speed.getText().toString());
        LaunchTest.runFor(300);
        assertEquals(disco.getColor(R.color.color2), lightOf(disco));
        speed.performClick();
        assertEquals("6x", speed.getText().toString());
        LaunchTest.runFor(100);
        assertEquals(disco.getColor(R.color.color2), lightOf(disco));
        speed.performClick();
        assertEquals("2x", speed.getText().toString());
        assertNotEquals(disco.getColor(R.color.color2), lightOf(disco));
    }

    @Test
    public void aboutOpens() throws Exception {
        Activity about = LaunchTest.fromHome(R.id.btn_about);
        assertFalse(about.isFinishing());
        // About shows its text in the view with id main.
        assertTrue(((TextView) about.findViewById(R.id.main)).getText().toString().startsWith("UV Light"));
    }

    private static void assertBackClosesEachLightScreen() throws Exception {
        // Opens each light screen from a fresh home screen and presses back once, using the class
        // name as the failure message.
        for (int button : LIGHT_SCREENS) {
            Activity screen = LaunchTest.fromHome(button);
            screen.onBackPressed();
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void backLeavesEachLightScreenThroughTheAdsForANonSubscriber() throws Exception {
        // No purchase is recorded here.
        assertBackClosesEachLightScreen();
    }

    @Test
    public void backLeavesEachLightScreenAtOnceForASubscriber() throws Exception {
        ((MyApplication) RuntimeEnvironment.getApplication()).billingClient.recordPurchase(MyApplication.SUBSCRIPTION_ID);
        // The same check after recording the purchase, so back has to finish each screen in both
        // cases.
        assertBackClosesEachLightScreen();
    }
}
