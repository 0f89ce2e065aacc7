/*
 * Shows a contact card looked up by the code in the launching intent and lets the user save it to
 * the device contacts. onCreate wires the views and observes a view model: a delivered card fills
 * the rows and loads its photo, and an error flag brings up a not-found alert. The photo is
 * displayed and, separately, preloaded so its bitmap can be turned into JPEG bytes kept in
 * photoBytes for the contact entry. Saving needs the write-contacts permission; when it is
 * missing, the screen asks for it and saves once it is granted. The success, error, not-found and
 * no-connection alerts close the screen when dismissed.
 */
package com.valreren.app.next.virtual_card;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import helpers.ThemeProvider;
import helpers.ApiConfig;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.AttendeeFormField;
import com.valreren.app.next.ui.ButtonView;
import com.valreren.app.next.ui.ProgressBar;
import com.valreren.app.utils.FlurryTools;
import com.valreren.app.utils.UITools;

import java.io.ByteArrayOutputStream;

import virtualcard.CalendarContacts;
import virtualcard.VirtualCardViewModel;

public class VirtualCardActivity extends ValrerenActionBarActivity {

    /**
     * JPEG bytes of the card photo, filled by the preload in loadPhoto. It stays null if there is
     * no photo, if the photo has not loaded yet or if it is not a bitmap, and null is then passed
     * to the contact insert.
     */
    private byte[] photoBytes = null;
    private View successView;
    private View notFoundView;
    private View loadingView;

    /**
     * Card last delivered by the view model. The save button and the permission callback both save
     * this one.
     */
    private VirtualCard card;

    private void saveContact(VirtualCard card) {
        try {
            AppEvent appEvent = valrerenContext.getCurrentAppEvent();
            // Without a current event, the app's own title names where the contact was met.
            String eventName = appEvent != null ? appEvent.name : valrerenContext.getApp().title;
            // Logs the save with the card code and, when known, the event id.
            FlurryTools.logEvent("Add vcard", FlurryTools.getParams(getCardCode(), "add_virtual_card",
                    "", appEvent != null ? appEvent.id : null));
            String successText = String.format(getString(R.string.vcard_success),
                    eventName);
            // The event name is passed along with the card fields. photoBytes holds whatever the
            // preload had produced by the time of the tap.
            CalendarContacts.insert(this, card.name,
                    card.title, card.company,
                    card.email, card.telephone, photoBytes,
                    eventName);
            UITools.alertUser(this, successText, true, this::onSuccessDismissed, null, getString(R.string.ok));
        } catch (RemoteException | OperationApplicationException e) {
            // A contacts-provider failure shows a retry-labelled alert, whose dismissal still
            // closes the screen.
            UITools.alertUser(this, getString(R.string.vcard_error), true, this::onErrorDismissed, null, getString(R.string.retry));
        }
    }

    private void loadPhoto(ImageView photoImageView, VirtualCard card) {
        // 150 dp converted to pixels; the preload is resized to that square.
        final int photoSizePx = ApiConfig.toPx(this, 150);
        Glide.with(this)
                .load(card.getPhotoOrDefault().getMediumRect())
                .override(photoSizePx, photoSizePx)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
                        // Returning false leaves Glide's own failure handling in place, and
                        // photoBytes keeps its previous value.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
                        // Only bitmap-backed drawables are encoded, at JPEG quality 100. Returning
                        // true tells Glide this listener handled the result.
                        if (resource instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            photoBytes = stream.toByteArray();
                        }
                        return true;
                    }
                })
                .preload();

        // The visible image is loaded separately, with the default rounded avatar drawable and
        // both photo URLs passed in.
        ApiConfig.loadImage(this,
                AppCompatResources.getDrawable(this, R.drawable.default_avatar_rounded),
                card.getPhotoOrDefault().getFull(),
                card.getPhotoOrDefault().getMediumRect(),
                photoImageView, 100, 2, false);
    }

    private void setupSaveButton() {
        ButtonView saveButton = findViewById(R.id.saveButton);
        saveButton.applyStyle(ThemeProvider.getCurrent());
        // Set after applyStyle, so white replaces the theme's text colour.
        saveButton.setTextColor(Color.WHITE);
        saveButton.setOnClickListener(this::onSaveClicked);
    }

    /**
     * With CLEAR_TOP, if this activity is already in the task, the activities above it are closed.
     * getCardCode reads the code back under the same key.
     */
    public static Intent createIntent(Context context, String code, String sectionId) {
        Intent intent = new Intent(context, VirtualCardActivity.class);
        intent.putExtra("LeadActivity.EXTRA_CODE", code);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("section_id", sectionId);
        return intent;
    }

    /**
     * Returns the title of the first app form field whose name matches, or the default when none
     * does. This lets the company row use the app's own label.
     */
    private String findFieldTitle(String fieldName, String defaultValue) {
        for (AttendeeFormField field : valrerenContext.getApp().getAttendeeFormFields()) {
            if (field.field_name.equals(fieldName)) {
                return field.title;
            }
        }
        return defaultValue;
    }

    private void onSaveClicked(View v) {
        // With the permission granted, the save runs at once. Otherwise a rationale alert appears
        // if the system says one is due. If not, the permission is requested with
        // VCARD_PERMISSION_RQ and onRequestPermissionsResult completes the save.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            saveContact(card);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS)) {
                UITools.permissionRationaleAlert(this, getString(R.string.vcard_permission));
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.WRITE_CONTACTS},
                        VCARD_PERMISSION_RQ);
            }
        }
    }

    private void showCard(DataView nameDataView, DataView companyDataView,
                          DataView emailDataView, DataView telephoneDataView,
                          ImageView photoImageView, VirtualCard card) {
        // A null card changes nothing, so the loading view stays up. The title row stays hidden,
        // but card.title is still written into the saved contact.
        if(card != null) {
            showCardView();
            this.card = card;
            nameDataView.setLabel(getString(R.string.name));
            nameDataView.setText(card.name);
            companyDataView.setLabel(findFieldTitle("company", getString(R.string.company)));
            companyDataView.setText(card.company);
            emailDataView.setLabel(getString(R.string.email));
            emailDataView.setText(card.email);
            telephoneDataView.setLabel(getString(R.string.telephone));
            telephoneDataView.setText(card.telephone);
            loadPhoto(photoImageView, card);
        }
    }

    private void onLookupResult(Boolean isError) {
        // Only a true flag acts; false is ignored.
        if(isError) {
            showNotFound();
        }
    }

    /**
     * Hides the card and the spinner and shows an alert. The not-found view itself is left as it
     * was.
     */
    private void showNotFound() {
        successView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        UITools.alertUser(this, getString(R.string.vcard_not_found), true,
                this::onNotFoundDismissed, null, getString(R.string.ok));
    }

    private void showCardView() {
        successView.setVisibility(View.VISIBLE);
        notFoundView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_virtual_card_virtual_card);

        setTitle(getSection().name);

        successView = findViewById(R.id.leadSuccessView);
        notFoundView = findViewById(R.id.leadNotFoundView);
        loadingView = findViewById(R.id.loadingView);

        ((ProgressBar) findViewById(R.id.progressBarView)).applyStyle(ThemeProvider.getCurrent());

        ImageView photoImageView = findViewById(R.id.photoImageView);
        DataView nameDataView = findViewById(R.id.nameDataView);
        DataView companyDataView = findViewById(R.id.companyDataView);
        DataView titleDataView = findViewById(R.id.titleDataView);
        // The title row is hidden for every card.
        titleDataView.setVisibility(View.GONE);
        DataView emailDataView = findViewById(R.id.emailDataView);
        DataView telephoneDataView = findViewById(R.id.telephoneDataView);

        setupSaveButton();

        VirtualCardViewModel viewModel = new ViewModelProvider(this).get(VirtualCardViewModel.class);

        // A delivered card fills the rows; an error flag leads to the not-found alert.
        viewModel.getVirtualCard().observe(this, (card) ->
                        showCard(nameDataView, companyDataView, emailDataView,
                                telephoneDataView, photoImageView, card) );

        viewModel.getErrorState().observe(this, this::onLookupResult );

        // Offline, no lookup starts, and the alert closes the screen once dismissed.
        if(ApiConfig.isConnected(this)) {
            viewModel.loadCard(getCardCode());
        }
        else {
            UITools.alertUser(this, getString(R.string.error_no_connection), true,
                    this::onNoConnectionDismissed, null);
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches to find the answer for the contacts
     * permission.
     */
    private static final int VCARD_PERMISSION_RQ = 3000;

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant under this request code, read from the first result, retries the save. A
        // denial does nothing further.
        if(requestCode == VCARD_PERMISSION_RQ && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveContact(card);
        }
    }

    private String getCardCode() {
        // Code stored by createIntent under the same key; null if the activity was launched
        // without it.
        return getIntent().getStringExtra("LeadActivity.EXTRA_CODE");
    }

    /**
     * This handler and the three below each just close the screen.
     */
    private void onSuccessDismissed(DialogInterface dialog, int which) {
        finish();
    }

    private void onErrorDismissed(DialogInterface dialog, int which) {
        finish();
    }

    private void onNoConnectionDismissed(DialogInterface dialog, int which) {
        finish();
    }

    private void onNotFoundDismissed(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
