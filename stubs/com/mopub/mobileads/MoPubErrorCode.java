// Stand-in for MoPub's MoPubErrorCode (MoPub SDK), which no package registry serves; an ad
// service is not rebuilt here.
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL
}
