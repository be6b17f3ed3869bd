/*
 * Holds the three redirect values that the code exchange posts as form fields.
 */
package auth;

/**
 * What the sign-in portal's redirect hands back: where it came from, the state sent with the
 * consent request and the authorization code.
 */
public class AuthResult {
    public String source;
    public String state;
    public String code;
}
