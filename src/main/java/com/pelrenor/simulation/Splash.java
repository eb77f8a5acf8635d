/*
 * A welcome screen that runs a progress bar from 0 to 100 over 3.1 seconds and, when it ends,
 * shows either Get Started (if "Agreed" is stored in the default preferences) or the policy
 * checkbox row, where the Agree button follows the checkbox. Agree stores Agreed = true and opens
 * SubscriptionActivity. Get Started opens MainActivity for subscribers and SubscriptionActivity
 * for everyone else. Each route to SubscriptionActivity passes through an interstitial: it is
 * shown at once if one is loaded; otherwise showInterstitialAd is called and lastEvent records
 * which button was pressed, so onInterstitialAdClosed can finish the same route.
 */
package com.pelrenor.simulation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.pelrenor.simulation.ads.Common;
import com.pelrenor.simulation.ads.admob.InterstitialHelperNew;
import com.pelrenor.simulation.ads.admob.OnAdCloseListener;
import com.pelrenor.simulation.app.MyApplication;
import com.pelrenor.simulation.subscription.SubscriptionActivity;

public class Splash extends BaseActivity {
    public ObjectAnimator objectAnimator;
    private RelativeLayout rlOuter;
    private CheckBox cbAgree;
    private TextView tvPrivacyPolicy;
    private AppCompatButton btnAgree;
    private AppCompatButton btnGetStarted;
    ProgressBar progressBar;
    LinearLayout checkBoxPolicyLL;
    /**
     * Set to "get_started" or "agree" just before showInterstitialAd, and read in
     * onInterstitialAdClosed.
     */
    private String lastEvent;

    @Override
    protected void onReady() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must run first, because the animation callback and the listeners below use the views it
        // looks up.
        init();

        progressBar = findViewById(R.id.progress_bar);

        // Animates the bar's progress property from 0 to 100. The listener is added after start,
        // but it still gets the end event because the animation runs on later frames.
        objectAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
        objectAnimator.setDuration(3100);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // False until the Agree flow stores true, so a first launch always shows the
                // checkbox row.
                boolean agreement = preferences.getBoolean("Agreed", false);

                if (agreement) {
                    btnGetStarted.setVisibility(View.VISIBLE);
                    btnAgree.setVisibility(View.GONE);
                    checkBoxPolicyLL.setVisibility(View.GONE);
                } else {
                    btnGetStarted.setVisibility(View.GONE);
                    // The agree button follows the checkbox, as in its listener.
                    btnAgree.setVisibility(cbAgree.isChecked() ? View.VISIBLE : View.GONE);
                    checkBoxPolicyLL.setVisibility(View.VISIBLE);
                }
                // The bar is hidden only once the matching buttons are shown.
                progressBar.setVisibility(View.GONE);
            }
        });


        // Builds HTML of the agreement text followed by the policy text wrapped in <u>, which
        // fromHtml turns into an underline.
        String underlinedPolicy = "<u>" + getResources().getString(R.string.privacy_policy) + "</u>";
        CharSequence agreeText = getResources().getString(R.string.i_have_read_and_agree);
        StringBuffer policyHtml = new StringBuffer();
        policyHtml.append(agreeText).append(underlinedPolicy);

        tvPrivacyPolicy.setLinkTextColor(getResources().getColor(R.color.colorContent));
        Spannable sp = (Spannable) Html.fromHtml(policyHtml.toString());
        // For each link span the HTML yields, an extra span over the same range turns the
        // underline off in the drawn text.
        for (URLSpan u : sp.getSpans(0, sp.length(), URLSpan.class)) {
            sp.setSpan(new UnderlineSpan() {
                public void updateDrawState(TextPaint tp) {
                    tp.setUnderlineText(false);
                }
            }, sp.getSpanStart(u), sp.getSpanEnd(u), 0);
        }
        tvPrivacyPolicy.setText(sp);
        // LinkMovementMethod makes link spans respond to taps, and the view's click listener opens
        // the policy through Common.showPolicy.
        tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.showPolicy(Splash.this);
            }
        });


        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication app = (MyApplication) getApplicationContext();
                // Subscribers skip the ad and go straight to MainActivity; everyone else ends on
                // SubscriptionActivity.
                if (app.isSubscribed()) {
                    startActivity(new Intent(Splash.this, MainActivity.class));
                    finish();
                } else {
                    if (InterstitialHelperNew.isInterstitialLoad) {
                        InterstitialHelperNew.showAd(Splash.this, new OnAdCloseListener() {
                            @Override
                            public void onAdClosed() {
                                startActivity(new Intent(Splash.this, SubscriptionActivity.class));
                                finish();
                            }
                        });
                    } else {
                        lastEvent = "get_started";
                        showInterstitialAd(Splash.this);
                    }
                }
            }
        });

        listeners();
    }

    @Override
    protected int getResId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike the light screen, this calls InterstitialHelperNew.init on every resume whether
        // or not the user is subscribed.
        InterstitialHelperNew.init();
    }

    private void init() {
        rlOuter = findViewById(R.id.main);
        cbAgree = findViewById(R.id.cbAgree);
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
        btnAgree = findViewById(R.id.btnAgree);
        btnGetStarted = findViewById(R.id.btn_get_started);
        checkBoxPolicyLL = findViewById(R.id.check_box_policy_ll);
    }

    private void listeners() {
        cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Agree is only visible while the box is checked.
                if (isChecked) {
                    btnAgree.setVisibility(View.VISIBLE);
                } else {
                    btnAgree.setVisibility(View.GONE);
                }
            }
        });

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This path never checks the subscription, so even subscribers see an ad here when
                // one is loaded.
                if (InterstitialHelperNew.isInterstitialLoad) {
                    InterstitialHelperNew.showAd(Splash.this, new OnAdCloseListener() {
                        @Override
                        public void onAdClosed() {
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = preferences.edit();
                            // This is the flag onAnimationEnd reads on later launches to show Get
                            // Started instead of the checkbox row.
                            editor.putBoolean("Agreed", true);
                            editor.apply();
                            editor.commit();
                            // Agreeing leads to SubscriptionActivity, as when no ad was loaded.
                            startActivity(new Intent(Splash.this, SubscriptionActivity.class));
                            finish();
                        }
                    });
                } else {
                    lastEvent = "agree";
                    showInterstitialAd(Splash.this);
                }
            }
        });

    }

    @Override
    protected void onInterstitialAdClosed() {
        super.onInterstitialAdClosed();
        // Finishes the route recorded before showInterstitialAd; any other value of lastEvent
        // starts nothing, and the screen stays open.
        if (lastEvent.equalsIgnoreCase("get_started")) {
            startActivity(new Intent(this, SubscriptionActivity.class));
            finish();
        } else if (lastEvent.equalsIgnoreCase("agree")) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("Agreed", true);
            editor.apply();
            editor.commit();
            // Agreeing leads to SubscriptionActivity, as when an ad was loaded.
            startActivity(new Intent(this, SubscriptionActivity.class));
            finish();
        }
    }
}
