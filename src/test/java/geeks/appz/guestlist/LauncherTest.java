package geeks.appz.guestlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import geeks.appz.guestlist.splash.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from its launcher intent and follows it from the splash screen to the next one. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherIsTheSplashScreen() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent must name SplashActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // The stored versions ask for no update, whatever tests before this one stored.
        java.util.HashMap<String, Object> config = new java.util.HashMap<>();
        config.put("config", "0,1,1");
        rc.f_2.a().b().c("config").e(config);
        // Built from the launch intent, as the launcher would start it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no update asked for, the splash goes straight on to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
