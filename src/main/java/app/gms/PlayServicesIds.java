/*
 * Holds one integer resource id, assigned in a static initializer.
 */
package app.gms;

public final class PlayServicesIds {
  public static final int common_google_play_services_unknown_issue;
  static {
    common_google_play_services_unknown_issue = 2131689546;
  }
}
