// Stand-in for MoPub's NativeErrorCode (com.mopub.nativeads), which is not served here.
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL(3), NETWORK_TIMEOUT(4), UNSPECIFIED(-1);

    private final int intCode;

    NativeErrorCode(int intCode) {
        this.intCode = intCode;
    }

    public int getIntCode() {
        return intCode;
    }
}
