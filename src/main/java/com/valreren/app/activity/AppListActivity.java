package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenActionBarActivity;

/**
 * The list of apps, which a tapped notification opens in a multi-app build; its content is not in
 * this program.
 */
public class AppListActivity extends ValrerenActionBarActivity {
}
