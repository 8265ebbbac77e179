/*
 * Plays the fixed live stream in a VideoView with standard media controls, starting as soon as the
 * activity is created.
 */
package net.ixnolio.persian;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the live broadcast stream in the videoplayer layout.
 */
public class LiveActivity extends Activity {

	/**
	 * Package-visible so tests can compare it with the URI the video view was given.
	 */
	static final String LIVE_URL = "http://ixnolio.net/ixnolioApps/IxnolioPersian/live.m3u8";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setTitle(R.string.live_title);
		setContentView(R.layout.videoplayer);

		VideoView videoView = (VideoView) findViewById(R.id.surface_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(LIVE_URL));
		videoView.requestFocus();
		videoView.start();
	}
}
