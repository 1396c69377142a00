package com.jalvino.thailandtong.config.event;

/**
 * Posted when the user declines the privacy prompt; from tells which prompt it was.
 */
public class DisagreeEvent {
    private int from;

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }
}
