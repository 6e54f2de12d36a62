// Stand-in for Google Mobile Ads' AdRequest: a request the stand-in ads accept as it is.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            // The stand-in has no mediation networks to hand extras to.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
