/*
 * Shows an app-update screen. It reads a message and a download link from the launching intent,
 * animates the title in, then the message, and opens the link in a browser when the download
 * button is tapped. The message stays hidden until the title's slide-and-fade ends, and its own
 * animation starts from that end callback. Tapping download closes this screen after handing off
 * to the browser.
 */
package com.dalrilia.freebird.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.dalrilia.freebird.R;

public class AppUpdateActivity extends AppCompatActivity {

    /**
     * Length in milliseconds of every slide and fade built here.
     */
    private static int DURATION = 600;
    TextView lblWelcome, lblWelcomeMsg;
    Button btnDownloadNow;
    /**
     * Set from the intent, and rewritten in place by the click handler when it lacks a scheme.
     */
    String applink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_update);

        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);

        lblWelcome = (TextView) findViewById(R.id.lblWelcome);
        lblWelcomeMsg=(TextView)findViewById(R.id.lblWelcomeMessage);
        btnDownloadNow = (Button) findViewById(R.id.btnDownloadNow);

        // The launching intent must carry extras holding "msg" and "applink".
        String msg=getIntent().getExtras().getString("msg");
        lblWelcomeMsg.setText(msg);

        applink=getIntent().getExtras().getString("applink");

        btnDownloadNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!applink.startsWith("http://") && !applink.startsWith("https://"))
                   applink = "http://" + applink;

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(applink));
                startActivity(browserIntent);
                // The activity finishes after starting the browser, so going back from the browser
                // does not land here.
                finish();
            }
        });

        startPageFirstAnimation();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Offsets are in pixels relative to the view's own position, so (50, 0, 0, 0) slides the view
     * in from 50 px to its right.
     */
    private TranslateAnimation makeAnimationWith(int fromx, int tox, int fromy, int toy, int duration){
        TranslateAnimation trAnimation = new TranslateAnimation(fromx, tox, fromy, toy);
        trAnimation.setDuration(duration);
        trAnimation.setRepeatMode(Animation.REVERSE);
        return trAnimation;
    }

    private AlphaAnimation makeAlphaAnimation(float fromAlpha, float toAlpha, int duration){
        AlphaAnimation anim = new AlphaAnimation(fromAlpha, toAlpha);
        anim.setDuration(duration);
        return anim;
    }

    private void startPageFirstAnimation(){
        // Hidden so that only the title is seen during the first animation.
        lblWelcomeMsg.setVisibility(View.INVISIBLE);

        // Passing true makes the slide and fade share one interpolator, so they move in step.
        AnimationSet set = new AnimationSet(true);
        AnimationSet set1 = new AnimationSet(true);
        set.addAnimation(makeAnimationWith(50, 0, 0, 0, DURATION));
        set.addAnimation(makeAlphaAnimation(0.0f, 1.0f, DURATION));

        set1.addAnimation(makeAnimationWith(0, 0, -50, 0, DURATION));
        set1.addAnimation(makeAlphaAnimation(0.0f, 1.0f, DURATION));

        lblWelcome.startAnimation(set);

        // The listener is attached after the animation is started but still gets its end call,
        // because the animation only runs on later frames.
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The message fades and slides in like the title did, so the whole entrance takes
                // about 1200 ms.
                lblWelcomeMsg.setVisibility(View.VISIBLE);
                AnimationSet set = new AnimationSet(true);
                AnimationSet set1 = new AnimationSet(true);
                set.addAnimation(makeAnimationWith(50, 0, 0, 0, DURATION));
                set.addAnimation(makeAlphaAnimation(0.0f, 1.0f, DURATION));

                set1.addAnimation(makeAnimationWith(0, 0, 100, 0, DURATION));
                set1.addAnimation(makeAlphaAnimation(0.0f, 1.0f, DURATION));
                lblWelcomeMsg.startAnimation(set);
            }


        });
    }
}
