/*
 * Tests ScoreActivity's three buttons through the preference file, the EventBus events and the
 * intents they start. Feedback first requires sign-in through LoginActivity and then records a
 * score; "later" records only when it was dismissed; rating records a score and the time, and
 * opens the market, showing a toast when no market app can take the intent.
 */
package com.jalvino.thailandtong.view.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.jalvino.thailandtong.Host;
import com.jalvino.thailandtong.config.event.OpenFeedBackEvent;
import com.jalvino.thailandtong.config.event.UpdateMineScoreEvent;
import com.jalvino.thailandtong.view.activity.user.LoginActivity;
import com.smy.basecomponet.common.config.Commons;
import com.smy.basecomponet.common.utils.data.SharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {
    /**
     * A recorder registered before each test and removed after it, since the default bus outlives
     * each test.
     */
    private final Host.Events events = new Host.Events();
    private ScoreActivity score;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        EventBus.getDefault().register(events);
        score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        // The same preference file that ScoreActivity and SmuserManager write to.
        prefs = SharedPreference.get(score);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void feedbackSignsInFirstThenRecordsAndAsksForFeedback() {
        score.tv_comment.performClick();
        // While signed out, feedback only starts LoginActivity, with nothing recorded or posted.
        Intent login = shadowOf(score).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(score.isFinishing());
        assertFalse(prefs.contains("scored"));
        assertTrue(events.posted.isEmpty());

        // Building LoginActivity runs SmuserManager.login(), which sets the "login" flag the
        // second click needs.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        score.tv_comment.performClick();
        assertTrue(prefs.getBoolean("scored", false));
        // The feedback event is posted before the score update.
        assertTrue(events.posted.get(0) instanceof OpenFeedBackEvent);
        assertTrue(events.posted.get(1) instanceof UpdateMineScoreEvent);
        assertTrue(score.isFinishing());
    }

    @Test
    public void laterSavesDismissTimeOnly() {
        long before = System.currentTimeMillis();
        score.tv_exit.performClick();
        // un_score_time holds wall-clock milliseconds from the click, so it can't be earlier than
        // before.
        assertTrue(prefs.getLong("un_score_time", 0) >= before);
        assertFalse(prefs.contains("scored"));
        assertTrue(score.isFinishing());
    }

    @Test
    public void rateOpensMarket() {
        long before = System.currentTimeMillis();
        score.tv_score.performClick();
        assertTrue(prefs.getBoolean("scored", false));
        // Commons.market_timestamp is static and survives across tests, so it is only bounded from
        // below.
        assertTrue(Commons.market_timestamp >= before);
        assertTrue(events.posted.get(0) instanceof UpdateMineScoreEvent);
        Intent market = shadowOf(score).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // A market: URI carrying the app's package id.
        assertEquals("market://details?id=com.jalvino.thailandtong", market.getDataString());
        assertTrue(score.isFinishing());
    }

    @Test
    public void rateWithoutMarketAppToasts() {
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, as
        // on a device with no market app.
        shadowOf(score.getApplication()).checkActivities(true);
        score.tv_score.performClick();
        // The failure is reported with a toast, and the screen still finishes.
        assertEquals("Couldn't launch the market !", ShadowToast.getTextOfLatestToast());
        assertTrue(score.isFinishing());
    }
}
