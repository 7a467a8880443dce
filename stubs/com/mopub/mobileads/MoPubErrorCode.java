// Stand-in for MoPub's MoPubErrorCode: only the "no fill" answer the stand-in view gives.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
