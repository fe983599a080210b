// Stand-in for Google's DoubleClick PublisherInterstitialAd (Google Play services), which no
// package registry serves; an ad service is not rebuilt here. SplashActivity only declares a field
// of it.
package com.google.android.gms.ads.doubleclick;

public class PublisherInterstitialAd {
}
