// Stand-in for MoPub's MoPubVideoNativeAdRenderer (com.mopub.nativeads), which is not served here. Renders nothing.
package com.mopub.nativeads;

public class MoPubVideoNativeAdRenderer implements MoPubAdRenderer {
    private final MediaViewBinder binder;

    public MoPubVideoNativeAdRenderer(MediaViewBinder binder) {
        this.binder = binder;
    }
}
