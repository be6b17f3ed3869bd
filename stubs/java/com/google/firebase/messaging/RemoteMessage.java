/*
 * Stand-in for Firebase Cloud Messaging, whose tokens and messages come only from Google's push
 * servers, which no machine here reaches. The stand-in hands out this install's token itself and
 * delivers what it is started with: an intent with a "token" extra is a new token, any other
 * intent a message whose data are the intent's string extras.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    /**
     * Carries only data; the library's also gives sender, id and notification.
     */
    public Map<String, String> getData() {
        return data;
    }
}
