/* Stand-in for Meta Audience Network (not served here): only the members the project calls. */
package com.facebook.ads;

public enum AdExperienceType {
    AD_EXPERIENCE_TYPE_REWARDED, AD_EXPERIENCE_TYPE_INTERSTITIAL
}
