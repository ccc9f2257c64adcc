package com.tms.pandavpn.service;

/**
 * Receives the body of a plain GET made by OkGoHttp, on the main thread.
 */
public class ResultCallBack<T> {

    public void successFromString(String s) {
    }

    public void error() {
    }
}
