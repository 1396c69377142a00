/*
 * One shared LiteHttp client, created at class load, for every caller.
 */
package com.smy.basecomponet.common.utils;

import com.litesuits.http.LiteHttp;

public class LiteHttpUtils {
    private static final LiteHttp liteHttp = new LiteHttp();

    public static LiteHttp getInstance() {
        return liteHttp;
    }
}
