/*
 * Binds each of the six home-screen buttons to a click that starts its screen, with the layout
 * that getResId returns.
 */
package com.pelrenor.simulation;

import android.app.Activity;
import android.content.Intent;

/**
 * Home screen: one button for each screen of the app.
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onReady() {
        open(R.id.btn_uv_light, PelreNorActivity.class);
        open(R.id.btn_uv_simulation, PelreNorSimulationActivity.class);
        open(R.id.btn_night_light, NightLightActivity.class);
        open(R.id.btn_disco_lights, Discolights.class);
        open(R.id.btn_about, About.class);
        open(R.id.btn_more, MoreActivity.class);
    }

    /**
     * Each click builds a new explicit intent for the given screen class.
     */
    private void open(int buttonId, Class<? extends Activity> screen) {
        findViewById(buttonId).setOnClickListener(view -> startActivity(new Intent(this, screen)));
    }

    @Override
    protected int getResId() {
        return R.layout.activity_main;
    }
}
