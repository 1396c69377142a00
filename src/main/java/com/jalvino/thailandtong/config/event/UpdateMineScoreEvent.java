/*
 * Empty EventBus event, posted after the user rates or gives feedback.
 */
package com.jalvino.thailandtong.config.event;

public class UpdateMineScoreEvent {
}
