package com.tms.pandavpn.activity;

/**
 * The customer service page: the web-page screen under its own name.
 */
public class CustomerServiceActivity extends WebViewActivity {
}
