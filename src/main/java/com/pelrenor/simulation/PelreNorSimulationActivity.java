/*
 * A full-screen activity that switches between an off state and an on state each time the main
 * layout reports a touch, with the parity of touchDownCount deciding which state it enters. In the
 * on state it forces full window brightness, hides the prompt and bottom bar, and shows an overlay
 * whose alpha comes from a 0–255 value saved in shared preferences. The public methods that take a
 * View first enter the on state if needed. They then either show the seek bar that edits that
 * value, or start one of two self-rescheduling frame loops on the shared handler. Touch or back
 * leaves the on state and removes those loops; back in the off state finishes the activity, after
 * an interstitial unless the user is subscribed.
 */
package com.pelrenor.simulation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelrenor.simulation.ads.admob.InterstitialHelperNew;
import com.pelrenor.simulation.ads.admob.OnAdCloseListener;
import com.pelrenor.simulation.app.MyApplication;

public class PelreNorSimulationActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    LinearLayout bottomLinearLayout;
    RelativeLayout mainLayout;
    AppCompatImageView imageChangerOff, imageChanger, opacityView;
    AppCompatTextView tvTapToStart ;
    /**
     * Shared by both blinking loops, so removing callbacks on it stops whichever loop is running.
     */
    Handler handler = new Handler();
    /**
     * Odd touchDownCount means the on state and even means off. The other two values hold the next
     * frame of each blinking loop and start at 1.
     */
    int touchDownCount = 0, halfImageChecking = 1, threeImagePartChecking = 1;
    SeekBar seek;
    public SharedPreferences.Editor sharedPrefEditor;
    public SharedPreferences sharedPreferences;
    /**
     * savedOpacity is the alpha applied when the on state is entered. currentOpacity tracks the
     * latest seek bar progress and is persisted when tracking stops.
     */
    int savedOpacity;
    int currentOpacity;
    MyApplication app;

    @Override
    protected void onReady() {

        app = (MyApplication) getApplicationContext();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        sharedPreferences = getSharedPreferences("my_app", Context.MODE_PRIVATE);
        // The default of 100 on a 0–255 scale gives an overlay alpha of about 0.39 until the user
        // saves a value.
        savedOpacity = sharedPreferences.getInt("newProgress", 100);
        mainLayout = findViewById(R.id.main);
        imageChangerOff = findViewById(R.id.imageChangeroff);
        imageChanger = findViewById(R.id.imgchngr);
        tvTapToStart = findViewById(R.id.tvTapToStart);
        bottomLinearLayout = findViewById(R.id.bottomLayout);
        opacityView = findViewById(R.id.opacityView);
        seek = findViewById(R.id.seek);
        opacityView.setVisibility(View.GONE);

        // Each call bumps the counter and re-runs manageScreen, so the state flips with parity.
        // Returning false leaves the event unconsumed.
        mainLayout.setOnTouchListener((view, motionEvent) -> {

            touchDownCount++;
            manageScreen();


            return false;
        });
        seek.setVisibility(View.GONE);

    }

    @Override
    protected int getResId() {
        return R.layout.activity_uv_light_simulation;
    }

    /**
     * The result follows the counter's parity. For example, the first touch makes the count 1
     * (odd) and enters the on state, and a second touch makes it 2 and returns to off.
     */
    private void manageScreen() {
        if (touchDownCount % 2 != 0) {

            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = 1.0f;
            getWindow().setAttributes(layoutParams);

            tvTapToStart.setVisibility(View.GONE);
            bottomLinearLayout.setVisibility(View.INVISIBLE);

            imageChangerOff.setImageResource(R.drawable.onimage);
            opacityView.setVisibility(View.VISIBLE);

            // Maps the stored 0–255 value to a 0–1 alpha; 255 is fully opaque and 100 gives about
            // 0.39.
            opacityView.setAlpha(savedOpacity / 255f);

        } else {

            imageChanger.setVisibility(View.GONE);
            // Both loops reschedule themselves, so they keep changing the image until their
            // callbacks are removed here.
            handler.removeCallbacks(threeImageRunnable);
            handler.removeCallbacks(mChangingImgRunnable);
            tvTapToStart.setVisibility(View.VISIBLE);
            bottomLinearLayout.setVisibility(View.VISIBLE);
            imageChangerOff.setImageResource(R.drawable.offimage);
            opacityView.setVisibility(View.GONE);

        }
    }

    public void setFilter(View view) {

        // Enters the on state only from off; an odd count is left alone so this call never toggles
        // the screen back off.
        if (touchDownCount % 2 == 0) {
            touchDownCount++;
            manageScreen();
        }
        // On the first call the listener is attached after seeding, so setting the stored value
        // does not reach onProgressChanged.
        seek.setProgress(sharedPreferences.getInt("newProgress", 100));
        seek.setOnSeekBarChangeListener(this);
        seek.setVisibility(View.VISIBLE);
    }

    /**
     * Alternates two frames every 700 ms by posting itself again. For example, state 1 shows
     * oneled and sets 2, and the next run shows twoled and sets 1.
     */
    private Runnable mChangingImgRunnable = new Runnable() {
        @Override
        public void run() {
            if (halfImageChecking == 1) {
                imageChangerOff.setImageResource(R.drawable.oneled);
                halfImageChecking = 2;
            } else if (halfImageChecking == 2) {
                imageChangerOff.setImageResource(R.drawable.twoled);
                halfImageChecking = 1;
            } else {
                halfImageChecking = 0;
            }
            handler.postDelayed(this, 700);
        }
    };

    public void halfBlinking(View view) {
        if (touchDownCount % 2 == 0) {
            touchDownCount++;
            manageScreen();
        }

        imageChanger.setVisibility(View.VISIBLE);
        imageChanger.setImageResource(R.drawable.offimage);
        // Stops either running loop, so only this one writes frames.
        handler.removeCallbacksAndMessages(null);
        // Running it directly shows the first frame at once and schedules the next one.
        mChangingImgRunnable.run();

    }

    public void threePartBlinking(View view) {
        if (touchDownCount % 2 == 0) {
            touchDownCount++;
            manageScreen();
        }

        imageChanger.setVisibility(View.VISIBLE);
        imageChanger.setImageResource(R.drawable.offimage);
        // Clears everything queued on the shared handler, including the two-frame loop, before
        // this loop starts.
        handler.removeCallbacksAndMessages(null);
        threeImageRunnable.run();
    }

    /**
     * Cycles three frames, 1 to 2 to 3 and back to 1, at 500 ms apiece, so one full cycle takes
     * 1.5 s.
     */
    private Runnable threeImageRunnable = new Runnable() {
        @Override
        public void run() {
            if (threeImagePartChecking == 1) {

                imageChangerOff.setImageResource(R.drawable.onethirdleda);
                threeImagePartChecking = 2;
            } else if (threeImagePartChecking == 2) {
                imageChangerOff.setImageResource(R.drawable.secondthirdled);
                threeImagePartChecking = 3;
            } else if (threeImagePartChecking == 3) {
                imageChangerOff.setImageResource(R.drawable.lastthirdled);
                threeImagePartChecking = 1;
            } else {

                threeImagePartChecking = 0;
            }

            handler.postDelayed(this, 500);
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Applies the change live and keeps the value for onStopTrackingTouch to persist.
        opacityView.setAlpha(progress / 255f);
        currentOpacity = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        sharedPrefEditor = sharedPreferences.edit();
        sharedPrefEditor.putInt("newProgress", currentOpacity);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the read on the last line already sees the new value.
        sharedPrefEditor.apply();
        // Uses a new Handler rather than the shared one, so the removeCallbacksAndMessages calls
        // on the shared handler do not cancel this hide.
        new Handler().postDelayed(() -> {
            seek.setVisibility(View.GONE);
        }, 1000);
        savedOpacity = sharedPreferences.getInt("newProgress", 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The interstitial is prepared on every resume, but only for users who are not subscribed.
        if (!app.isSubscribed())
            InterstitialHelperNew.init();
    }

    @Override
    public void onBackPressed() {

        // A gone prompt marks the on state. Back then mirrors manageScreen's off branch and bumps
        // the counter so its parity becomes even again.
        if (tvTapToStart.getVisibility() == View.GONE) {
            imageChanger.setVisibility(View.GONE);
            handler.removeCallbacks(threeImageRunnable);
            handler.removeCallbacks(mChangingImgRunnable);
            tvTapToStart.setVisibility(View.VISIBLE);
            bottomLinearLayout.setVisibility(View.VISIBLE);
            imageChangerOff.setImageResource(R.drawable.offimage);
            opacityView.setVisibility(View.GONE);
            touchDownCount++;
        } else {
            // Subscribers leave at once. Others see the loaded interstitial and leave when it
            // closes; if none is loaded, the call goes to showInterstitialAd and
            // onInterstitialAdClosed below finishes the activity.
            if (app.isSubscribed()) {
                super.onBackPressed();
                finish();
            } else if (InterstitialHelperNew.isInterstitialLoad) {
                InterstitialHelperNew.showAd(PelreNorSimulationActivity.this, new OnAdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        // The qualified super is needed inside the anonymous listener to reach the
                        // activity's own back handling.
                        PelreNorSimulationActivity.super.onBackPressed();
                        finish();
                    }
                });



            }else
                showInterstitialAd(PelreNorSimulationActivity.this);
        }
    }

    @Override
    protected void onInterstitialAdClosed() {
        super.onInterstitialAdClosed();
        super.onBackPressed();
        finish();
    }
}
