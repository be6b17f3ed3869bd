/* Stand-in for Meta Audience Network (not served here): only the members the project calls. */
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
