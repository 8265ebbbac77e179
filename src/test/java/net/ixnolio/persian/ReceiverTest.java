/*
 * Checks the connectivity receiver's notifications. A connectivity broadcast makes it notify the
 * newest news and, per the settings, new photos. The .notify markers in the cache decide what
 * counts as new, tapping a notification opens the item and cancels it, and offline nothing is
 * posted. broadcast sends the intent and advances the main looper so delayed work runs.
 */
package net.ixnolio.persian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class ReceiverTest extends AppTestBase {

	static List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	static String text(Notification n) {
		// String.valueOf turns a missing text into "null", so the equals checks do not throw.
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	static void broadcast() {
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// Advances the fake clock six seconds so work posted with a shorter delay runs.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
	}

	@Test
	public void notifiesTheNewestNewsOnceAndOpeningItCancelsTheNotification() {
		File cache = new File(Environment.getExternalStorageDirectory(), "Ixnolio/Persian/.cache");
		new File(cache, "news/.notify").mkdirs();
		new File(cache, "photos/.notify").mkdirs();
		// photos off: both notifications take a random id in 65..80 and may replace each other
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("noti_photos", false).commit();
		broadcast();
		waitFor(() -> !notifications().isEmpty());
		// settle lets the remaining tasks end, so the single notification is not just the first of
		// several.
		settle();
		assertEquals(1, notifications().size());
		assertEquals(NewsListTest.TITLES[0], text(notifications().get(0)));

		// The saved intent of the PendingIntent shows where a tap leads.
		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(ReadNewsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("5", open.getStringExtra("newsID"));
		// Creating the activity alone is enough to cancel the notification.
		Robolectric.buildActivity(ReadNewsActivity.class, open).setup();
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void notifiesWithoutTheNotifyFolderAndEachPhotoOpensItsOwnAlbum() throws Exception {
		File cache = new File(Environment.getExternalStorageDirectory(), "Ixnolio/Persian/.cache");
		// Only the news folder exists, without its .notify folder, and the news notification must
		// still come.
		new File(cache, "news").mkdirs();
		new File(cache, "photos/.notify").mkdirs();
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("noti_photos", false).commit();
		broadcast();
		waitFor(() -> !notifications().isEmpty());
		assertEquals(NewsListTest.TITLES[0], text(notifications().get(0)));

		// photos 19 (album 4) and 20 (album 1) come after the marker of photo 18
		new FileWriter(new File(cache, "photos/.notify/18cf")).close();
		// News off and photos on, so the next broadcast notifies photos only.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("noti_news", false)
				.putBoolean("noti_photos", true).commit();
		broadcast();
		waitFor(() -> notifications().stream().anyMatch(n -> text(n).equals("ساحل بندر انزلی")));
		Notification last = notifications().stream().filter(n -> text(n).equals("ساحل بندر انزلی")).findFirst().get();
		// Photo 20 belongs to album 1, so its notification opens that album.
		assertEquals("1", shadowOf(last.contentIntent).getSavedIntent().getStringExtra("photosID"));
	}

	@Test
	public void settingsSwitchOffNewsLeavingPhotosAndNothingComesOffline() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.itemSetting);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(setting.class.getName(), intent.getComponent().getClassName());
		setting screen = Robolectric.buildActivity(setting.class, intent).setup().get();
		CheckBoxPreference news = (CheckBoxPreference) screen.findPreference("noti_news");
		assertTrue(news.isChecked());
		assertTrue(((CheckBoxPreference) screen.findPreference("noti_photos")).isChecked());
		// Clicking the first row turns the news switch off in the default shared preferences.
		screen.getListView().performItemClick(null, 0, 0);
		assertEquals(false, PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("noti_news", true));

		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after the offline check.
		NetworkInfo online = cm.getActiveNetworkInfo();
		goOffline();
		broadcast();
		settle();
		// With no active network the receiver posts nothing.
		assertTrue(notifications().isEmpty());

		shadowOf(cm).setActiveNetworkInfo(online);
		broadcast();
		waitFor(() -> !notifications().isEmpty());
		settle();
		// Only the photo notification comes, since news was switched off above.
		assertEquals(1, notifications().size());
		assertEquals("ساحل بندر انزلی", text(notifications().get(0)));
	}
}
