// Stand-in for the Audience Network SDK's AdError: a code and a message saying why an ad did not
// load. Every load here reports one, because there is no ad network.
package com.facebook.ads;

public final class AdError {

    /**
     * No getters here; the SDK's AdError offers getErrorCode and getErrorMessage.
     */
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError(" + code + ": " + message + ")";
    }
}
