/*
 * Screen that shows the about layout and adds no behaviour.
 */
package com.pelrenor.simulation;

public class About extends BaseActivity {
    @Override
    protected void onReady() {
    }

    @Override
    protected int getResId() {
        return R.layout.activity_about;
    }
}
