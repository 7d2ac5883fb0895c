// Stand-in for MoPub's SdkInitializationListener (com.mopub.common), which is not served here.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
