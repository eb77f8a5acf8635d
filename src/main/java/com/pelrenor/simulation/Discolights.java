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

/**
 * Full-screen colour flasher with three speeds, cycled by the speed button.
 */
public class Discolights extends BaseActivity {
    RelativeLayout anchorPointImageView;
    /**
     * All three runnables reschedule themselves on this one handler. They run until
     * removeCallbacks is called for them.
     */
    Handler handler = new Handler();
    /**
     * Each speed keeps its own step counter. Switching back to a speed resumes its sequence where
     * it stopped.
     */
    int touchscren = 0;
    int halfImageChecking = 1;
    int threeImagePartChecking = 1;
    int greenlights = 1;
    TextView tvspedchnger;
    AppCompatImageView imageChangerOff;
    MyApplication app;

    // Six x speed: steps through the colour sequence every 100 ms.
    private Runnable sixXspeddrunable = new Runnable() {
        @Override
        public void run() {
            // A 13-step colour sequence. Step 13 wraps back to 1, so the counter only holds 1 to
            // 13 and the else branch is not reached.
            if (greenlights == 1) {
                imageChangerOff.setImageResource(R.color.color1);
                greenlights = 2;
            } else if (greenlights == 2) {
                imageChangerOff.setImageResource(R.color.color2);
                greenlights = 3;
            } else if (greenlights == 3) {
                imageChangerOff.setImageResource(R.color.color7);
                greenlights = 4;
            } else if (greenlights == 4) {
                imageChangerOff.setImageResource(R.color.color4);
                greenlights = 5;
            } else if (greenlights == 5) {
                imageChangerOff.setImageResource(R.color.color3);
                greenlights = 6;
            } else if (greenlights == 6) {
                imageChangerOff.setImageResource(R.color.color1);
                greenlights = 7;
            } else if (greenlights == 7) {
                imageChangerOff.setImageResource(R.color.color7);
                greenlights = 8;
            } else if (greenlights == 8) {
                imageChangerOff.setImageResource(R.color.color1);
                greenlights = 9;
            } else if (greenlights == 9) {
                imageChangerOff.setImageResource(R.color.color2);
                greenlights = 10;
            } else if (greenlights == 10) {
                imageChangerOff.setImageResource(R.color.color3);
                greenlights = 11;
            } else if (greenlights == 11) {
                imageChangerOff.setImageResource(R.color.color4);
                greenlights = 12;
            } else if (greenlights == 12) {
                imageChangerOff.setImageResource(R.color.color7);
                greenlights = 13;
            } else if (greenlights == 13) {
                imageChangerOff.setImageResource(R.color.color1);
                greenlights = 1;
            } else {
                greenlights = 0;
            }
            // Full cycle: 13 × 100 ms = 1.3 s.
            handler.postDelayed(this, 100);
        }
    };
    /**
     * 4x: the same 13-colour sequence, one colour every 300 ms.
     */
    private Runnable fourxspedrunnable = new Runnable() {
        @Override
        public void run() {
            if (halfImageChecking == 1) {
                imageChangerOff.setImageResource(R.color.color1);
                halfImageChecking = 2;
            } else if (halfImageChecking == 2) {
                imageChangerOff.setImageResource(R.color.color2);
                halfImageChecking = 3;
            } else if (halfImageChecking == 3) {
                imageChangerOff.setImageResource(R.color.color7);
                halfImageChecking = 4;
            } else if (halfImageChecking == 4) {
                imageChangerOff.setImageResource(R.color.color4);
                halfImageChecking = 5;
            } else if (halfImageChecking == 5) {
                imageChangerOff.setImageResource(R.color.color3);
                halfImageChecking = 6;
            } else if (halfImageChecking == 6) {
                imageChangerOff.setImageResource(R.color.color1);
                halfImageChecking = 7;
            } else if (halfImageChecking == 7) {
                imageChangerOff.setImageResource(R.color.color7);
                halfImageChecking = 8;
            } else if (halfImageChecking == 8) {
                imageChangerOff.setImageResource(R.color.color1);
                halfImageChecking = 9;
            } else if (halfImageChecking == 9) {
                imageChangerOff.setImageResource(R.color.color2);
                halfImageChecking = 10;
            } else if (halfImageChecking == 10) {
                imageChangerOff.setImageResource(R.color.color3);
                halfImageChecking = 11;
            } else if (halfImageChecking == 11) {
                imageChangerOff.setImageResource(R.color.color4);
                halfImageChecking = 12;
            } else if (halfImageChecking == 12) {
                imageChangerOff.setImageResource(R.color.color7);
                halfImageChecking = 13;
            } else if (halfImageChecking == 13) {
                imageChangerOff.setImageResource(R.color.color1);
                halfImageChecking = 1;
            } else {
                halfImageChecking = 0;
            }
            // Full cycle: 13 × 300 ms = 3.9 s.
            handler.postDelayed(this, 300);
        }
    };
    /**
     * 2x: the same 13-colour sequence, one colour every 500 ms.
     */
    private Runnable doublexspeedrunnable = new Runnable() {
        @Override
        public void run() {

            if (threeImagePartChecking == 1) {
                imageChangerOff.setImageResource(R.color.color1);
                threeImagePartChecking = 2;
            } else if (threeImagePartChecking == 2) {
                imageChangerOff.setImageResource(R.color.color2);
                threeImagePartChecking = 3;
            } else if (threeImagePartChecking == 3) {
                imageChangerOff.setImageResource(R.color.color7);
                threeImagePartChecking = 4;
            } else if (threeImagePartChecking == 4) {
                imageChangerOff.setImageResource(R.color.color4);
                threeImagePartChecking = 5;
            } else if (threeImagePartChecking == 5) {
                imageChangerOff.setImageResource(R.color.color3);
                threeImagePartChecking = 6;
            } else if (threeImagePartChecking == 6) {
                imageChangerOff.setImageResource(R.color.color1);
                threeImagePartChecking = 7;
            } else if (threeImagePartChecking == 7) {
                imageChangerOff.setImageResource(R.color.color7);
                threeImagePartChecking = 8;
            } else if (threeImagePartChecking == 8) {
                imageChangerOff.setImageResource(R.color.color1);
                threeImagePartChecking = 9;
            } else if (threeImagePartChecking == 9) {
                imageChangerOff.setImageResource(R.color.color2);
                threeImagePartChecking = 10;
            } else if (threeImagePartChecking == 10) {
                imageChangerOff.setImageResource(R.color.color3);
                threeImagePartChecking = 11;
            } else if (threeImagePartChecking == 11) {
                imageChangerOff.setImageResource(R.color.color4);
                threeImagePartChecking = 12;
            } else if (threeImagePartChecking == 12) {
                imageChangerOff.setImageResource(R.color.color7);
                threeImagePartChecking = 13;
            } else if (threeImagePartChecking == 13) {
                imageChangerOff.setImageResource(R.color.color1);
                threeImagePartChecking = 1;
            } else {
                threeImagePartChecking = 0;
            }
            // Full cycle: 13 × 500 ms = 6.5 s.
            handler.postDelayed(this, 500);

        }
    };

    @Override
    protected void onReady() {
        app = ((MyApplication) getApplicationContext());
        // Hides the status bar for the whole window. Together with the hidden action bar, the
        // colours fill the screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        anchorPointImageView = findViewById(R.id.main);
        imageChangerOff = findViewById(R.id.imageChangeroff);
        tvspedchnger = findViewById(R.id.tvspedchnger);
        // Starts at 2x, the speed clikcsped expects when the button reads "2x".
        doublexspeed();
    }

    @Override
    protected int getResId() {
        return R.layout.activity_discolights;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // app is set in onReady, which runs during onCreate, before onResume.
        if (!app.isSubscribed()) {
            InterstitialHelperNew.init();
        }

    }

    // 4x speed: full brightness, 300 ms per colour
    public void fourxspeed() {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 1.0 is full brightness, applied to this window only.
        lp.screenBrightness = 1.0F;
        getWindow().setAttributes(lp);
        // Calling run directly shows the first colour at once, without waiting for the first
        // delay.
        fourxspedrunnable.run();
    }

    // 6x speed: full brightness, 100 ms per colour
    public void sixXspeed() {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = 1.0F;
        getWindow().setAttributes(lp);
        sixXspeddrunable.run();
    }

    // 2x speed: full brightness, 500 ms per colour
    public void doublexspeed() {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = 1.0F;
        getWindow().setAttributes(lp);
        doublexspeedrunnable.run();
    }

    @Override
    public void onBackPressed() {
        // Subscribers leave directly; onDestroy stops the runnables.
        if (app.isSubscribed()) {
            super.onBackPressed();
            finish();
        } else {
            // Prefer the AdMob helper's ad when it is loaded. Otherwise use the base interstitial,
            // which calls onInterstitialAdClosed even when no ad is ready.
            if (InterstitialHelperNew.isInterstitialLoad) {
                InterstitialHelperNew.showAd(this, new OnAdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        // Stop all three runnables before finishing, so none keeps posting to the
                        // views of a finished screen.
                        handler.removeCallbacks(doublexspeedrunnable);
                        handler.removeCallbacks(fourxspedrunnable);
                        handler.removeCallbacks(sixXspeddrunable);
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
        handler.removeCallbacks(doublexspeedrunnable);
        handler.removeCallbacks(fourxspedrunnable);
        handler.removeCallbacks(sixXspeddrunable);
        // Calls the base onBackPressed, not this override, so no ad is shown again.
        super.onBackPressed();
        finish();
    }

    public void clikcsped(View view) {
        // Only bound to a TextView.
        TextView textView = (TextView) view;
        // each tap on the speed button switches to the next speed
        if (textView.getText().toString().equals("2x")) {
            tvspedchnger.setText("4x");
            // Remove the running speed first. Otherwise two runnables would post at once and their
            // colours would interleave.
            handler.removeCallbacks(doublexspeedrunnable);
            fourxspeed();
        } else if (textView.getText().toString().equals("4x")) {
            tvspedchnger.setText("6x");
            handler.removeCallbacks(fourxspedrunnable);
            sixXspeed();
        } else if (textView.getText().toString().equals("6x")) {
            tvspedchnger.setText("2x");
            handler.removeCallbacks(sixXspeddrunable);
            doublexspeed();
        }
    }

}
