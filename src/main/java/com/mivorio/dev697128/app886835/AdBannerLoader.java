/*
 * Screens pass in their ad layout, and the only effect is that GONE also frees the slot's space
 * for the content around it.
 */
package com.mivorio.dev697128.app886835;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banner loader, which is not rebuilt here: it shows no ad and
 * leaves the ad slot hidden.
 */
public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    public static void load(Activity activity, LinearLayout layout, AdSettings.AdPlacements placement) {
        // A screen without an ad slot can pass null, and nothing happens.
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }
}
