/*
 * Tests the consent dialog that the app's launcher activity shows before the game starts. Each
 * test launches that activity as the launcher would, then reaches into its view tree by fixed
 * child positions. It checks the dialog's texts and layout, that each link opens its own address,
 * and the two button outcomes. Consent is the boolean "hasAgreed" in the "PrivacyConfig"
 * preferences, which decides whether a later launch shows the dialog or goes straight to
 * UnityPlayerActivity.
 */
package com.soldevia.t.neversoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("PrivacyConfig", Activity.MODE_PRIVATE);

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    private Activity launch() throws Exception {
        // The launcher class is read from the manifest's launch intent rather than named here, so
        // the tests follow whichever activity the manifest marks MAIN/LAUNCHER.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    private static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** The dialog's parts, in order: title, scrolling body, tip, button row. */
    private static ViewGroup dialog(Activity activity) {
        // Child 0 of the content frame is the dialog root; every helper below relies on the child
        // order listed above, so reordering the dialog's views breaks these casts.
        return (ViewGroup) content(activity).getChildAt(0);
    }

    private static TextView body(Activity activity) {
        // The body TextView sits inside the scrolling container at index 1, as that container's
        // first child.
        return (TextView) ((ViewGroup) dialog(activity).getChildAt(1)).getChildAt(0);
    }

    private static TextView button(Activity activity, int index) {
        // Index 0 of the button row is the reject button and index 1 the agree button.
        return (TextView) ((ViewGroup) dialog(activity).getChildAt(3)).getChildAt(index);
    }

    private void assertHandedToPlayer(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstStartBuildsTheLandscapeDialogAtSixtyPercentOfTheWidth() throws Exception {
        Activity activity = launch();

        assertEquals("温馨提示", ((TextView) dialog(activity).getChildAt(0)).getText().toString());
        Spanned text = (Spanned) body(activity).getText();
        // Exactly two clickable spans are expected in the body, one for each link checked in the
        // next test.
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
        assertEquals("如果您同意上述协议，请点击“同意”，开始游戏。",
                ((TextView) dialog(activity).getChildAt(2)).getText().toString());
        assertEquals("拒绝", button(activity, 0).getText().toString());
        assertEquals("同意", button(activity, 1).getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The window width is the screen width times 0.6, cut to an int by the cast: a 1079-pixel
        // screen gives 647.4, so 647.
        assertEquals((int) (screenWidth * 0.6), activity.getWindow().getAttributes().width);
    }

    @Test
    public void eachLinkOpensItsOwnUrl() throws Exception {
        Activity activity = launch();
        TextView body = body(activity);
        Spanned text = (Spanned) body.getText();
        String[][] links = {
                {"《用户协议》", "http://www.policy-host.example/useragreement.htm"},
                {"《隐私政策》", "http://www.policy-host.example/privacypolicy.htm"}};
        for (String[] link : links) {
            int at = text.toString().indexOf(link[0]);
            // Exactly one span must cover each link's text, so the two links' spans do not
            // overlap.
            ClickableSpan[] tapped = text.getSpans(at, at + link[0].length(), ClickableSpan.class);
            assertEquals(1, tapped.length);
            tapped[0].onClick(body);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(link[1], opened.getDataString());
        }
    }

    @Test
    public void agreeStoresConsentAndHandsOffToThePlayer() throws Exception {
        Activity activity = launch();
        button(activity, 1).performClick();

        // The default false makes a missing key fail the check.
        assertTrue(prefs.getBoolean("hasAgreed", false));
        assertHandedToPlayer(activity);
    }

    @Test
    public void rejectStoresNothingSoTheNextStartAsksAgain() throws Exception {
        Activity activity = launch();
        button(activity, 0).performClick();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // contains() proves that rejecting writes no key at all, not even false.
        assertFalse(prefs.contains("hasAgreed"));
        // A second launch in the same test still shows the dialog, because nothing was stored.
        assertEquals("同意", button(launch(), 1).getText().toString());
    }

    @Test
    public void startAfterConsentBuildsNoViewsAndGoesStraightToThePlayer() throws Exception {
        // commit() writes synchronously, so the consent is in place before the launch reads it.
        prefs.edit().putBoolean("hasAgreed", true).commit();
        Activity activity = launch();

        // No children under the content frame shows that the consented path builds no dialog
        // views.
        assertEquals(0, content(activity).getChildCount());
        assertHandedToPlayer(activity);
    }
}
