/*
 * Stand-in for androidx.appcompat's AppCompatActivity (AndroidX is served only as AARs that Maven can't resolve here).
 * The platform Activity with its own action bar; only the members the app calls.
 */
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
