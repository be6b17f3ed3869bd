/*
 * Checked exception whose only payload is an integer status code.
 */
package app.gms;

public final class ErrorCodeException extends Exception {
  public final int statusCode;

  public ErrorCodeException(int statusCode) {
    this.statusCode = statusCode;
  }
}
