/*
 * Robolectric tests of the launch flow. The launcher entry opens SplashActivity, which on first
 * run shows a non-cancelable agreement dialog. On later runs it moves to MainActivity after two
 * seconds. Agreeing stores the choice and also moves on after two seconds. Exiting kills the
 * process, leaves the first-run flag set and opens nothing. The static helpers are also used by
 * MainActivityTest.
 */
package com.galsavan.wordgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Starts the manifest's launcher entry, as a device would. */
    static SplashActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher entry points anywhere other than SplashActivity.
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    static UserAgreeAndPravacyDialog shownAgreement() {
        // The cast throws if the latest dialog is of another type, so a stray dialog shown
        // afterwards breaks every caller.
        UserAgreeAndPravacyDialog dialog = (UserAgreeAndPravacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    static String text(UserAgreeAndPravacyDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static Spanned content(UserAgreeAndPravacyDialog dialog) {
        // The cast relies on the content being set as styled text. Plain text would throw here.
        return (Spanned) ((TextView) dialog.findViewById(R.id.content)).getText();
    }

    static void idle(long millis) {
        // This advances the main looper's clock and runs only the delayed tasks that fall due
        // within the window, which is how the tests cross the two-second boundary in steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Each link of the shown agreement starts H5WebActivity, which shows its title and loads its page. */
    static void assertPolicyLinksOpen(AppCompatActivity activity) {
        Spanned content = content(shownAgreement());
        ClickableSpan[] links = content.getSpans(0, content.length(), ClickableSpan.class);
        // The rows are matched to spans by index, so the privacy link must come back before the
        // service link.
        String[][] expected = {{"隐私政策", Constants.PRIVATE}, {"服务协议", Constants.USER_AGREE}};
        assertEquals(2, links.length);
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(null);
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the intent from its own click.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(H5WebActivity.class.getName(), intent.getComponent().getClassName());
            // The page is built from the captured intent, so the title and URL it shows come from
            // the extras the link set.
            H5WebActivity page = Robolectric.buildActivity(H5WebActivity.class, intent).setup().get();
            assertEquals(expected[i][0], ((TextView) page.findViewById(R.id.title)).getText().toString());
            assertEquals(expected[i][1], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    @Test
    public void firstRunAgreementStoresChoiceAndOpensMainAfterTwoSeconds() {
        SplashActivity splash = launch();
        UserAgreeAndPravacyDialog dialog = shownAgreement();
        assertEquals("温馨提示", text(dialog, R.id.title));
        assertEquals("同意", text(dialog, R.id.top_btn));
        assertEquals("退出App", text(dialog, R.id.bottom_btn));
        Spanned content = content(dialog);
        // The agreement text must name the app, taken from the app_name resource.
        assertTrue(content.toString().contains(splash.getString(R.string.app_name)));
        ForegroundColorSpan[] colours = content.getSpans(0, content.length(), ForegroundColorSpan.class);
        // Exactly two spans are coloured, both in text_blue, and each covers a bracketed policy
        // name.
        assertEquals(2, colours.length);
        for (ForegroundColorSpan colour : colours) {
            assertEquals(splash.getColor(R.color.text_blue), colour.getForegroundColor());
        }
        assertEquals("《隐私政策》", content.subSequence(content.getSpanStart(colours[0]), content.getSpanEnd(colours[0])).toString());
        assertEquals("《服务协议》", content.subSequence(content.getSpanStart(colours[1]), content.getSpanEnd(colours[1])).toString());

        // Agreeing dismisses the dialog and clears the flag before any delay has passed.
        dialog.findViewById(R.id.top_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SplashActivity.getIsFirst(splash));
        // As in MainActivity, 1900 ms starts nothing and 2000 ms starts MainActivity and finishes
        // the splash.
        idle(1900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(100);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunExitEndsProcessAndOpensNothing() {
        SplashActivity splash = launch();
        UserAgreeAndPravacyDialog dialog = shownAgreement();
        dialog.findViewById(R.id.bottom_btn).performClick();
        assertFalse(dialog.isShowing());
        // ShadowProcess records the kill instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Idling 3000 ms, past the two-second delay, shows that no delayed start was posted.
        idle(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The flag stays true, so the next launch asks again.
        assertTrue(SplashActivity.getIsFirst(splash));
    }

    @Test
    public void laterRunOpensMainAfterTwoSecondsWithoutDialog() {
        // The flag is stored before launch, so onCreate skips the dialog.
        SplashActivity.setIsFirst(RuntimeEnvironment.getApplication(), false);
        SplashActivity splash = launch();
        // A null latest dialog shows that no dialog was shown at all, not just one that was later
        // dismissed.
        assertNull(ShadowDialog.getLatestDialog());
        idle(2000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void policyLinksOpenTheirPages() {
        assertPolicyLinksOpen(launch());
    }
}
