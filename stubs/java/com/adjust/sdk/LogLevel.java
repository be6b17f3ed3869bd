/* Stand-in for the Adjust SDK (not served here): it keeps what it is given. */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPPRESS
}
