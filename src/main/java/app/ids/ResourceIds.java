/*
 * Declares a single integer view id constant, set at class load.
 */
package app.ids;

public final class ResourceIds {
  public static final int view_tree_lifecycle_owner;
  static {
    view_tree_lifecycle_owner = 2131231142;
  }
}
