package com.tms.pandavpn.helper;

import com.tms.pandavpn.R;

import java.util.Locale;

public class Constant {

    // Pages that list the server addresses, encrypted; a stored "txt_1" / "txt_2" replaces them.
    public static String DOMAIN_SINA = "http://pages.example.com/sina.html";
    public static String DOMAIN_TXT = "http://pages.example.com/ip.txt";

    public static String DEVICE_LANGUAGE = Locale.getDefault().getLanguage();

    // Google Play product id of each goods position.
    public static final String[] packages = {"vip_month", "vip_quarter", "vip_year"};

    public static final int[] slide_images = {R.drawable.slide_1, R.drawable.slide_2, R.drawable.slide_3};
    public static final int[] slide_title = {R.string.slide_title_1, R.string.slide_title_2, R.string.slide_title_3};
    public static final int[] slide_descriptions = {R.string.slide_desc_1, R.string.slide_desc_2, R.string.slide_desc_3};

    // Row p of the profile list shows entry p - 1; 0 is a spacer row.
    public static final int[] profileItemsTitle = {0, R.string.text_username, R.string.title_bind_email,
            R.string.title_recovery_account, R.string.title_forgot_password, 0, R.string.title_purchase_history,
            0, R.string.text_version, R.string.text_customer_service, R.string.title_feedback, 0,
            R.string.text_reedem_code};
}
