package com.smy.basecomponet.common.config;

/**
 * Server addresses, all on one base address: the system property "api.base", this machine by default.
 */
public class APIURL {
    public static String BASE_URL = System.getProperty("api.base", "http://localhost:8765/");

    public static String URL_CHECK_UPDATE() {
        return BASE_URL + "checkUpdate";
    }

    public static String URL_AGREE() {
        return BASE_URL + "agreement.html";
    }

    public static String URL_PRIVATE_AGREEMENT() {
        return BASE_URL + "private.html";
    }
}
