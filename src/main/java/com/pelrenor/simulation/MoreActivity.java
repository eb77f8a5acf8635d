package com.pelrenor.simulation;

import android.widget.TextView;

/**
 * "More apps": the corner promo (CornerAdImagee) and the name of the app it promotes.
 */
public class MoreActivity extends BaseActivity {
    /**
     * Written by CornerAdImagee once the promo has been read.
     */
    public static TextView tvad;

    @Override
    protected void onReady() {
        tvad = findViewById(R.id.tvad);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_more;
    }
}
