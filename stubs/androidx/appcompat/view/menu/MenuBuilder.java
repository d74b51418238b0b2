/*
 * Stand-in for androidx.appcompat's MenuBuilder. The app checks `menu instanceof MenuBuilder` to show icons in the
 * overflow menu; the platform's menus are never this class, so the call is never reached.
 */
package androidx.appcompat.view.menu;

public class MenuBuilder {

    public void setOptionalIconsVisible(boolean visible) {
    }
}
