// Stand-in for MoPub's GooglePlayServicesAdRenderer (com.mopub.nativeads), which is not served here. Renders nothing.
package com.mopub.nativeads;

public class GooglePlayServicesAdRenderer implements MoPubAdRenderer {
    private final MediaViewBinder binder;

    public GooglePlayServicesAdRenderer(MediaViewBinder binder) {
        this.binder = binder;
    }
}
