/*
 * Checks navigation: the bottom bar on the news, gallery and zyara screens, the live stream
 * screen, the About screen's share and up actions, and the dialog that guards leaving the news
 * screen with back. click taps a view and asserts which activity was started and whether the
 * current one finishes. It returns the started intent, so the next screen can be built from it.
 */
package net.ixnolio.persian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

public class NavigationTest extends AppTestBase {

	/**
	 * finishes is the expected isFinishing value after the tap.
	 */
	static Intent click(Activity activity, int id, Class<?> target, boolean finishes) {
		activity.findViewById(id).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(target.getName(), next.getComponent().getClassName());
		assertEquals(finishes, activity.isFinishing());
		return next;
	}

	@Test
	public void bottomBarOpensEachScreenAndFinishesAllButLive() {
		int[] ids = { R.id.barNews, R.id.barGallery, R.id.barZyara, R.id.barLive };
		Class<?>[] targets = { MainActivity.class, GalleryActivity.class, ZyaraActivity.class, LiveActivity.class };
		for (int i = 0; i < ids.length; i++)
			click(Robolectric.buildActivity(MainActivity.class).setup().get(), ids[i], targets[i], i < 3);
		// Chains screens through the captured intents, so the bar is tested from the gallery and
		// zyara screens too, not only from news.
		Intent gallery = click(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.barGallery, GalleryActivity.class, true);
		Intent zyara = click(Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get(), R.id.barZyara, ZyaraActivity.class, true);
		click(Robolectric.buildActivity(ZyaraActivity.class, zyara).setup().get(), R.id.barNews, MainActivity.class, true);
	}

	@Test
	public void livePlaysTheStreamUnderItsTitle() {
		LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
		assertEquals(activity.getString(R.string.live_title), activity.getActionBar().getTitle());
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.surface_view));
		assertEquals(LiveActivity.LIVE_URL, video.getVideoURIString());
		// START means start() was called on the video view; it does not mean any frames played.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void aboutSharesTheAppAndGoesUpToNews() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.itemAbout)));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();

		assertTrue(about.onOptionsItemSelected(new RoboMenuItem(R.id.itemShare)));
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		// The shared text must hold the store page address for the app's package.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=net.ixnolio.persian"));

		assertTrue(about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		Intent up = shadowOf(about).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		// CLEAR_TOP makes Up return to the existing news screen instead of stacking a new one.
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void backAsksBeforeClosingTheNews() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Not cancelable, so only the two buttons close the dialog.
		assertFalse(shadowOf(dialog).isCancelable());
		// Negative dismisses the dialog and keeps the activity. Idling the looper lets the
		// dismissal run before the checks.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		// Positive on a second dialog finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}
}
