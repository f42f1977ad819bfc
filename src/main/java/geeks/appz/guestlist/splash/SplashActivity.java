/*
 * Runs the startup screen. It logs an analytics event, starts billing, plays the animated logo
 * video in a player view while the slogan fades in, and subscribes a SplashConfigListener with an
 * UpgradeCheckCallback to the "config" reference. Leaving for MainActivity always goes through
 * moveToMain, which may be called from the upgrade callback, the "later" button, onResume after a
 * store visit, or the failure path of the video setup. moveCounter makes sure only the first of
 * those calls navigates. A result with request code 1000 sends the user to LoginActivity instead.
 */
package geeks.appz.guestlist.splash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.l0_2;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.firebase.analytics.FirebaseAnalytics;

import billing.PurchaseManager;

import ui.ExcelExporter;
import ui.SplashConfigListener;

import geeks.appz.guestlist.BaseAppCompatActivity;
import geeks.appz.guestlist.MainActivity;
import geeks.appz.guestlist.R;
import geeks.appz.guestlist.login.LoginActivity;

import java.util.concurrent.atomic.AtomicInteger;

import ui.PlayerResumeTask;
import ui.SplashPlayerListener;

import rc.d_2;
import rc.f_2;

import t9.j2_2;
import t9.x1_2;

import app.guestlist.ui.FadeInTimer;

import w7.f0_2;

import y5.g1_2;
import y5.o0_2;
import y5.p;

public class SplashActivity extends BaseAppCompatActivity {

    /**
     * Told once the remote config has been read, whether or not the read succeeded.
     */
    public interface ConfigCallback {
        void onConfigLoaded();
    }

    public static final int ZERO = 0;
    public StyledPlayerView playerView;
    /**
     * Counts calls to moveToMain; only the call that raises it to 1 starts MainActivity.
     */
    public AtomicInteger moveCounter = new AtomicInteger(0);
    public AppCompatImageView fallbackView;
    public o0_2 player;
    /**
     * Set by the upgrade dialog listeners when the user heads to the store, and read in onResume.
     */
    public boolean dialogAccepted = false;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1000 is handled: it turns off the startup billing flag, opens
        // LoginActivity and closes this screen.
        if (requestCode == 1000) {

            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                // commit() writes synchronously, so the flag is stored before the activity
                // finishes.
                prefs.edit().putBoolean("SHOW_BILLING_ON_STARTUP", false).commit();
            } catch (Exception e) {

            }

            try {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } catch (Exception ex) {
                ex.getMessage();
            }

            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        try {
            Bundle bundle = new Bundle();
            j2_2 measurement = FirebaseAnalytics.getInstance(this).a;
            measurement.b(new x1_2(measurement, null, "activity_splash_open", bundle, false));
        } catch (Exception e) {

        }

        fallbackView = findViewById(R.id.animated_logo_frame);
        PurchaseManager.getInstance().startBilling(SplashActivity.this);
        playerView = findViewById(R.id.player_view);

        try {
            Log.d("splash_log", " asset: " + "asset:///animated_logo.mp4");
            p.b_2 builder = new p.b_2(this);
            // The builder may only be used once.
            l0_2.checkState(!builder.t);
            builder.t = true;
            player = new o0_2(builder);
            Log.d("splash_log", " player: " + player);
            // A second lookup is tried here; if it still returns null, setPlayer throws and the
            // catch below takes the fallback path.
            if (playerView == null) {
                Log.d("splash_log", "playerViewLogo is null. why??");
                playerView = findViewById(R.id.player_view);
            }

            Log.d("splash_log", " playerView: " + playerView);
            playerView.setPlayer(player);

            // The video comes from the raw resource, not from the asset path printed in the log
            // line above.
            Uri videoPlayUri = f0_2.buildRawResourceUri(R.raw.animated_logo);

            g1_2.a_2 mediaItemBuilder = new g1_2.a_2();
            mediaItemBuilder.b = videoPlayUri;

            player.b0(mediaItemBuilder.a());
            player.c();

            Log.d("splash_log", " player prepare...");

            View sloganView = findViewById(R.id.text_view_slogen);
            // The fade-in is skipped silently when the layout has no slogan view.
            if (sloganView != null) {
                new FadeInTimer(4000, 400, sloganView).start();
            }

            SplashPlayerListener listener = new SplashPlayerListener(this);
            player.l.a(listener);

            // Runs PlayerResumeTask on the main thread 50 ms after this point.
            new Handler(Looper.getMainLooper()).postDelayed(new PlayerResumeTask(this), 50L);

            Log.d("splash_log", " player play...");

        } catch (Exception ex) {
            // On any setup failure, the static logo replaces the player view and navigation starts
            // at once. The later config callback then calls moveToMain again, and that call does
            // nothing.
            Log.d("splash_log", "exception. checkMoveToMain: " + ex.getMessage());
            if (fallbackView != null)
                fallbackView.setVisibility(View.VISIBLE);
            if (playerView != null)
                playerView.setVisibility(View.GONE);

            moveToMain();
        }
        // The config subscription runs whether or not the video setup succeeded.
        UpgradeCheckCallback callback = new UpgradeCheckCallback(SplashActivity.this);
        d_2 configRef = f_2.a().b().c("config");
        SplashConfigListener valueEventListener = new SplashConfigListener(configRef, callback);
        configRef.a(valueEventListener);
    }

    public final void moveToMain() {
        Log.d("splash_log", "chech move to main..");
        // incrementAndGet is atomic, so if the player listener and the config callback both
        // arrive, the first gets 1 and navigates and the second gets 2 and returns.
        if (moveCounter.incrementAndGet() == 1) {
            Log.d("splash_log", "chech move to main.. 1");

            try {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            } catch (Exception ex) {
                ex.getMessage();
            }

            // Finishes even if startActivity threw, so the splash screen never stays behind.
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // After returning from the store, the screen proceeds only when neither limit exceeds 15.
        // For example, min 15 and latest 16 keeps the user on the splash screen.
        if (dialogAccepted) {
            if (ExcelExporter.minVersionCode <= 15 && ExcelExporter.latestVersionCode <= 15)
                moveToMain();
        }
    }

}
