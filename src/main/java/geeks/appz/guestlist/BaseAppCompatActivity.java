package geeks.appz.guestlist;

import android.app.Activity;

/**
 * Common base of the app's screens. The screens use only what Activity offers, so it adds nothing.
 */
public class BaseAppCompatActivity extends Activity {
}
