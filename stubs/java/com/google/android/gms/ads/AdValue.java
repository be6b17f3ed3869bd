/* Stand-in for Google Mobile Ads (not served here): only the members the project calls. */
package com.google.android.gms.ads;

public class AdValue {
    /** What the stand-in pays per impression: 10,000 micros, 0.01 USD. */
    public static final long IMPRESSION_MICROS = 10000;

    private final long valueMicros;

    public AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    /**
     * Always USD here; Google Mobile Ads reports the ad's own currency.
     */
    public String getCurrencyCode() {
        return "USD";
    }

    public int getPrecisionType() {
        return 3;
    }
}
