package com.tms.pandavpn.core;

/**
 * VPN state shared by the screens.
 */
public class VpnConfig {

    public static boolean IsRunning = false;
}
