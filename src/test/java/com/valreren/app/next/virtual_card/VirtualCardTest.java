/*
 * Follows the virtual card flow. The begin screen starts a scanning screen; that screen launches a
 * scanner for a result and forwards the scanned code to the card screen. The card screen fetches
 * the card from the mock server on port 8089, shows its fields, and saves it as a contact. Contact
 * writes are read back as the ContentProviderOperations that the shadow content resolver records.
 * data is parsed again in every setUp, so a test may edit it and seed it again.
 */
package com.valreren.app.next.virtual_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;
import com.valreren.app.Device;
import com.valreren.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class VirtualCardTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private JsonObject data;

    @Before
    public void setUp() throws Exception {
        data = Device.data();
        Device.seed(data.getAsJsonObject("app"));
        server.start(8089);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The card response is enqueued first because setup() makes the fetch for code ABC123 in
     * section s1.
     */
    private VirtualCardActivity open(MockResponse card) {
        server.enqueue(card);
        return Robolectric.buildActivity(VirtualCardActivity.class,
                VirtualCardActivity.createIntent(app, "ABC123", "s1")).setup().get();
    }

    /**
     * Removes photo from the object inside data, which is only this test's copy. The card counts
     * as loaded once leadSuccessView becomes visible.
     */
    private VirtualCardActivity openCard() throws Exception {
        JsonObject card = data.getAsJsonObject("cards").getAsJsonObject("ABC123");
        card.remove("photo");
        VirtualCardActivity activity = open(new MockResponse().setBody(card.toString()));
        assertTrue(Device.await(() -> activity.findViewById(R.id.leadSuccessView).getVisibility() == View.VISIBLE));
        return activity;
    }

    /**
     * Every data view contains children with the same ids, so the part is looked up inside the
     * given view to tell the label from the text.
     */
    private static String text(Activity activity, int dataView, int part) {
        return ((TextView) activity.findViewById(dataView).findViewById(part)).getText().toString();
    }

    private static String alertText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Returns the operations recorded for the contacts authority, which is where a saved contact
     * shows up.
     */
    private List<ContentProviderOperation> contactOperations() {
        return shadowOf(app.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
    }

    @Test
    public void beginScansAndOpensTheScannedCard() {
        Intent begin = new Intent(app, VirtualCardBeginActivity.class).putExtra("section_id", "s1");
        VirtualCardBeginActivity activity = Robolectric.buildActivity(VirtualCardBeginActivity.class, begin).setup().get();
        activity.findViewById(R.id.startButtonView).performClick();
        Intent scanning = shadowOf(activity).getNextStartedActivity();
        VirtualCardScanningActivity scanner = Robolectric.buildActivity(VirtualCardScanningActivity.class, scanning)
                .setup().get();
        // The scanner intent comes from the started-for-result record, so receiveResult can route
        // the result back to that request.
        Intent scan = shadowOf(scanner).getNextStartedActivityForResult().intent;
        // Intents.Scan.RESULT carries the decoded text, here the card code.
        shadowOf(scanner).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "ABC123"));
        Intent card = shadowOf(scanner).getNextStartedActivity();
        assertEquals(VirtualCardActivity.class.getName(), card.getComponent().getClassName());
        // The code travels under the key "LeadActivity.EXTRA_CODE", alongside section_id.
        assertEquals("ABC123", card.getStringExtra("LeadActivity.EXTRA_CODE"));
        assertEquals("s1", card.getStringExtra("section_id"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void cardIsShownAndSavedAsContact() throws Exception {
        VirtualCardActivity activity = openCard();
        assertEquals("Virtual card", activity.getTitle().toString());
        assertEquals("Ana Ruiz", text(activity, R.id.nameDataView, R.id.mText));
        // "Organisation" relies on the seeded attendee_form_fields;
        // companyKeepsItsLabelWhenTheEventDoesNotRenameIt shows "Company" once that key is
        // removed.
        assertEquals("Organisation", text(activity, R.id.companyDataView, R.id.mLabel));
        assertEquals("Ruiz Labs", text(activity, R.id.companyDataView, R.id.mText));
        assertEquals(View.GONE, activity.findViewById(R.id.titleDataView).getVisibility());
        // The fetch carries the language as a query parameter.
        assertEquals("/api/virtual-cards/ABC123?language=en", server.takeRequest().getPath());

        // Granted before the click, so the save happens at once.
        // saveAsksForPermissionAndSavesOnceGranted covers the opposite case.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        activity.findViewById(R.id.saveButton).performClick();
        List<ContentProviderOperation> operations = contactOperations();
        // One contact makes six operations, and the second of them must carry the name.
        assertEquals(6, operations.size());
        assertTrue(operations.get(1).toString().contains("Ana Ruiz"));
        // The message names the seeded event. cardIsSavedWhenNoEventIsCurrent expects "Demo Expo"
        // instead once app_event is removed.
        assertEquals("Contact saved. You met at Demo Expo 2026.", alertText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Device.await(activity::isFinishing));
    }

    @Test
    public void unknownCodeShowsNotFound() throws Exception {
        // A 404 must lead to the not-found dialog, and confirming it must close the screen.
        VirtualCardActivity activity = open(new MockResponse().setResponseCode(404));
        assertTrue(Device.await(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals(activity.getString(R.string.vcard_not_found), alertText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Device.await(activity::isFinishing));
    }

    @Test
    public void networkFailureShowsTheErrorDialog() throws Exception {
        // Shutting the server down first makes the fetch fail to connect, so the enqueued response
        // is never served. The expected dialog text is the same not-found message a 404 gets.
        server.shutdown();
        open(new MockResponse());
        assertTrue(Device.await(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals(app.getString(R.string.vcard_not_found), alertText());
    }

    @Test
    public void cardIsSavedWhenNoEventIsCurrent() throws Exception {
        JsonObject appRow = data.getAsJsonObject("app");
        // Seeding again after setUp replaces the row that setUp wrote.
        appRow.remove("app_event");
        Device.seed(appRow);
        VirtualCardActivity activity = openCard();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals(6, contactOperations().size());
        assertEquals("Contact saved. You met at Demo Expo.", alertText());
    }

    @Test
    public void companyKeepsItsLabelWhenTheEventDoesNotRenameIt() throws Exception {
        JsonObject app = data.getAsJsonObject("app");
        app.remove("attendee_form_fields");
        Device.seed(app);
        VirtualCardActivity activity = openCard();
        assertEquals("Company", text(activity, R.id.companyDataView, R.id.mLabel));
    }

    @Test
    public void saveAsksForPermissionAndSavesOnceGranted() throws Exception {
        VirtualCardActivity activity = openCard();
        // No permission has been granted, so the click must request WRITE_CONTACTS and write
        // nothing yet.
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals(0, contactOperations().size());
        assertEquals(Manifest.permission.WRITE_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // The shadow records the request but never answers it, so the test grants the permission
        // and delivers the callback itself with the recorded request code.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(6, contactOperations().size());
    }
}
