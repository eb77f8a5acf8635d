/*
 * Full-screen colour flasher that cycles one image view through a fixed sequence of colour
 * resources at full screen brightness. Each of three speeds (2x, 4x, 6x) is a self-reposting
 * Runnable on one Handler, with a period of 500, 300 or 100 ms. Tapping the speed label moves 2x
 * to 4x to 6x and back to 2x, stopping the old chain before starting the next. For
 * non-subscribers, leaving goes through an interstitial ad, and every exit path removes the
 * pending runnables.
 */
package com.pelrenor.simulation;

import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelrenor.simulation.ads.admob.InterstitialHelperNew;
import com.pelrenor.simulation.ads.admob.OnAdCloseListener;
import com.pelrenor.simulation.app.MyApplication;

public class Discolights extends BaseActivity {
    RelativeLayout mainLayout;
    /**
     * Created while the activity is constructed, so its runnables run on the main thread and may
     * touch views.
     */
    Handler handler = new Handler();
    int touchscren = 0;
    /**
     * Each speed keeps its own step counter, 1 to 13. Switching away and later back resumes that
     * speed's sequence where it stopped instead of restarting it.
     */
    int fourXStep = 1;
    int twoXStep = 1;
    int sixXStep = 1;
    TextView tvSpeedChanger;
    AppCompatImageView imageChangerOff;
    /**
     * Declared separately from the base class field of the same name and assigned in onReady,
     * because onReady runs before the base class assigns its own.
     */
    MyApplication app;

    // Six x speed: steps through the colour sequence every 100 ms.
    private Runnable sixXSpeedRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick shows one colour and advances the step. The sequence of thirteen is
            // color1, color2, color7, color4, color3, color1, color7, color1, color2, color3,
            // color4, color7, color1, and step 13 wraps to 1. color1 therefore shows for two ticks
            // in a row across the wrap.
            if (sixXStep == 1) {
                imageChangerOff.setImageResource(R.color.color1);
                sixXStep = 2;
            } else if (sixXStep == 2) {
                imageChangerOff.setImageResource(R.color.color2);
                sixXStep = 3;
            } else if (sixXStep == 3) {
                imageChangerOff.setImageResource(R.color.color7);
                sixXStep = 4;
            } else if (sixXStep == 4) {
                imageChangerOff.setImageResource(R.color.color4);
                sixXStep = 5;
            } else if (sixXStep == 5) {
                imageChangerOff.setImageResource(R.color.color3);
                sixXStep = 6;
            } else if (sixXStep == 6) {
                imageChangerOff.setImageResource(R.color.color1);
                sixXStep = 7;
            } else if (sixXStep == 7) {
                imageChangerOff.setImageResource(R.color.color7);
                sixXStep = 8;
            } else if (sixXStep == 8) {
                imageChangerOff.setImageResource(R.color.color1);
                sixXStep = 9;
            } else if (sixXStep == 9) {
                imageChangerOff.setImageResource(R.color.color2);
                sixXStep = 10;
            } else if (sixXStep == 10) {
                imageChangerOff.setImageResource(R.color.color3);
                sixXStep = 11;
            } else if (sixXStep == 11) {
                imageChangerOff.setImageResource(R.color.color4);
                sixXStep = 12;
            } else if (sixXStep == 12) {
                imageChangerOff.setImageResource(R.color.color7);
                sixXStep = 13;
            } else if (sixXStep == 13) {
                imageChangerOff.setImageResource(R.color.color1);
                sixXStep = 1;
            } else {
                // A counter outside 1 to 13 becomes 0, which lands here again on later ticks, so
                // the colour would then stay fixed while the runnable keeps reposting.
                sixXStep = 0;
            }
            // Reposting itself keeps the chain alive until handler.removeCallbacks removes it; one
            // tick every 100 ms gives ten colour changes per second.
            handler.postDelayed(this, 100);
        }
    };
    /**
     * Same thirteen-colour sequence and step rules as the 6x runnable, reposting every 300 ms.
     */
    private Runnable fourXSpeedRunnable = new Runnable() {
        @Override
        public void run() {
            if (fourXStep == 1) {
                imageChangerOff.setImageResource(R.color.color1);
                fourXStep = 2;
            } else if (fourXStep == 2) {
                imageChangerOff.setImageResource(R.color.color2);
                fourXStep = 3;
            } else if (fourXStep == 3) {
                imageChangerOff.setImageResource(R.color.color7);
                fourXStep = 4;
            } else if (fourXStep == 4) {
                imageChangerOff.setImageResource(R.color.color4);
                fourXStep = 5;
            } else if (fourXStep == 5) {
                imageChangerOff.setImageResource(R.color.color3);
                fourXStep = 6;
            } else if (fourXStep == 6) {
                imageChangerOff.setImageResource(R.color.color1);
                fourXStep = 7;
            } else if (fourXStep == 7) {
                imageChangerOff.setImageResource(R.color.color7);
                fourXStep = 8;
            } else if (fourXStep == 8) {
                imageChangerOff.setImageResource(R.color.color1);
                fourXStep = 9;
            } else if (fourXStep == 9) {
                imageChangerOff.setImageResource(R.color.color2);
                fourXStep = 10;
            } else if (fourXStep == 10) {
                imageChangerOff.setImageResource(R.color.color3);
                fourXStep = 11;
            } else if (fourXStep == 11) {
                imageChangerOff.setImageResource(R.color.color4);
                fourXStep = 12;
            } else if (fourXStep == 12) {
                imageChangerOff.setImageResource(R.color.color7);
                fourXStep = 13;
            } else if (fourXStep == 13) {
                imageChangerOff.setImageResource(R.color.color1);
                fourXStep = 1;
            } else {
                fourXStep = 0;
            }
            handler.postDelayed(this, 300);
        }
    };
    /**
     * Same thirteen-colour sequence and step rules as the 6x runnable, reposting every 500 ms, the
     * slowest speed.
     */
    private Runnable twoXSpeedRunnable = new Runnable() {
        @Override
        public void run() {

            if (twoXStep == 1) {
                imageChangerOff.setImageResource(R.color.color1);
                twoXStep = 2;
            } else if (twoXStep == 2) {
                imageChangerOff.setImageResource(R.color.color2);
                twoXStep = 3;
            } else if (twoXStep == 3) {
                imageChangerOff.setImageResource(R.color.color7);
                twoXStep = 4;
            } else if (twoXStep == 4) {
                imageChangerOff.setImageResource(R.color.color4);
                twoXStep = 5;
            } else if (twoXStep == 5) {
                imageChangerOff.setImageResource(R.color.color3);
                twoXStep = 6;
            } else if (twoXStep == 6) {
                imageChangerOff.setImageResource(R.color.color1);
                twoXStep = 7;
            } else if (twoXStep == 7) {
                imageChangerOff.setImageResource(R.color.color7);
                twoXStep = 8;
            } else if (twoXStep == 8) {
                imageChangerOff.setImageResource(R.color.color1);
                twoXStep = 9;
            } else if (twoXStep == 9) {
                imageChangerOff.setImageResource(R.color.color2);
                twoXStep = 10;
            } else if (twoXStep == 10) {
                imageChangerOff.setImageResource(R.color.color3);
                twoXStep = 11;
            } else if (twoXStep == 11) {
                imageChangerOff.setImageResource(R.color.color4);
                twoXStep = 12;
            } else if (twoXStep == 12) {
                imageChangerOff.setImageResource(R.color.color7);
                twoXStep = 13;
            } else if (twoXStep == 13) {
                imageChangerOff.setImageResource(R.color.color1);
                twoXStep = 1;
            } else {
                twoXStep = 0;
            }
            handler.postDelayed(this, 500);

        }
    };

    @Override
    protected void onReady() {
        app = (MyApplication) getApplicationContext();
        // Hides the status bar and, below, the action bar, so only the layout is visible.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        mainLayout = findViewById(R.id.main);
        imageChangerOff = findViewById(R.id.imageChangeroff);
        tvSpeedChanger = findViewById(R.id.tvspedchnger);
        // The screen always starts at 2x. The label must then read "2x" for the first tap to move
        // on to 4x.
        twoXSpeed();
    }

    @Override
    protected int getResId() {
        return R.layout.activity_discolights;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending post on this handler, whichever speed chain is running, so no
        // runnable touches views after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Non-subscribers get InterstitialHelperNew initialised on each resume, in addition to the
        // reload of the base class ad.
        if (!app.isSubscribed()) {
            InterstitialHelperNew.init();
        }

    }

    // 4x speed: full brightness, 300 ms per colour
    public void fourXSpeed() {

        // Each speed forces window brightness to 1.0, the maximum, overriding the system setting
        // while this window is shown.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = 1.0F;
        getWindow().setAttributes(lp);
        // Calling run directly shows the first colour at once and posts the next tick. The caller
        // must remove any other chain first, or two chains would alternate on the same view.
        fourXSpeedRunnable.run();
    }

    // 6x speed: full brightness, 100 ms per colour
    public void sixXSpeed() {

        // Same brightness step as fourXSpeed before starting the 100 ms chain.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = 1.0F;
        getWindow().setAttributes(lp);
        sixXSpeedRunnable.run();
    }

    // 2x speed: full brightness, 500 ms per colour
    public void twoXSpeed() {

        // Same brightness step as fourXSpeed before starting the 500 ms chain; onReady uses this
        // for the initial speed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = 1.0F;
        getWindow().setAttributes(lp);
        twoXSpeedRunnable.run();
    }

    @Override
    public void onBackPressed() {
        // Subscribers leave directly; onDestroy stops the runnables.
        if (app.isSubscribed()) {
            super.onBackPressed();
            finish();
        } else {
            // If InterstitialHelperNew has an ad ready, it is shown here; otherwise the base class
            // ad path is used.
            if (InterstitialHelperNew.isInterstitialLoad) {
                InterstitialHelperNew.showAd(this, new OnAdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        // All three are removed because only one chain is running but this code
                        // does not track which.
                        handler.removeCallbacks(twoXSpeedRunnable);
                        handler.removeCallbacks(fourXSpeedRunnable);
                        handler.removeCallbacks(sixXSpeedRunnable);
                        // Qualified super reaches the base onBackPressed; an unqualified call here
                        // would target the anonymous listener and could not reach this activity's
                        // implementation.
                        Discolights.super.onBackPressed();
                        finish();
                    }
                });
            } else showInterstitialAd(this);

        }
    }

    @Override
    protected void onInterstitialAdClosed() {
        super.onInterstitialAdClosed();
        // Reached from the base ad's dismissal, or at once when the base ad is missing or
        // invalidated, so back always completes for non-subscribers.
        handler.removeCallbacks(twoXSpeedRunnable);
        handler.removeCallbacks(fourXSpeedRunnable);
        handler.removeCallbacks(sixXSpeedRunnable);
        // Calls the inherited back handling directly, skipping this class's ad-gated onBackPressed
        // so no second ad is requested.
        super.onBackPressed();
        finish();
    }

    /**
     * Decides from the tapped view's own text, so it expects to be bound to the speed label. Any
     * text other than "2x", "4x" or "6x" changes nothing. For example, a tap on "4x" relabels to
     * "6x", removes the 300 ms chain and starts the 100 ms one.
     */
    public void clikcsped(View view) {
        TextView textView = (TextView) view;
        // each tap on the speed button switches to the next speed
        if (textView.getText().toString().equals("2x")) {
            tvSpeedChanger.setText("4x");
            // The old chain must be removed before the new one starts, or both would repost and
            // alternate colours on the same view.
            handler.removeCallbacks(twoXSpeedRunnable);
            fourXSpeed();
        } else if (textView.getText().toString().equals("4x")) {
            tvSpeedChanger.setText("6x");
            handler.removeCallbacks(fourXSpeedRunnable);
            sixXSpeed();
        } else if (textView.getText().toString().equals("6x")) {
            tvSpeedChanger.setText("2x");
            handler.removeCallbacks(sixXSpeedRunnable);
            twoXSpeed();
        }
    }

}
