/*
 * Tests the bridge that game scripts call to pay through WeChat, with the WXAPIFactory shown
 * answering each sent request by starting WXPayEntryActivity with error code -2. InitWxPay stores
 * the app id and the target object and method, and WeChatPay builds a request. Before the entry
 * activity has made the api, the request is kept in the static field request and the entry is
 * launched to send it. Once the api exists, the request is sent at once. The entry activity passes
 * each answer to UnitySendMessage as text and finishes.
 */
package com.soldevia.t.neversoft.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Before
    public void startTheGame() throws Exception {
        // The bridge's statics outlive a test in this JVM: each test begins as a fresh start of the game.
        Field api = WXPayEntryActivity.class.getDeclaredField("api");
        // The api field is not public, so reflection is needed to clear it back to null.
        api.setAccessible(true);
        api.set(null, null);
        WXPayEntryActivity.request = null;
        // A running player activity is needed because the bridge launches the entry from
        // UnityPlayer.currentActivity.
        UnityPlayer.currentActivity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        WXPayEntryActivity.InitWxPay("wx-app", "Shop", "OnPayResult");
    }

    private static void pay(String sign) {
        WXPayEntryActivity.WeChatPay("partner", "prepay", "nonce", "1700000000", sign);
    }

    private static Intent nextStarted() {
        // The factory starts its answer through the application context, so the application's
        // shadow records both the bridge's launches and WeChat's answers.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static ActivityController<WXPayEntryActivity> startEntry(Intent intent) {
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
    }

    /** What the engine stand-in was sent, as it logs it. */
    private static List<String> engineMessages() {
        // UnityPlayer logs each message under the tag "Unity" as "UnitySendMessage
        // object.method(message)", so the filter keeps only what reached the game.
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("UnitySendMessage")).collect(Collectors.toList());
    }

    @Test
    public void payBeforeTheApiLaunchesTheEntryWhichSendsTheKeptRequestOnce() {
        pay("sign");
        assertEquals("wx-app", WXPayEntryActivity.request.appId);
        Intent launch = nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), launch.getComponent().getClassName());

        startEntry(launch);
        // Starting the entry creates the api, sends the kept request and clears it.
        assertNull(WXPayEntryActivity.request);
        assertNotNull("WeChat answers the request it was sent", nextStarted());
        // A second empty read proves the kept request was sent only once.
        assertNull(nextStarted());
    }

    @Test
    public void payOnceTheApiExistsIsSentAtOnce() {
        // Starting with no intent only creates the api, since handleIntent declines a null intent.
        startEntry(null);
        pay("sign");

        assertNull(WXPayEntryActivity.request);
        assertEquals(WXPayEntryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theResultReachesTheEngineAsTextThroughOnNewIntentAndOnCreate() {
        ActivityController<WXPayEntryActivity> entry = startEntry(null);
        pay("sign");
        Intent answer = nextStarted();

        entry.newIntent(answer);
        assertTrue(entry.get().isFinishing());
        // The same answer delivered to a fresh start, rather than to a running entry, must also
        // reach the game and finish the activity.
        WXPayEntryActivity started = startEntry(answer).get();
        assertTrue(started.isFinishing());
        assertEquals(List.of("UnitySendMessage Shop.OnPayResult(-2)", "UnitySendMessage Shop.OnPayResult(-2)"),
                engineMessages());
    }

    @Test
    public void payWithAnEmptyFieldIsRefusedAndNothingReachesTheEngine() {
        startEntry(null);
        // An empty sign makes PayReq.checkArgs return false, so sendReq refuses it and no answer
        // is started.
        pay("");

        assertNull(nextStarted());
        assertTrue(engineMessages().isEmpty());
    }

    @Test
    public void payWithNoCurrentActivityLaunchesNothingAndKeepsTheRequest() {
        UnityPlayer.currentActivity = null;
        pay("sign");

        assertNotNull(WXPayEntryActivity.request);
        assertNull(nextStarted());
        // The failed launch is reported as an error under the "Unity" tag.
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(log -> log.type == Log.ERROR));
    }
}
