/*
 * Exercises ReadNewsActivity. An item tapped in the news grid opens with its title, text, date and
 * image gallery. The main image toggles a full-size view that back closes, share sends the title
 * and item address, and the same item opens from cache offline. Further tests cover a hidden
 * one-image gallery, cancelling the notification named in the intent, offline opens of unread
 * items, and a failed image download.
 */
package net.ixnolio.persian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class ReadNewsTest extends AppTestBase {

	static ReadNewsActivity open(Intent intent) {
		ReadNewsActivity a = Robolectric.buildActivity(ReadNewsActivity.class, intent).setup().get();
		// Waiting for the gallery adapter waits for the item's load to finish.
		waitFor(() -> ((Gallery) a.findViewById(R.id.readNewsGallery)).getAdapter() != null);
		return a;
	}

	static String text(ReadNewsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void opensTheTappedItemWithItsGalleryFullImageAndShareThenFromCacheOffline() {
		MainActivity main = NewsListTest.launch();
		((GridView) main.findViewById(R.id.persons_listview)).performItemClick(null, 2, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		ReadNewsActivity a = open(intent);
		assertEquals("بارش نخستین برف پاییزی در کوهستان", text(a, R.id.readNewsTitle));
		assertEquals("نخستین برف پاییزی شب گذشته در ارتفاعات بارید و هوا سردتر شد.", text(a, R.id.readNewsText));
		assertEquals("۱۴۰۲/۰۷/۱۵", text(a, R.id.readNewsDate));
		GalleryImageAdapter images = (GalleryImageAdapter) ((Gallery) a.findViewById(R.id.readNewsGallery)).getAdapter();
		// Three image URLs: the adapter split the server's list on its "#end#" marker.
		assertEquals(3, images.Images.length);
		assertTrue(images.Images[2].endsWith("/gallery/3_3.jpg"));

		View full = a.findViewById(R.id.read_news_fullimage_area), scroll = a.findViewById(R.id.readNewsContentScroll);
		a.findViewById(R.id.readNewsImage).performClick();
		assertEquals(View.VISIBLE, full.getVisibility());
		assertEquals(View.GONE, scroll.getVisibility());
		// true means back was consumed only to close the full-size view, not to leave the screen.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, full.getVisibility());
		assertEquals(View.VISIBLE, scroll.getVisibility());

		a.onOptionsItemSelected(new RoboMenuItem(R.id.ItemShare));
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text is the title, a space, a newline, a space, then the item's page address.
		assertEquals("بارش نخستین برف پاییزی در کوهستان \n http://news.example/persian/ir-news/index.php?id=3",
				share.getStringExtra(Intent.EXTRA_TEXT));

		goOffline();
		ReadNewsActivity offline = open(intent);
		// Offline the fields fill in asynchronously, so this waits for the date before reading the
		// text.
		waitFor(() -> !text(offline, R.id.readNewsDate).isEmpty());
		assertEquals("نخستین برف پاییزی شب گذشته در ارتفاعات بارید و هوا سردتر شد.", text(offline, R.id.readNewsText));
	}

	@Test
	public void hidesAOneImageGalleryAndCancelsTheNewsNotification() {
		NewsListTest.launch();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Posts notification 7 so the test can see that opening with newsNOTYID 7 cancels it.
		nm.notify(7, new Notification());
		ReadNewsActivity a = open(new Intent(app(), ReadNewsActivity.class).putExtra("newsID", "4").putExtra("newsNOTYID", 7));
		// Item 4 has a single image, so the gallery and its title are hidden.
		assertEquals(View.GONE, a.findViewById(R.id.readNewsGallery).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.readNewsGalleryTitle).getVisibility());
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void offlineAnUnreadItemOpensTwiceWithItsTitleAndSoDoesAnEmptyCache() throws Exception {
		MainActivity main = NewsListTest.launch();
		goOffline();
		((GridView) main.findViewById(R.id.persons_listview)).performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		for (int i = 0; i < 3; i++) {
			// The third pass adds an empty cache file for news 5, and the title must still show.
			if (i == 2)
				new FileWriter(new File(Environment.getExternalStorageDirectory(), "Ixnolio/Persian/.cache/news/.news_5")).close();
			ReadNewsActivity a = Robolectric.buildActivity(ReadNewsActivity.class, intent).setup().get();
			settle();
			assertEquals(NewsListTest.TITLES[0], text(a, R.id.readNewsTitle));
		}
	}

	@Test
	public void aFailedImageDownloadLeavesNoFile() throws Exception {
		NewsListTest.launch();
		ReadNewsActivity a = open(new Intent(app(), ReadNewsActivity.class).putExtra("newsID", "4"));
		// Runs the download task for an image and blocks until it ends. The failed request must
		// leave no file of that name in the news cache.
		a.new downloadGalleryImage().execute("http://news.example/ar-news/images/main/n104.png").get();
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Ixnolio/Persian/.cache/news/n104.png").exists());
	}
}
