// Stand-in for MoPub's MoPubStaticNativeAdRenderer (com.mopub.nativeads), which is not served here. Renders nothing.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    private final ViewBinder binder;

    public MoPubStaticNativeAdRenderer(ViewBinder binder) {
        this.binder = binder;
    }
}
