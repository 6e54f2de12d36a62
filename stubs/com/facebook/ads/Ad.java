// Stand-in for Facebook Audience Network's Ad: what an ad callback names as its source.
package com.facebook.ads;

public interface Ad {
}
