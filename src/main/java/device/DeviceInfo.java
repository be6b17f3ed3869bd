/*
 * Builds random hex state strings from one shared SecureRandom, a new one for each sign-in consent
 * request.
 */
package device;

import java.security.SecureRandom;

/**
 * Device-side values of the sign-in.
 */
public class DeviceInfo {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A fresh random state for one consent request: 32 hex digits. */
    public static String generateState() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x on a byte prints its unsigned value in two digits, so -1 gives ff and 10 gives
            // 0a, and 16 bytes always make 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
