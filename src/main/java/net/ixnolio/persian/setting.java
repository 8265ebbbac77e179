package net.ixnolio.persian;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: the news and photo notification switches that Receiver reads.
 */
public class setting extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
