package com.smy.basecomponet.common.config;

public class Commons {
    /**
     * When the user last left for the app store to rate the app.
     */
    public static long market_timestamp;
}
