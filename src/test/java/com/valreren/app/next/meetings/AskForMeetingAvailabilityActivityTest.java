/*
 * Drives the meetings availability screen, and the main screen that starts it, against a mock API
 * server on port 8089. Responses are enqueued in the order the screen will ask for them: the first
 * answers the request made while the screen opens, then the save or skip call, then any reload.
 * Assertions take recorded requests in that same first-in, first-out order. For that reason
 * several tests discard the opening request with a bare takeRequest before checking the one they
 * care about.
 */
package com.valreren.app.next.meetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valreren.app.Device;
import com.valreren.app.R;
import com.valreren.app.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AskForMeetingAvailabilityActivityTest {
    /**
     * Two pending intervals, i3 from 10:00 to 11:00 and i4 from 11:00 to 12:00. The saved body in
     * checkedIntervalsAreSavedAndTheScreenCloses shows that row 1 is i4.
     */
    private static final String PENDING = "{\"pending_intervals\": [{\"id\": \"i3\", \"start\": \"10:00\", \"end\": \"11:00\"},"
            + " {\"id\": \"i4\", \"start\": \"11:00\", \"end\": \"12:00\"}]}";
    /**
     * JUnit makes a new instance per test, so each test gets its own server and response queue.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        Device.seed(Device.data().getAsJsonObject("app"));
        // Fixed port; tearDown shuts the server down, which frees the port for the next test.
        server.start(8089);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private AskForMeetingAvailabilityActivity open(String profile) throws Exception {
        // The one-argument form always sets ask_for_new to true.
        return open(new MockResponse().setBody(profile), true);
    }

    private AskForMeetingAvailabilityActivity open(MockResponse profile, boolean askForNew) throws Exception {
        // Enqueued before the activity is built because setup() already makes the request this
        // answers.
        server.enqueue(profile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskForMeetingAvailabilityActivity.class)
                .putExtra("ask_for_new", askForNew);
        return Robolectric.buildActivity(AskForMeetingAvailabilityActivity.class, intent).setup().get();
    }

    @Test
    public void mainScreenStartsThePromptThatTheProfileAsksFor() throws Exception {
        // Only new intervals are asked for, so the started screen must carry ask_for_new true. The
        // Authorization header must carry the seeded token after the "Token " prefix.
        server.enqueue(new MockResponse().setBody("{\"ask_for_all_intervals\": false, \"ask_for_new_intervals\": true}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        assertTrue(Device.await(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AskForMeetingAvailabilityActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("ask_for_new", false));
        assertEquals("Token demo-token", server.takeRequest().getHeader("Authorization"));
    }

    @Test
    public void mainScreenStartsNothingOnAnErrorStatus() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Blocks until the main screen has sent its request. The sleep lets the 500 reply be
        // handled off the main thread, and idle() then runs whatever that posted before the check.
        server.takeRequest();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void checkedIntervalsAreSavedAndTheScreenCloses() throws Exception {
        AskForMeetingAvailabilityActivity activity = open(PENDING);
        RecyclerView list = activity.findViewById(R.id.listIntervals);
        assertTrue(Device.await(() -> list.getChildCount() == 2));
        assertTrue(((TextView) activity.findViewById(R.id.timeZoneView)).getText().toString().contains("Europe/Madrid"));
        // Checks only the second row, i4.
        list.getChildAt(1).performClick();
        // Two replies: an empty one for the save, then a profile for the reload that follows it.
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse().setBody(PENDING));
        activity.findViewById(R.id.saveButton).performClick();
        assertTrue(Device.await(activity::isFinishing));
        // Discards the opening profile request.
        server.takeRequest();
        RecordedRequest save = server.takeRequest();
        assertEquals("/api/attendee/availability", save.getPath());
        assertEquals("{\"intervals\":[\"i4\"],\"type\":\"addition\"}", save.getBody().readUtf8());
        // The reload may come after the screen has finished, so this waits up to five seconds. A
        // timeout returns null and fails the test on getPath.
        assertEquals("/api/attendee/profile", server.takeRequest(5, TimeUnit.SECONDS).getPath());
    }

    @Test
    public void failedSaveStopsLoadingAndWarns() throws Exception {
        AskForMeetingAvailabilityActivity activity = open(PENDING);
        RecyclerView list = activity.findViewById(R.id.listIntervals);
        assertTrue(Device.await(() -> list.getChildCount() == 2));
        list.getChildAt(0).performClick();
        server.enqueue(new MockResponse().setResponseCode(500));
        activity.findViewById(R.id.saveButton).performClick();
        // The loading view going back to GONE shows that the failed save has been handled. Only
        // then are the toast and the still-open screen checked.
        assertTrue(Device.await(() -> activity.findViewById(R.id.loadingView).getVisibility() == View.GONE));
        assertEquals(activity.getString(R.string.meetings_select_availability_error_save), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void saveWithNothingCheckedOnlyWarns() throws Exception {
        AskForMeetingAvailabilityActivity activity = open(PENDING);
        // Waits for the opening request, so the count checked below starts from that one.
        server.takeRequest();
        activity.findViewById(R.id.saveButton).performClick();
        // Read straight after the click with no waiting, so the warning must be raised
        // synchronously in the click handler.
        assertEquals(activity.getString(R.string.meetings_select_availability_error_at_least_one_required),
                ShadowToast.getTextOfLatestToast());
        // Gives any stray save request time to reach the server; the count must stay at the
        // opening request alone.
        Thread.sleep(500);
        assertEquals(1, server.getRequestCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backAsksThenSkips() throws Exception {
        // With ask_for_new false the subtitle must explain that all future intervals are asked
        // for.
        AskForMeetingAvailabilityActivity activity = open(new MockResponse().setBody(PENDING), false);
        assertEquals(activity.getString(R.string.meetings_select_availability_all_future_intervals_explanation),
                ((TextView) activity.findViewById(R.id.subtitle)).getText().toString());
        // Back opens a confirmation dialog instead of closing the screen.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        server.enqueue(new MockResponse());
        // The positive button confirms the skip, which the empty response just enqueued answers.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Device.await(activity::isFinishing));
        server.takeRequest();
        assertEquals("/api/attendee/availability/skip", server.takeRequest().getPath());
    }

    @Test
    public void profileWithoutIntervalsClosesTheScreen() throws Exception {
        // A profile without pending_intervals closes the screen. A 500 on a second, freshly built
        // screen must close that one too.
        AskForMeetingAvailabilityActivity activity = open("{}");
        assertTrue(Device.await(activity::isFinishing));
        assertTrue(Device.await(open(new MockResponse().setResponseCode(500), true)::isFinishing));
    }
}
