/*
 * Names the banner positions a screen can hand to AdBannerLoader; CONTENT is the only one.
 */
package com.mivorio.dev697128.app886835;

/**
 * Ad settings: where a banner is placed.
 */
public final class AdSettings {
    private AdSettings() {
    }

    public enum AdPlacements {
        CONTENT
    }
}
