/*
 * Decides whether a screen's ad slot is shown, from two switches that the screen itself answers.
 * It keeps no state of its own.
 */
package com.weltavik.abstractwallpaper.fullhd.background;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt: no ad network is called. It only shows a
 * screen's ad slot where the screen and its option allow ads, and hides it otherwise.
 */
public final class AdHelper {
    private AdHelper() {
    }

    public static void loadAd(AndromoActivity activity, LinearLayout layout, AdSettings.Placement placement) {
        if (layout != null) {
            // Both switches must agree. isAdEnabled() is true unless a screen overrides it, so
            // checkOption() usually decides. GONE also gives up the slot's space, which INVISIBLE
            // would not. A null layout is left untouched.
            boolean allowed = activity.isAdEnabled() && activity.checkOption();
            layout.setVisibility(allowed ? View.VISIBLE : View.GONE);
        }
    }
}
