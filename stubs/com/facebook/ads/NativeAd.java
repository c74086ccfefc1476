/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here). It serves no
 * ad: loadAd tells the listener that no ad is available, so the ad getters are never reached.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    private NativeAdListener listener;

    /**
     * Ignores both arguments.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError("No fill: this build carries no ad service"));
        }
    }

    public void unregisterView() {
    }

    public void destroy() {
        listener = null;
    }

    /**
     * Binds nothing, so no clicks or impressions are reported.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
    }

    /**
     * Returns null, where the SDK gives the loaded ad's text.
     */
    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }
}
