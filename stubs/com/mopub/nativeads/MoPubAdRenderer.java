// Stand-in for MoPub's renderer type (com.mopub.nativeads.MoPubAdRenderer), which is not served
// here: the common type MoPubNative.registerAdRenderer takes.
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
