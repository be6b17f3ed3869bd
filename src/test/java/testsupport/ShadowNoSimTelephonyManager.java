/*
 * Replaces a null SIM operator name with an empty string and passes any set name through, keeping
 * the rest of Robolectric's TelephonyManager shadow.
 */
package testsupport;

import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Host: a device without a SIM reports an empty operator name, as Android does; Robolectric's
 * default is null. Registered for every test in robolectric.properties.
 */
@Implements(TelephonyManager.class)
public class ShadowNoSimTelephonyManager extends ShadowTelephonyManager {
    @Implementation
    @Override
    protected String getSimOperatorName() {
        String name = super.getSimOperatorName();
        return name == null ? "" : name;
    }
}
