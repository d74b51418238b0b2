/*
 * Stand-in for androidx.appcompat's AppCompatActivity (AndroidX is served only as AARs that Maven can't resolve here).
 * The platform Activity with its own action bar; its options menu reaches onCreateOptionsMenu as a MenuBuilder, as
 * AppCompat's does. Only the members the app calls.
 */
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;
import android.view.Menu;
import android.view.Window;

import androidx.appcompat.view.menu.MenuBuilder;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, featureId == Window.FEATURE_OPTIONS_PANEL ? new MenuBuilder(menu) : menu);
    }
}
