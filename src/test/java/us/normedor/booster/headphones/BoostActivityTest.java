/*
 * Robolectric tests drive BoostActivity through its views and back key, checking the title and app
 * panels, the banner, the cookie notice, the delayed exit dialog and the boost run. Each test
 * launches its own activity. Boosting runs off the main thread, so the boost helper polls the
 * activity's working flag and idles the main looper until the progress dialog has shown its whole
 * sequence of messages.
 */
package us.normedor.booster.headphones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BoostActivityTest {

    /**
     * Streams the boost test sets to 1 and expects at their maximum afterwards.
     */
    static final int[] STREAMS = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM,
            AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_DTMF, AudioManager.STREAM_SYSTEM,
            AudioManager.STREAM_VOICE_CALL};

    static BoostActivity launch() {
        // setup takes the activity through creation to a resumed, visible state, so layouts and
        // the cookie notice are in place.
        return Robolectric.buildActivity(BoostActivity.class).setup().get();
    }

    static View cookieNotice(BoostActivity activity) {
        ArrayList<View> found = new ArrayList<>();
        // Searches only under rl_root, where showCookies adds its button; once the button is
        // removed this finds nothing and the helper returns null.
        activity.findViewById(R.id.rl_root).findViewsWithText(found, DodaPub.COOKIES_MESSAGE, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    static AlertDialog answer(int which) {
        // The latest dialog is the one just shown, or null if none has been shown in this test.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        // Runs the main-thread work queued by the click so its effects can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void launchShowsTitleBannerAndCookieNotice() {
        BoostActivity activity = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_app).getVisibility());
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_admob)).getChildAt(0) instanceof AdView);
        assertTrue(cookieNotice(activity).isShown());
        assertTrue(FacebookSdk.isInitialized());
        assertEquals("FACEBOOK_APP_ID", FacebookSdk.getApplicationId());
    }

    @Test
    public void startShowsAppPanel() {
        BoostActivity activity = launch();
        activity.findViewById(R.id.title_bt).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_app).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_title).getVisibility());
        // Pressing start makes one ads_interstitial call.
        assertEquals(1, activity.doda.interstitial_cont);
    }

    @Test
    public void acceptedCookieNoticeStaysHidden() {
        BoostActivity activity = launch();
        cookieNotice(activity).performClick();
        assertNull(cookieNotice(activity));
        // A second launch reads the stored flag and adds no notice.
        assertNull(cookieNotice(launch()));
    }

    @Test
    public void backKeyLeavesAppPanelThenAsksToExit() {
        BoostActivity activity = launch();
        activity.findViewById(R.id.title_bt).performClick();
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_title).getVisibility());

        activity.onBackPressed();
        // The exit dialog is posted with a delay, so none exists right after back.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Advancing 450 ms lets the delayed post run and show the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        answer(DialogInterface.BUTTON_NEGATIVE);
        // NO leaves the activity running, so the next back asks again.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boostRaisesEveryStreamAndRestartsAtFirstMessage() throws InterruptedException {
        BoostActivity activity = launch();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        for (int stream : STREAMS) {
            // Starting at 1 means reaching the maximum shows that boost raised each stream.
            audio.setStreamVolume(stream, 1, 0);
        }
        activity.findViewById(R.id.title_bt).performClick();

        boost(activity);
        for (int stream : STREAMS) {
            assertEquals(audio.getStreamMaxVolume(stream), audio.getStreamVolume(stream));
        }
        assertEquals("SUCCESS!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        // YES on the success dialog starts a view intent for the store page.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=us.normedor.booster.headphones", rate.getDataString());
        assertTrue(activity.findViewById(R.id.app_bt).isEnabled());

        boost(activity);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.findViewById(R.id.app_bt).isEnabled());

        // No app handles the store link.
        shadowOf(activity.getApplication()).checkActivities(true);
        boost(activity);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.findViewById(R.id.app_bt).isEnabled());
    }

    @Test
    public void boostOnDestroyedActivityShowsNoDialog() throws InterruptedException {
        ActivityController<BoostActivity> controller = Robolectric.buildActivity(BoostActivity.class).setup();
        BoostActivity activity = controller.get();
        activity.findViewById(R.id.title_bt).performClick();
        activity.findViewById(R.id.app_bt).performClick();
        // Destroyed while the background steps are still running; the progress dialog is already
        // closed.
        controller.pause().stop().destroy();
        assertFalse(activity.boost_dialog.isShowing());

        // Sleeping lets the worker thread finish its steps.
        while (activity.working) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After the steps end the latest dialog is still the progress dialog, so no success dialog
        // was shown.
        assertSame(activity.boost_dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Presses BOOST and follows the progress dialog until the steps end; back meanwhile changes nothing. */
    static void boost(BoostActivity activity) throws InterruptedException {
        View button = activity.findViewById(R.id.app_bt);
        button.performClick();
        // The button stays disabled while the run is in progress.
        assertFalse(button.isEnabled());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_app).getVisibility());

        List<String> messages = new ArrayList<>(Arrays.asList("Starting Volume Booster.."));
        // Each pass idles the main looper so posted message updates reach the dialog, and records
        // a message only when it differs from the last one seen.
        while (activity.working) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            String message = shadowOf(activity.boost_dialog).getMessage().toString();
            if (!message.equals(messages.get(messages.size() - 1))) {
                messages.add(message);
            }
        }
        // Delivers the work posted after the final step, such as the result dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Starting Volume Booster..", BoostActivity.MESSAGE_0, BoostActivity.MESSAGE_1, BoostActivity.MESSAGE_2,
                BoostActivity.MESSAGE_3, BoostActivity.MESSAGE_4, BoostActivity.MESSAGE_5, BoostActivity.MESSAGE_6,
                BoostActivity.MESSAGE_7, BoostActivity.MESSAGE_8, BoostActivity.MESSAGE_9), messages);
    }
}
