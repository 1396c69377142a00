/*
 * Tests PrivateDialogActivity both as the launcher's consent prompt (from 1) and as opened from
 * other entries (from 0). They check its texts, what agree and disagree save or post, how it works
 * with MainActivity through the saved flag and DisagreeEvent, and that its agreement links open
 * WebActivity pages.
 */
package com.jalvino.thailandtong.view.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvino.thailandtong.Host;
import com.jalvino.thailandtong.config.event.DisagreeEvent;
import com.jalvino.thailandtong.view.activity.MainActivity;
import com.smy.basecomponet.common.config.APIURL;
import com.smy.basecomponet.common.utils.data.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class PrivateDialogActivityTest {

    private static PrivateDialogActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views are ready to
        // click.
        return Robolectric.buildActivity(PrivateDialogActivity.class, intent).setup().get();
    }

    private static PrivateDialogActivity open(int from) {
        // The from extra selects the variant: 1 for the launcher's prompt, any other value for the
        // other entries.
        return open(new Intent(RuntimeEnvironment.getApplication(), PrivateDialogActivity.class).putExtra("from", from));
    }

    @Test
    public void homeAgreeSavesAcceptanceAndLauncherStopsAsking() {
        PrivateDialogActivity prompt = open(1);
        // With from 1, the title and the disagree label are replaced by the launcher's variant.
        assertEquals("隐私政策更新提示", prompt.tv_title.getText().toString());
        assertEquals("不同意并退出", prompt.tv_disagree.getText().toString());
        prompt.tv_agree.performClick();
        assertTrue(prompt.isFinishing());
        // Agreeing from the launcher saves the acceptance flag, which MainActivity reads on its
        // next start.
        assertTrue(SharedPreference.getPrivateHomeHint(prompt));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No started intent means the second launch no longer opens the prompt.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void homeDisagreePostsEventAndClosesLauncher() {
        Host.Events events = new Host.Events();
        // Registered before the launcher starts so the DisagreeEvent from the prompt is recorded.
        // EventBus's default is process-wide, so the recorder is removed right after.
        EventBus.getDefault().register(events);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the prompt with the very intent MainActivity started, so from is 1 as in a real
        // launch.
        PrivateDialogActivity prompt = open(shadowOf(main).getNextStartedActivity());
        // onEvent handlers run on the posting thread, so MainActivity has already handled the
        // event when this click returns.
        prompt.tv_disagree.performClick();
        EventBus.getDefault().unregister(events);

        assertEquals(1, ((DisagreeEvent) events.posted.get(0)).getFrom());
        assertTrue(prompt.isFinishing());
        assertTrue(main.isFinishing());
        // Refusing saves nothing, so the next launch asks again.
        assertFalse(SharedPreference.getPrivateHomeHint(main));
    }

    @Test
    public void otherEntryKeepsLayoutTextsSavesNothingAndIgnoresBack() {
        PrivateDialogActivity prompt = open(0);
        // With from 0, the layout's own texts stay in place.
        assertEquals("用户协议与隐私政策", prompt.tv_title.getText().toString());
        assertEquals("不同意", prompt.tv_disagree.getText().toString());
        // Back is ignored, so the only ways out are the two buttons.
        prompt.onBackPressed();
        assertFalse(prompt.isFinishing());
        prompt.tv_agree.performClick();
        assertTrue(prompt.isFinishing());
        // Agreeing from another entry only closes the prompt; the launcher's flag stays unset.
        assertFalse(SharedPreference.getPrivateHomeHint(prompt));
    }

    @Test
    public void linksOpenAgreementPages() {
        PrivateDialogActivity prompt = open(0);
        Spanned text = (Spanned) prompt.tv_agreement.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // links[i] is paired with pages[i], so the test expects the user agreement link to come
        // before the privacy policy link among the spans.
        String[][] pages = {{"用户注册协议", APIURL.URL_AGREE()}, {"隐私政策", APIURL.URL_PRIVATE_AGREEMENT()}};
        for (int i = 0; i < pages.length; i++) {
            links[i].onClick(prompt.tv_agreement);
            Intent intent = shadowOf(prompt).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            // The content frame's only child is WebActivity's LinearLayout: its title TextView is
            // child 0 and its WebView child 1.
            ViewGroup page = (ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(pages[i][0], ((TextView) page.getChildAt(0)).getText().toString());
            // The loaded URL is built from APIURL at click time, so it follows BASE_URL.
            assertEquals(pages[i][1], shadowOf((WebView) page.getChildAt(1)).getLastLoadedUrl());
        }
    }
}
