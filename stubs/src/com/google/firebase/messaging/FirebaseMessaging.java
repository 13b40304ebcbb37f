// Stand-in for Firebase Cloud Messaging, which the package registries here do not serve: it keeps
// the auto-init flag and a device token in memory and talks to no push service.
package com.google.firebase.messaging;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private boolean autoInitEnabled = true;
    private String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    /** The device token that a push service would hand out; a new one after deleteToken(). */
    public synchronized String getToken() {
        // Returns the token at once; Firebase returns a Task.
        if (token == null) token = UUID.randomUUID().toString();
        return token;
    }

    public synchronized void deleteToken() {
        token = null;
    }
}
