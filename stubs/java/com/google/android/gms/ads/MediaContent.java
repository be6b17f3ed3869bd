/* Stand-in for Google Mobile Ads (not served here): only the members the project calls. */
package com.google.android.gms.ads;

public interface MediaContent {
    boolean hasVideoContent();
}
