// Stand-in for MoPub's MoPubErrorCode (com.mopub.mobileads), which is not served here.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL, NETWORK_TIMEOUT, INTERNAL_ERROR, UNSPECIFIED
}
