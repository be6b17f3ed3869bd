/*
 * Gives the signed-in user id, read fresh from the GameUser preferences on each call, and the
 * device id from the shared core config.
 */
package app.session;

import android.content.Context;
import android.text.TextUtils;

import com.brarinex.base.MagCoreConfig;

import util.AppInfo;

/**
 * The game user signed in on this device: the user id the login stores ("GameUser" preferences,
 * see FunctionLibrary), or null while nobody is signed in.
 */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public String getCurrentUser() {
        String userId = AppInfo.getContext().getSharedPreferences("GameUser", Context.MODE_PRIVATE)
                .getString("userId", "");
        // An absent stored id and an empty one both come back as null.
        return TextUtils.isEmpty(userId) ? null : userId;
    }

    public String getDeviceId() {
        return MagCoreConfig.deviceId;
    }
}
