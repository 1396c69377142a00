package com.jalvino.thailandtong.model.bean.request;

/**
 * Update check parameters: key is "package_channel_android".
 */
public class CheckUpdateRequest {
    private String key;

    public CheckUpdateRequest(String key) {
        this.key = key;
    }
}
