// Stand-in for Google Mobile Ads' AdMobAdapter: named as the network of a request's extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
