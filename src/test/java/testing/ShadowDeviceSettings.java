/*
 * Robolectric shadow for Settings.Secure that returns a fixed ANDROID_ID whenever the stored value
 * for that name is null. All other settings, and an ANDROID_ID that a test puts explicitly, pass
 * through unchanged. Both the plain and the per-user lookup are covered, so the fallback holds
 * whichever path the caller takes.
 */
package testing;

import android.content.ContentResolver;
import android.provider.Settings;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/** Robolectric's device has no ANDROID_ID until one is put; a phone always has one. */
@Implements(Settings.Secure.class)
public class ShadowDeviceSettings extends ShadowSettings.ShadowSecure {
    /**
     * ApiLayerTest derives its expected uuid header from this value.
     */
    static final String ANDROID_ID = "robolectric-device-1";

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        String value = ShadowSettings.ShadowSecure.getString(resolver, name);
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? ANDROID_ID : value;
    }

    @Implementation
    protected static String getStringForUser(ContentResolver resolver, String name, int user) {
        String value = ShadowSettings.ShadowSecure.getStringForUser(resolver, name, user);
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? ANDROID_ID : value;
    }
}
