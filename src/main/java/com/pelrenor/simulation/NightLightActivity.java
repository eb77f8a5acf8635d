/*
 * Drives a full-screen animated colour background made from six virtual lights, each fading its
 * RGB value toward a target colour. color_engine steps one light and repaints the root layout with
 * a gradient built from all six. Two loops call it: a Handler loop (updateRunnable) and a Timer
 * task. The task reads a sound level, keeps a ten-sample history, and moves the lights only while
 * the level is positive or an inertia countdown is still running. Speed buttons map speedSetting
 * to a step size and a period, then restart the Timer; another button cycles the gradient style,
 * and pausing stops both loops while resuming restarts them.
 */
package com.pelrenor.simulation;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraManager;
import android.media.MediaRecorder;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.pelrenor.simulation.ads.admob.InterstitialHelperNew;
import com.pelrenor.simulation.app.MyApplication;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class NightLightActivity extends BaseActivity {

    private static final String TAG = "myApp";
    Button mtop, ptop, extra;
    Button plus, minus;
    boolean headphones, flag, longFlash, skip;
    String levelHistory;
    String mCameraId;
    CameraManager camManager;
    /**
     * speed is the period in milliseconds for both loops and increment is the per-tick colour
     * step; the two are set together by applySpeedSetting. mode selects the gradient style, 1 to
     * 3.
     */
    int rand, mode, level, prevLevel, wait, maxValue, minValue, partyState, brightness, full_screen, speedSetting, speed, increment, init_increment, selectedValue, temp, noMusicWarningSUM, lastLevelcycle;
    /**
     * Per-light flag, set once a light has reached its target. The next color_engine call then
     * picks a new target for that light.
     */
    boolean[] do_color_switch;
    boolean flashSwitch;
    /**
     * inertia counts Timer ticks left to keep animating after the level drops to zero. color_mode
     * 0 steps to the next colour pattern and 1 picks a random one.
     */
    int no_mic, tv_mode, color_mode, inertia, stage, random_music, silence_time;
    /**
     * Every per-light array has 7 slots so lights 1 to 6 index it directly; slot 0 is never used
     * by color_engine. levelLast is a 10-slot ring of recent levels.
     */
    int[] targetRed, targetGreen, targetBlue, currentRed, currentGreen, currentBlue, red, green, blue, colorFlowType, lock, levelLast;
    TextView tex, infotxt;
    GradientDrawable gradient;
    Handler handler = new Handler();
    MyApplication app;
    Random random;
    RelativeLayout bgElement;
    ImageView minusSpeed, plusSpeed;
    TextView speedTxt;
    AppCompatButton changeAnimation;
    Window window;

    @Override
    protected void onReady() {
        app = (MyApplication) getApplicationContext();

        // declare screen elements
        bgElement = findViewById(R.id.main);
        minusSpeed = findViewById(R.id.minus_speed);
        plusSpeed = findViewById(R.id.plus_speed);
        speedTxt = findViewById(R.id.speed_txt);
        changeAnimation = findViewById(R.id.change_bg_animation);



        // lock marks lights whose starting pattern offset was already applied. Once a slot holds
        // 5, color_engine stops adding the offset.
        lock = new int[7];
        do_color_switch = new boolean[7];
        brightness = 1;
        full_screen = 0;
        speedSetting = 50;
        speed = 17;
        increment = 15;
        lastLevelcycle = 0;
        levelLast = new int[10];
        init_increment = 15;
        flashSwitch = true;
        targetRed = new int[7];
        targetGreen = new int[7];
        targetBlue = new int[7];
        currentRed = new int[7];
        currentGreen = new int[7];
        currentBlue = new int[7];
        red = new int[7];
        green = new int[7];
        blue = new int[7];
        longFlash = false;
        no_mic = 0;
        tv_mode = 0;
        color_mode = 1;
        inertia = 70;
        stage = 1;
        random_music = 0;
        silence_time = 0;
        colorFlowType = new int[7];
        mode = 1;
        // The initial level of 128 is the first sample stored in levelLast, so it dominates
        // selectedValue until ten ticks have overwritten it.
        level = 128;
        random = new Random();


        window = getWindow();
        window.addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(
                262144);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // brightness is set to 1 just above, so this branch runs on every onReady and forces full
        // screen brightness.
        if (brightness == 1) {
            WindowManager.LayoutParams layout = getWindow().getAttributes();
            layout.screenBrightness = 1F;
            getWindow().setAttributes(layout);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Starts the Handler loop. Its first updateUI call runs color_engine, which assigns
        // gradient before the changeAnimation listener can use it.
        updateRunnable.run();

        try {
            // applySpeedSetting only changes increment and speed for multiples of 5 from 0 to
            // 100. The default 50 gives increment 100 and speed 17.
            applySpeedSetting();
        } catch (Exception e) {
        }


        // Steps of 5 keep speedSetting on a value applySpeedSetting handles, within 0..100.
        minusSpeed.setOnClickListener(view -> {
            if (speedSetting > 0) {
                speedSetting -= 5;
                applySpeedSetting();

                // java.util.Timer cannot change the period of a scheduled task, so the old timer
                // is cancelled and a new one is started at the new speed, after 100 ms.
                timer.cancel();
                timer = new Timer();
                myTimerTask = new MyTimerTask();
                timer.schedule(myTimerTask, 100, speed);

                speedTxt.setText("" + speedSetting);
                // A setting of 0 is shown as 1, so the display never reads zero.
                if (speedSetting == 0)
                    speedTxt.setText("" + (speedSetting + 1));

                speedTxt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/digits.otf"));
            }
        });

        plusSpeed.setOnClickListener(view -> {
            if (speedSetting < 100) {
                speedSetting += 5;
                applySpeedSetting();

                timer.cancel(); //Terminates this timer,discarding any currently scheduled tasks.
                timer = new Timer();
                myTimerTask = new MyTimerTask();
                timer.schedule(myTimerTask, 100, speed);

                speedTxt.setText("" + speedSetting);
                speedTxt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/digits.otf"));
            }
        });

        changeAnimation.setOnClickListener(view -> {
            // Cycles 1 → 2 → 3 → 1, for sweep, radial and linear.
            if (mode < 3)
                mode++;
            else
                mode = 1;
            // Each branch runs updateRunnable, which posts itself again, so the pending post is
            // dropped first to keep a single loop.
            handler.removeCallbacks(updateRunnable);

            if (mode == 1) {
                // These settings last only until the next color_engine call, which builds a new
                // drawable from mode. For example, mode 2 there uses radius 1000 + level*10 rather
                // than 1100.
                gradient.setGradientType(GradientDrawable.SWEEP_GRADIENT);
                gradient.setGradientRadius(500);
                updateRunnable.run();

            } else if (mode == 2) {
                gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                gradient.setGradientRadius(1100);
                updateRunnable.run();

            } else if (mode == 3) {
                gradient.setGradientRadius(500);
                updateRunnable.run();
                gradient.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);

                gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            }
        });
    }

    /**
     * Each run reposts itself after the current speed, so a speed change applies on the next post.
     * removeCallbacks in onPause drops every pending post, and onResume starts it again.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateUI();
            handler.postDelayed(this, speed);
        }
    };

    @Override
    protected int getResId() {
        return R.layout.activity_night_light;
    }

    public void displayTemp() {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/digits.otf");
        tex.setTypeface(font);
    }

    /**
     * Higher settings give a larger colour step and a period that never gets longer. For example,
     * 20 gives increment 70 every 20 ms, and 100 gives 255 every 17 ms, which reaches any target
     * in one step. Values outside the 21 cases leave both fields unchanged.
     */
    public void applySpeedSetting() {
        switch (speedSetting) {
            case 0:
                increment = 35;
                speed = 24;
                break;
            case 5:
                increment = 40;
                speed = 23;
                break;
            case 10:
                increment = 50;
                speed = 22;
                break;
            case 15:
                increment = 60;
                speed = 21;
                break;
            case 20:
                increment = 70;
                speed = 20;
                break;
            case 25:
                increment = 75;
                speed = 19;
                break;
            case 30:
                increment = 80;
                speed = 18;
                break;
            case 35:
                increment = 90;
                speed = 18;
                break;
            case 40:
                increment = 95;
                speed = 17;
                break;
            case 45:
                increment = 97;
                speed = 17;
                break;
            case 50:
                increment = 100;
                speed = 17;
                break;
            case 55:
                increment = 110;
                speed = 17;
                break;
            case 60:
                increment = 130;
                speed = 17;
                break;
            case 65:
                increment = 140;
                speed = 17;
                break;
            case 70:
                increment = 150;
                speed = 17;
                break;
            case 75:
                increment = 160;
                speed = 17;
                break;
            case 80:
                increment = 170;
                speed = 17;
                break;
            case 85:
                increment = 180;
                speed = 17;
                break;
            case 90:
                increment = 190;
                speed = 17;
                break;
            case 95:
                increment = 200;
                speed = 17;
                break;
            case 100:
                increment = 255;
                speed = 17;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the Handler loop; without this it would keep reposting while the activity is
        // paused.
        handler.removeCallbacks(updateRunnable);

        try {
            // Any exception from cancel or purge is ignored, so pausing never fails here.
            timer.cancel();
            timer.purge();
        } catch (Exception e) {
        }
    }

    Timer timer;
    MyTimerTask myTimerTask;

    @Override
    protected void onResume() {
        super.onResume();
        timer = new Timer();
        myTimerTask = new MyTimerTask();
        // Zero initial delay, so the first sound sample is read at once on resume.
        timer.schedule(myTimerTask, 0, speed);
        // Restarts the handler loop that onPause stopped; removing first keeps a single loop.
        handler.removeCallbacks(updateRunnable);
        handler.post(updateRunnable);

        if (!app.isSubscribed()) {
            InterstitialHelperNew.init();
        }
    }

    @Override
    public void onBackPressed() {
        if (app.isSubscribed()) {
            super.onBackPressed();
            finish();
        } else {
            // With a loaded ad, leaving waits for the ad callback. Otherwise showInterstitialAd
            // takes over, and onInterstitialAdClosed finishes the activity.
            if (InterstitialHelperNew.isInterstitialLoad) {
                InterstitialHelperNew.showAd(NightLightActivity.this, () -> {
                    super.onBackPressed();
                    finish();
                });
            } else showInterstitialAd(NightLightActivity.this);
        }

    }

    @Override
    protected void onInterstitialAdClosed() {
        super.onInterstitialAdClosed();
        finish();
    }

    /**
     * Runs on the Timer thread but posts all its work to the UI thread. The shared colour and
     * level state is therefore only touched on the main thread, the same thread the Handler loop
     * uses.
     */
    public class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Wraps the write index before use, so it stays within 0..9.
                    if (lastLevelcycle > 9) lastLevelcycle = 0;
                    levelLast[lastLevelcycle] = level;
                    lastLevelcycle += 1;
                    // selectedValue is the peak of the last ten samples, taken before this tick
                    // reads a new level. led 1 in color_engine compares the new level against it.
                    selectedValue = getMaxValue(levelLast);

                    // headphones keeps its default false unless set elsewhere, so a level is read
                    // each tick. random_music 0 reads the recorder amplitude, and otherwise a
                    // random level 0..11 is used.
                    if (!headphones) {
                        if (random_music == 0) {
                            try {
                                level = (int) getAmplitude();
                            } catch (Exception ea) {
                                level = 1;
                            }
                        } else {
                            try {
                                level = random.nextInt(12);
                            } catch (Exception ea) {
                                level = 1;
                            }

                        }
                    }

                    // Keeps the threshold at least 1, so a silent history still needs a level
                    // above 1 to count as a long flash.
                    if (selectedValue == 0) selectedValue += 1;

                    if (inertia > 0) inertia -= 1;
                    // Any positive level refills inertia to 30 ticks. At a 17 ms period the lights
                    // keep moving about 510 ms after sound stops. The initial 70 keeps them moving
                    // for the first 70 ticks even in silence.
                    if (level > 0) inertia = 30;

                    if (level > 0 || inertia > 0) {

                        color_engine(1, 0);
                        color_engine(2, 1);
                        color_engine(3, 2);
                        color_engine(4, 3);
                        color_engine(5, 4);
                        color_engine(6, 5);

                    }


                }
            });
        }

    }

    Toast toast;

    /* Color engine core */


    public void color_engine(int led_position, int color_mode_set) {

        if (lock[led_position] != 5) {
            colorFlowType[led_position] += color_mode_set;
            lock[led_position] = 5;
        }

        // Brings colorFlowType back from 6 to 0 after a smooth-jump increment.
        if (colorFlowType[led_position] > 5) {
            colorFlowType[led_position] = 0;
        } //wrap back to the first colour pattern

        if (do_color_switch[led_position]) //once color has reached its target sets new colour target
        {

            // Each pattern fixes two channels at 0 or 255 and randomises the third, so every
            // target is a saturated colour.
            if (colorFlowType[led_position] == 0) {
                targetRed[led_position] = 0;
                targetGreen[led_position] = 255;
                targetBlue[led_position] = random.nextInt(256);
            } else if (colorFlowType[led_position] == 1) {
                targetRed[led_position] = 255;
                targetGreen[led_position] = 0;
                targetBlue[led_position] = random.nextInt(256);
            } else if (colorFlowType[led_position] == 2) {
                targetRed[led_position] = 0;
                targetGreen[led_position] = random.nextInt(256);
                targetBlue[led_position] = 255;
            } else if (colorFlowType[led_position] == 3) {
                targetRed[led_position] = 255;
                targetGreen[led_position] = random.nextInt(256);
                targetBlue[led_position] = 0;
            } else if (colorFlowType[led_position] == 4) {
                targetRed[led_position] = random.nextInt(256);
                targetGreen[led_position] = 0;
                targetBlue[led_position] = 255;
            } else if (colorFlowType[led_position] == 5) {
                targetRed[led_position] = random.nextInt(256);
                targetGreen[led_position] = 255;
                targetBlue[led_position] = 0;
            }
            do_color_switch[led_position] = false; // stop target changing afterwards because RGB colour is now set
        }

        // Only light 1 updates longFlash and level, so its result applies to lights 2 to 6 in the
        // same pass.
        if (led_position == 1) {
            if (longFlash) {
                level = level + 100;
            }

            if (flashSwitch) {

                // With selectedValue 3: level 5 sets longFlash, level 4 clears it, and level 3 or
                // lower also sets flag.
                if (level > (selectedValue + 1)) {                        //if the level is clearly above the recent peak
                    longFlash = true;
                } else if (level > (selectedValue)) {  //if the level only just exceeds the recent peak
                    longFlash = false;
                } else {
                    flag = true;
                    longFlash = false;
                }
            }
        }
        bgElement.setBackgroundColor(Color.rgb(currentRed[led_position], currentGreen[led_position], currentBlue[led_position]));

        red[led_position] = currentRed[led_position];
        green[led_position] = currentGreen[led_position];
        blue[led_position] = currentBlue[led_position];

        // Light 1's colour is repeated at the end so a sweep gradient joins smoothly where 360°
        // meets 0°. Each call rebuilds the drawable, so the one from light 6 is what stays shown
        // after a pass.
        gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.rgb(red[1], green[1], blue[1]), Color.rgb(red[2], green[2], blue[2]), Color.rgb(red[3], green[3], blue[3]), Color.rgb(red[4], green[4], blue[4]), Color.rgb(red[5], green[5], blue[5]), Color.rgb(red[6], green[6], blue[6]), Color.rgb(red[1], green[1], blue[1])});

        if (mode == 1) {
            gradient.setGradientType(GradientDrawable.SWEEP_GRADIENT);
            gradient.setGradientRadius(500);
        } else if (mode == 2) {
            gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            // Radius grows with the sound level: level 5 gives 1050. A long flash adds 100 to
            // level, which adds 1000 to the radius.
            gradient.setGradientRadius(1000 + (level * 10));
        } else if (mode == 3) {
            gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradient.setGradientRadius(500);
        }

        bgElement.setBackground(gradient);


        //count down the fade delay before stepping the colours towards their targets
        if (wait > 0) {
            wait = wait - 1;
            return;
        }

        // A light at its target gets a new pattern, and do_color_switch makes the next call pick
        // the new target colour.
        if (currentBlue[led_position] == targetBlue[led_position] && currentGreen[led_position] == targetGreen[led_position] && currentRed[led_position] == targetRed[led_position]) {
            if (color_mode == 0) {
                colorFlowType[led_position] += 1; //SMOOTH JUMP
                do_color_switch[led_position] = true;
            } else if (color_mode == 1) {
                colorFlowType[led_position] = random.nextInt(6); //START RANDOM
                do_color_switch[led_position] = true;
            }

            wait = 0;
            return;
        }

        // Each channel moves by increment and is clamped at the target, so it never overshoots.
        // For example, 200 toward 255 with increment 100 gives 300, clamped to 255. The upward and
        // downward checks cannot both apply to one channel in a call.
        if (currentRed[led_position] < targetRed[led_position]) {
            currentRed[led_position] = currentRed[led_position] + increment;
            if (currentRed[led_position] > targetRed[led_position])
                currentRed[led_position] = targetRed[led_position]; //make sure no overflow
        }

        if (currentGreen[led_position] < targetGreen[led_position]) {
            currentGreen[led_position] = currentGreen[led_position] + increment;
            if (currentGreen[led_position] > targetGreen[led_position])
                currentGreen[led_position] = targetGreen[led_position];
        }

        if (currentBlue[led_position] < targetBlue[led_position]) {
            currentBlue[led_position] = currentBlue[led_position] + increment;
            if (currentBlue[led_position] > targetBlue[led_position])
                currentBlue[led_position] = targetBlue[led_position];
        }

        if (currentRed[led_position] > targetRed[led_position]) {
            currentRed[led_position] = currentRed[led_position] - increment;
            if (currentRed[led_position] < targetRed[led_position])
                currentRed[led_position] = targetRed[led_position];
        }


        if (currentGreen[led_position] > targetGreen[led_position]) {
            currentGreen[led_position] = currentGreen[led_position] - increment;
            if (currentGreen[led_position] < targetGreen[led_position])
                currentGreen[led_position] = targetGreen[led_position];
        }

        if (currentBlue[led_position] > targetBlue[led_position]) {
            currentBlue[led_position] = currentBlue[led_position] - increment;
            if (currentBlue[led_position] < targetBlue[led_position])
                currentBlue[led_position] = targetBlue[led_position];
        }
    }


    /**
     * MediaRecorder.getMaxAmplitude gives the peak absolute amplitude since its previous call.
     * Dividing by 2700 scales it to a small level; for example, 8100 gives 3.0, which the caller
     * truncates to int. While mRecorder is null, or if the call throws, the result is 0.
     */
    public double getAmplitude() {
        double d = 0;
        try {
            if (mRecorder != null) d = (mRecorder.getMaxAmplitude() / 2700.0);
        } catch (Exception e) {
        }
        return d;
    }

    private MediaRecorder mRecorder = null;

    /**
     * Needs a non-empty array; an empty one throws ArrayIndexOutOfBoundsException at numbers[0].
     * With levelLast it always scans ten values.
     */
    public static int getMaxValue(int[] numbers) {
        int maxValue = numbers[0];
        for (int i = 1; i < numbers.length; i++) {
            if (numbers[i] > maxValue) {
                maxValue = numbers[i];
            }
        }
        return maxValue;
    }

    Visualizer mVisualizer;

    /**
     * Calls the lights in order 1 to 6, so light 1 updates the flash state first and light 6 sets
     * the final gradient.
     */
    private void updateUI() {

        color_engine(1, 0);
        color_engine(2, 1);
        color_engine(3, 2);
        color_engine(4, 3);
        color_engine(5, 4);
        color_engine(6, 5);

    }

    public void displayMode() {

    }

}
