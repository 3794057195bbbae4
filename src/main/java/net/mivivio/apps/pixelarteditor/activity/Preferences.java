package net.mivivio.apps.pixelarteditor.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import net.mivivio.app.pixelarteditor.R;

/**
 * Shows the editor's preferences; the editor reapplies them when this screen returns.
 */
public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All entries come from the pref XML resource, and this screen has no logic of its own.
		addPreferencesFromResource(R.xml.pref);
	}
}
