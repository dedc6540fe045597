/*
 * Common base for the app's screens. onCreate applies the theme override before the window exists.
 * initActivity() is left for subclasses to call once created; it inflates their layout, sets their
 * title and turns on Up for detail screens. A press on Up rebuilds the first screen named by
 * getActivityClasses(). Every resume calls the reloadAds() hook. Subclasses answer the abstract
 * questions (layout, title, option, screen classes) that these steps rely on.
 */
package com.weltavik.abstractwallpaper.fullhd.background;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the theme override, sets the layout and title, leads Up to
 * the first of getActivityClasses() on detail screens, and reloads the ad slot on resume.
 */
public abstract class AndromoActivity extends FragmentActivity {
    /** Tells whether an option allows a feature; the option "none" turns it off. */
    public static class OptionChecker {
        /**
         * Any option other than exactly "none" allows the feature. That includes null, and "None",
         * because the comparison counts case. The context is never consulted.
         */
        public boolean check(Context context, String option) {
            return !"none".equals(option);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that the window and any later inflation read the
        // overridden attributes. Zero means no override. Passing force=true makes the style's
        // values replace values the theme already has.
        int override = getThemeOverride();
        if (override != 0) {
            getTheme().applyStyle(override, true);
        }
        super.onCreate(savedInstanceState);
    }

    /** Sets the layout and the title, and shows Up on detail screens. */
    protected void initActivity() {
        setContentLayout();
        setTitle(getActivityTitle());
        // getActionBar() is null on themes without an action bar, so Up is skipped there even on
        // detail screens.
        ActionBar actionBar = getActionBar();
        if (isDetailActivity() && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadAds();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            try {
                // The class is loaded by name. A wrong first entry only prints the stack trace and
                // falls through to super, and this screen stays open.
                Intent intent = new Intent(this, Class.forName(getActivityClasses()[0]));
                // CLEAR_TOP reuses an instance of the target that is already on the stack and
                // closes the screens above it, instead of stacking a copy. finish() then drops
                // this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /** Loads the ad slot again; screens with one override this. */
    public void reloadAds() {
    }

    protected boolean isAdEnabled() {
        return true;
    }

    /**
     * False by default, so Up stays hidden unless a screen declares itself a detail screen.
     */
    protected boolean isDetailActivity() {
        return false;
    }

    protected String getActivityType() {
        return "";
    }

    protected int getThemeOverride() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract boolean checkOption();

    protected abstract void setContentLayout();

    protected abstract String getActivityTitle();

    public abstract String[] getActivityClasses();
}
