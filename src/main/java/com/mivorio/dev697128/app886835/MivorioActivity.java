/*
 * Gives the app's screens a shared lifecycle. Subclasses answer a set of abstract questions, and
 * onCreate uses the answers to choose a theme overlay, inflate the layout and set up the action
 * bar. After the first layout, onCreate calls onDelayedAdLoad once. Up navigation builds an intent
 * from the first parent class name instead of relying on the back stack. ThemeChecker matches the
 * manifest theme's resource name against a text fragment.
 */
package com.mivorio.dev697128.app886835;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the gallery's screens: sets the content view, the action bar and Up navigation, and
 * asks the screen to load its ad once the screen is shown.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Class names of the screens above this one; the first is the one Up brings forward.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Subclasses inflate their layout here. It runs after any detail overlay is applied and before
     * the action bar is set up.
     */
    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The overlay must be in the theme before the content view is inflated from it.
        if (isDetailActivity()) {
            // Passing true lets the overlay's values replace those the base theme already set.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        setContentView();

        // Null when the theme provides no action bar; showing, hiding and the Up arrow are then
        // skipped.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
            // A tap on the Up arrow arrives at onOptionsItemSelected as android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }

        // Posted to the window, so it runs once, after the screen has been laid out and shown.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public final void run() {
                onDelayedAdLoad();
            }
        });
    }

    /**
     * The theme overlay applied to detail screens.
     */
    protected int getDetailOverridesResId() {
        // Subclasses can override this to apply a different overlay; it is read only when
        // isDetailActivity returns true.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called once after the screen is shown; screens with an ad slot fill it here.
     */
    public void onDelayedAdLoad() {
    }

    /**
     * Does nothing when the theme provides no action bar.
     */
    protected final void setToolbarTitle(int resId) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(resId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // CLEAR_TOP with SINGLE_TOP brings the parent's existing instance forward instead of
            // starting another one.
            Intent parentIntent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ActivityNavigator.start(this, parentIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells which theme the app runs under, by the theme's resource name.
     */
    public static class ThemeChecker {
        public final boolean isTheme(Context context, String name) {
            // Looks up the entry name of the application theme. A manifest without a theme yields
            // 0, which getResourceEntryName rejects with Resources.NotFoundException.
            final String themeName = context.getResources().getResourceEntryName(StyleResolver.resolve(context));
            // Matches a substring regardless of case, so "dark" matches a theme named
            // AppTheme_Dark. Locale.US keeps case mapping independent of the device language.
            return themeName.toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US));
        }
    }
}
