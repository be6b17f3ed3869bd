/*
 * Holds the app id that the login manager sends, which stays null until setAppId is called.
 */
package loginconfig;

/**
 * Settings of the login manager: the game's app id at the sign-in portal.
 */
public class LoginConfig {
    private String appId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
