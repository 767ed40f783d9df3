// Stand-in for the AdMob SDK's AdRequest: an empty request, since there is no ad network to send
// it to.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {}

    public static final class Builder {
        public Builder() {}

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
