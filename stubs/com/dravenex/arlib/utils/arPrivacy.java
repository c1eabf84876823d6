/*
 * Stand-in for arPrivacy of the maker's own library (arlib), which no registry serves: the
 * privacy consent dialog that PhotoEffects shows, written from its callers. The ad part is not
 * rebuilt: the ad id and layout id are only kept, nothing is fetched or shown.
 */
package com.dravenex.arlib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

public class arPrivacy {

	/** Key of the "don't ask again" choice in the activity's preferences */
	static final String DONT_ASK_AGAIN = "privacy_dont_ask_again";

	private Activity activity;
	private String url;
	private String ad_id;
	private int ad_layout_id;

	public arPrivacy(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	public void setAdID(String id) {
		ad_id = id;
	}

	public void setAdLayoutID(int id) {
		ad_layout_id = id;
	}

	/**
	 * Shows the consent dialog, unless "don't ask again" was accepted before and always is false.
	 * Accept keeps the check box's state, Info opens the privacy page, Exit finishes the activity.
	 */
	public void ShowDialog(int title, int text, int dontAskAgain, int accept, int info, int exit, boolean always) {
		final SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		if (!always && prefs.getBoolean(DONT_ASK_AGAIN, false))
			return;

		final CheckBox check = new CheckBox(activity);
		check.setText(dontAskAgain);
		check.setChecked(prefs.getBoolean(DONT_ASK_AGAIN, false));

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(false);
		builder.setTitle(title);
		builder.setMessage(text);
		builder.setView(check);
		builder.setPositiveButton(accept, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean(DONT_ASK_AGAIN, check.isChecked()).apply();
			}
		});
		builder.setNeutralButton(info, null);
		builder.setNegativeButton(exit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();

		// Info opens the page and leaves the dialog up, as no choice was made yet
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}
}
