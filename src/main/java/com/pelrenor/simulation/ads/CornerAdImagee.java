/*
 * An image view that promotes an app read from the Realtime Database node "hidden
 * camera/corner_ad" and pulses with endless zoom animations. On each data change it reads link,
 * icon and name. If the package named in the link is not installed, it loads the icon with Glide,
 * writes the name into MoreActivity.tvad and marks itself as an ad. While marked, a click opens
 * the link; otherwise a click shows a toast.
 */
package com.pelrenor.simulation.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelrenor.simulation.MoreActivity;
import com.pelrenor.simulation.R;

public class CornerAdImagee extends AppCompatImageView {
    private String link;
    private View.OnClickListener clickListener;
    private String cornerLink;
    private String cornerIcon;
    private String cornerIconName;
    /**
     * Chosen on each database update, and read by the click listener when a click happens.
     */
    private boolean isAd = false;
    Context context;

    public CornerAdImagee(Context context) {
        super(context);
        init(context, null);
    }

    public CornerAdImagee(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CornerAdImagee(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * Each constructor routes here, so every instance registers its own database listener and
     * animation loop.
     */
    public void init(Context context, AttributeSet attrs) {
        this.context = context;
        // addValueEventListener fires with the current data and again on every later change, so
        // the icon and click target follow the database.
        FirebaseDatabase.getInstance().getReference("hidden camera").child("corner_ad").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                cornerLink = snapshot.child("link").getValue().toString();
                cornerIcon = snapshot.child("icon").getValue().toString();
                cornerIconName = snapshot.child("name").getValue().toString();

                // The package name comes from Common.getPackageName, so the stored link needs an
                // "=" followed by the package.
                if (!Common.appInstalledOrNot(Common.getPackageName(cornerLink), context)) {
                    link = cornerLink;
                    isAd = true;
                    Glide.with(context.getApplicationContext())
                            .load(cornerIcon)
                            .into(CornerAdImagee.this);
                    MoreActivity.tvad.setText(cornerIconName);
                } else {
                    isAd = false;
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
        // Installed inside init, so a later call to setOnClickListener by a user of this view
        // replaces this behaviour.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAd) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } else {
                    Toast.makeText(context, "Comming soon!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // zoomout must be final for the anonymous listener to read it; zoomin is effectively
        // final.
        Animation zoomin = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
        final Animation zoomout = AnimationUtils.loadAnimation(context, R.anim.zoom_out);

        startAnimation(zoomin);

        zoomin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each animation starts the other when it ends, so the pulse repeats for as long
                // as the view exists.
                startAnimation(zoomout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        zoomout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startAnimation(zoomin);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
