package com.tms.pandavpn.core;

import android.content.Context;

import com.tms.pandavpn.helper.SessionManager;

/**
 * Proxy settings, read from the session; called again after a setting such as smart_mode changes.
 */
public class ProxyConfig {

    public static SessionManager getSessionManager(Context context) {
        return new SessionManager(context);
    }
}
