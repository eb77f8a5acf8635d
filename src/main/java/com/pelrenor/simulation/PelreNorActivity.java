/*
 * A full-screen light screen whose single seek bar drives both a radial gradient background and
 * this window's brightness, with the raw progress saved under SEEK_VALUE in the "my_app"
 * preferences and restored in onReady. Four buttons each mark themselves selected and pick a tool:
 * shuffle the gradient colors and step the base color, toggle the seek bar, choose the bulb image
 * from a dialog, or start a sleep timer from a dialog. gradientValue, brightnessValue, colorCount
 * and the order of colors are shared state that setGradient and changeBgColor read to redraw. The
 * timer keeps the screen on until it ends, and leaving the screen goes through an interstitial ad
 * unless the app reports a subscription.
 */
package com.pelrenor.simulation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.pelrenor.simulation.ads.admob.InterstitialHelperNew;
import com.pelrenor.simulation.ads.admob.OnAdCloseListener;
import com.pelrenor.simulation.app.MyApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PelreNorActivity extends BaseActivity {
    public long timeMillis = System.currentTimeMillis();
    TextView counterTxt;
    MyCountDownTimer countDownTimer;
    SeekBar seekBar;
    ImageView btnColor;
    ImageView btnBrightness;
    ImageView btnTimer;
    ImageView btnBulb;
    AppCompatImageView mainBulb;
    boolean isSeekVisible = false;
    /**
     * The three inner gradient stops, reordered in place by the color button; colorsBg holds
     * twelve base colors, one of which fills the edge of the gradient or the whole background.
     */
    String[] colors = new String[]{"#D437EF", "#2C59D3", "#C51E77"};
    int[] colorsBg = new int[]{
            Color.parseColor("#380b51"), Color.parseColor("#3D0750"), Color.parseColor("#3544D8"),
            Color.parseColor("#000000"), Color.parseColor("#671083"), Color.parseColor("#330A7C"),
            Color.parseColor("#320036"), Color.parseColor("#01002e"), Color.parseColor("#7B09A1"),
            Color.parseColor("#270015"), Color.parseColor("#3e0694"), Color.parseColor("#65085e")
    };
    /**
     * Index into colorsBg, kept in 0..11 by changeBgColor's wrap.
     */
    int colorCount = 0;
    MyApplication app;
    /**
     * These hold the last seek-derived values so changeBgColor can reapply them. onReady sets them
     * from the stored progress.
     */
    int gradientValue = 1;
    int brightnessValue = 1;

    /**
     * Screen size in pixels, filled in onReady and zero before it; used to scale the gradient from
     * the seek bar and to offset the toast.
     */
    int height;
    int width;

    SharedPreferences preferences;

    @Override
    protected void onReady() {
        app = (MyApplication) getApplicationContext();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        preferences = getSharedPreferences("my_app", MODE_PRIVATE);

        seekBar = findViewById(R.id.seek);
        // First launch falls back to 50.
        int seek = preferences.getInt("SEEK_VALUE", 50);
        // The progress is set before the change listener is attached further down, so restoring it
        // neither recomputes the values nor writes the preference again.
        seekBar.setProgress(seek);
        // At startup the raw progress is the gradient value, so 50 gives a radius of 200, while
        // the listener scales by screen size (208 on a 1080-wide screen); brightnessValue uses the
        // same seek + 1 as the listener.
        gradientValue = seek;
        brightnessValue = seek + 1;
        setGradient(seek);
        setBrightness((float) ((seek + 1.0) / 300.0));

        // The size is read after the startup gradient is drawn, which is fine because that call
        // does not use height or width.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        btnColor = findViewById(R.id.btnColor);
        btnBrightness = findViewById(R.id.btnBrightness);
        btnTimer = findViewById(R.id.btnTimer);
        btnBulb = findViewById(R.id.btnBulb);
        mainBulb = findViewById(R.id.appCompatImageView);
        counterTxt = findViewById(R.id.timerTextView);

        btnColor.setOnClickListener(v -> {
            btnColor.setSelected(true);
            btnBrightness.setSelected(false);
            btnBulb.setSelected(false);
            btnTimer.setSelected(false);
            // Arrays.asList is a fixed-size view backed by the array, so the shuffle reorders
            // colors itself before changeBgColor redraws with the new stop order.
            List<String> colorList = Arrays.asList(colors);
            Collections.shuffle(colorList);
            colorList.toArray(colors);
            changeBgColor();
        });
        btnBrightness.setOnClickListener(v -> {
            btnColor.setSelected(false);
            btnBrightness.setSelected(true);
            btnBulb.setSelected(false);
            btnTimer.setSelected(false);
            // isSeekVisible is also flipped by the tap on the main view, so the next tap there
            // starts from whatever state this toggle left.
            if (!isSeekVisible) {
                seekBar.setVisibility(View.VISIBLE);
                isSeekVisible = true;
            } else {
                seekBar.setVisibility(View.INVISIBLE);
                isSeekVisible = false;
            }
        });

        btnBulb.setOnClickListener(view -> {
            btnColor.setSelected(false);
            btnBrightness.setSelected(false);
            btnBulb.setSelected(true);
            btnTimer.setSelected(false);
            bulbDialog();
        });

        btnTimer.setOnClickListener(v -> {
            btnColor.setSelected(false);
            btnBrightness.setSelected(false);
            btnBulb.setSelected(false);
            btnTimer.setSelected(true);
            timeMillis = System.currentTimeMillis();
            timerDialog();
        });
        // A tap on the background shows or hides the seek bar and all four buttons together.
        findViewById(R.id.main).setOnClickListener(v -> {
            if (!isSeekVisible) {
                seekBar.setVisibility(View.VISIBLE);
                btnBrightness.setVisibility(View.VISIBLE);
                btnColor.setVisibility(View.VISIBLE);
                btnTimer.setVisibility(View.VISIBLE);
                btnBulb.setVisibility(View.VISIBLE);
                isSeekVisible = true;
            } else {
                seekBar.setVisibility(View.INVISIBLE);
                btnBrightness.setVisibility(View.INVISIBLE);
                btnColor.setVisibility(View.INVISIBLE);
                btnTimer.setVisibility(View.INVISIBLE);
                btnBulb.setVisibility(View.INVISIBLE);
                isSeekVisible = false;
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: on a 1080x2340 screen with progress = 50, 1080 * 50 / 1046.5 = 51.6,
                // which gives 51 + 1 = 52 and a radius of 208. The product is an int, and the
                // division is in double.
                gradientValue = (int) (Math.min(height, width) * progress / 1046.5) + 1;
                // A progress of 1 on a 1080-wide screen gives 1 + 1 = 2 and a radius of 8, a solid
                // color; progress 2 gives 3 and a radius of 12, the first gradient.
                setGradient(gradientValue);

                brightnessValue = progress + 1;
                // At progress = 0 this gives 1/300, which setBrightness raises to 0.1. Full
                // brightness needs progress = 299.
                setBrightness((float) (brightnessValue / 300.0));

                // Only the raw progress is stored; both derived values are recomputed from it.
                preferences.edit().putInt("SEEK_VALUE", progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected int getResId() {
        return R.layout.activity_uv_light;
    }

    /**
     * Clamps to 0.1..1, so 1.2 becomes 1 and 0.003 becomes 0.1. The value is set on this window's
     * attributes, which overrides brightness only while this window is shown and leaves the system
     * setting alone.
     */
    public void setBrightness(float screenBrightnessValue) {
        float v = Math.min(Math.max(screenBrightnessValue, 0.1f), 1f);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = v;
        getWindow().setAttributes(lp);
    }

    /**
     * The keep-screen-on flag stays until onFinish clears it. Any running timer is cancelled first
     * so only one counts down, and the 1000 ms interval makes onTick update the label about once a
     * second.
     */
    public void startTimer(int timeValueInMilli) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new MyCountDownTimer(timeValueInMilli, 1000);
        countDownTimer.start();
    }

    public void showToast(String text, int duration, int position) {
        LayoutInflater inflater = getLayoutInflater();
        // The custom_toast layout replaces the standard toast view; its text goes into toast_text.
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
        TextView title = layout.findViewById(R.id.toast_text);
        title.setText(text);
        Toast toast = new Toast(getApplicationContext());
        // 0 is bottom, 1 is top and 2 is center. Other values keep the default toast position.
        // duration goes to setDuration, so it should be a Toast.LENGTH_* value.
        switch (position) {
            case 0:
                // With a screen height of 2340 this puts the toast 468 px above the bottom; the
                // top case gives 2340 / 11 = 212 px.
                toast.setGravity(Gravity.BOTTOM, 0, height / 5);
                break;
            case 1:
                toast.setGravity(Gravity.TOP, 0, height / 11);
                break;
            case 2:
                toast.setGravity(Gravity.CENTER, 0, -30);
                break;
        }
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * The radius is four times the value. At a radius of 10 or less (value up to 2.5) the view
     * gets the plain base color; above that it gets a radial gradient centred at 49 % across and
     * 43 % down, running from white through the three colors in their current order to the base
     * color.
     */
    public void setGradient(float value) {
        float radius = (float) (value * 4.);

        View main = findViewById(R.id.main1);
        if (radius <= 10.0) {
            main.setBackgroundColor(colorsBg[colorCount]);
        } else {
            GradientDrawable g = new GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    new int[]{Color.WHITE, Color.parseColor(colors[0]), Color.parseColor(colors[1]), Color.parseColor(colors[2]), colorsBg[colorCount]});
            g.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            g.setGradientRadius(radius);
            g.setGradientCenter(0.49f, 0.43f);
            main.setBackground(g);
        }
    }

    /**
     * Steps the base color with wraparound (11 goes to 12, then back to 0) and redraws from the
     * stored values, so radius and brightness stay as they were while only the color changes.
     */
    public void changeBgColor() {
        colorCount++;
        if (colorCount == colorsBg.length) {
            colorCount = 0;
        }
        setGradient(gradientValue);
        setBrightness((float) (brightnessValue / 300.0));
    }

    /**
     * Takes a View so it can act as a click handler; it replays the timer button's listener,
     * including its selection change and reset of timeMillis, then opens the dialog.
     */
    public void changeTime(View view) {
        if (btnTimer != null) {
            btnTimer.callOnClick();
        }
    }

    /**
     * Offers six durations of 5, 10, 20, 30, 60 and 120 minutes. The longest is 7,200,000 ms, well
     * within int range, and each choice shows the counter, restarts the timer and closes the
     * dialog.
     */
    public void timerDialog() {
        final Dialog dialog = new Dialog(this);
        @SuppressLint("InflateParams") final View root = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);
        dialog.setContentView(root);


        final TextView optionOne = dialog.findViewById(R.id.option_1);
        final TextView optionTwo = dialog.findViewById(R.id.option_2);
        final TextView optionThree = dialog.findViewById(R.id.option_3);
        final TextView optionFour = dialog.findViewById(R.id.option_4);
        final TextView optionFive = dialog.findViewById(R.id.option_5);
        final TextView optionSix = dialog.findViewById(R.id.option_6);

        optionOne.setOnClickListener(view -> {
            counterTxt.setVisibility(View.VISIBLE);
            startTimer(5 * 60 * 1000);
            dialog.dismiss();
        });
        optionTwo.setOnClickListener(view -> {
            counterTxt.setVisibility(View.VISIBLE);
            startTimer(10 * 60 * 1000);
            dialog.dismiss();
        });
        optionThree.setOnClickListener(view -> {
            counterTxt.setVisibility(View.VISIBLE);
            startTimer(20 * 60 * 1000);
            dialog.dismiss();
        });
        optionFour.setOnClickListener(view -> {
            counterTxt.setVisibility(View.VISIBLE);
            startTimer(30 * 60 * 1000);
            dialog.dismiss();
        });
        optionFive.setOnClickListener(view -> {
            counterTxt.setVisibility(View.VISIBLE);
            startTimer(60 * 60 * 1000);
            dialog.dismiss();
        });
        optionSix.setOnClickListener(view -> {
            counterTxt.setVisibility(View.VISIBLE);
            startTimer(120 * 60 * 1000);
            dialog.dismiss();
        });


        // Set the dialog window background color to transparent
        Window window = dialog.getWindow();
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Calculate 80% of the screen width
        int dialogWidth = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.8f);

        // Set the width of the card view
        CardView cardView = dialog.findViewById(R.id.main_layout);

        // The cast needs the card's parent to give it FrameLayout parameters. Centre gravity keeps
        // the narrowed card in the middle of the dialog window.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
        layoutParams.width = dialogWidth;
        layoutParams.gravity = Gravity.CENTER;
        cardView.setLayoutParams(layoutParams);

        dialog.show();
    }

    /**
     * Each of the five rows sets its drawable on the main bulb image and closes the dialog. The
     * window and card sizing match timerDialog, so the card is 80 % of the screen width.
     */
    public void bulbDialog() {
        final Dialog bulbDialog = new Dialog(this);
        @SuppressLint("InflateParams") final View root = LayoutInflater.from(this).inflate(R.layout.bulblayout, null);
        bulbDialog.setContentView(root);


        final LinearLayout lightBulb = bulbDialog.findViewById(R.id.lightbulb);
        final LinearLayout fullMoon = bulbDialog.findViewById(R.id.fullmon);
        final LinearLayout halfMoon = bulbDialog.findViewById(R.id.halfmon);
        final LinearLayout stars = bulbDialog.findViewById(R.id.stars);
        final LinearLayout flower = bulbDialog.findViewById(R.id.flower);

        lightBulb.setOnClickListener(view -> {
            mainBulb.setImageResource(R.drawable.bulb1);
            bulbDialog.dismiss();
        });
        fullMoon.setOnClickListener(view -> {
            mainBulb.setImageResource(R.drawable.fulmon);
            bulbDialog.dismiss();
        });
        halfMoon.setOnClickListener(view -> {
            mainBulb.setImageResource(R.drawable.halfmon);
            bulbDialog.dismiss();
        });
        stars.setOnClickListener(view -> {
            mainBulb.setImageResource(R.drawable.stars);
            bulbDialog.dismiss();
        });

        flower.setOnClickListener(view -> {
            mainBulb.setImageResource(R.drawable.flower);
            bulbDialog.dismiss();
        });


        // Set the dialog window background color to transparent
        Window window = bulbDialog.getWindow();
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Calculate 80% of the screen width
        int dialogWidth = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.8f);

        // Set the width of the card view
        CardView cardView = bulbDialog.findViewById(R.id.main_layout);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
        layoutParams.width = dialogWidth;
        layoutParams.gravity = Gravity.CENTER;
        cardView.setLayoutParams(layoutParams);

        bulbDialog.show();
    }

    /**
     * A non-static inner class, so its callbacks reach this activity's window and counter label
     * directly.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clearing the flag lets the screen time out again. The label is set to GONE rather
            // than INVISIBLE, so it frees its space in the layout.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            counterTxt.setVisibility(View.GONE);
            showToast(getString(R.string.toast_screen_disabled), Toast.LENGTH_LONG, 1);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For 3,725,000 ms this gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds,
            // shown as "01:02:05".
            @SuppressLint("DefaultLocale") String hms = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
            counterTxt.setText(hms);
        }
    }

    @Override
    public void onBackPressed() {
        // Subscribers leave at once. Otherwise a loaded ad is shown and the screen closes when it
        // is dismissed; with no ad loaded, showInterstitialAd is called and onInterstitialAdClosed
        // below performs the same exit.
        if (app.isSubscribed()) {
            super.onBackPressed();
            finish();
        } else {
            if (InterstitialHelperNew.isInterstitialLoad) {
                InterstitialHelperNew.showAd(PelreNorActivity.this, new OnAdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        PelreNorActivity.super.onBackPressed();
                        finish();
                    }
                });
            } else {
                showInterstitialAd(PelreNorActivity.this);
            }
        }
    }

    /**
     * Exit path for the branch of onBackPressed that calls showInterstitialAd.
     */
    @Override
    protected void onInterstitialAdClosed() {
        super.onInterstitialAdClosed();
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running timer would otherwise finish later on this closed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Only non-subscribers have InterstitialHelperNew.init called, on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!app.isSubscribed()) {
            InterstitialHelperNew.init();
        }
    }
}
