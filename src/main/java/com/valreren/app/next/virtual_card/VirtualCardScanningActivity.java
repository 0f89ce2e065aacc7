/*
 * Starts the scanner when the screen is first created. A scanned code goes to the card screen
 * together with the section id from this screen's own intent.
 */
package com.valreren.app.next.virtual_card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

/**
 * Scans a card's code with the device camera, then opens that card; a cancelled scan just closes.
 */
public class VirtualCardScanningActivity extends AppCompatActivity {
    /**
     * The launcher is registered as a field so that registration happens before the activity
     * starts, as the Activity Result API requires.
     */
    private final ActivityResultLauncher<ScanOptions> scanLauncher = registerForActivityResult(new ScanContract(),
            result -> {
                if (result.getContents() != null) {
                    startActivity(VirtualCardActivity.createIntent(this, result.getContents(),
                            getIntent().getStringExtra("section_id")));
                }
                finish();
            });

    public static Intent createIntent(Context context, String sectionId) {
        return new Intent(context, VirtualCardScanningActivity.class).putExtra("section_id", sectionId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation so that a rotation does not start a second scan; the pending
        // result still reaches the launcher.
        if (savedInstanceState == null) {
            scanLauncher.launch(new ScanOptions().setBeepEnabled(false));
        }
    }
}
