/*
 * Checks the news grid. Five items load from the stub server in server order and their images land
 * in the image cache. An offline start then rebuilds the same list from the cache.
 */
package net.ixnolio.persian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsListTest extends AppTestBase {

	/**
	 * The first two titles in list order. The other test classes compare against them too.
	 */
	static final String[] TITLES = { "آغاز سال تحصیلی دانشگاه‌ها", "نمایشگاه \"صنایع دستی\" در موزه ملی" };

	static MainActivity launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A set adapter means the list task has finished and bound its rows.
		waitFor(() -> ((GridView) activity.findViewById(R.id.persons_listview)).getAdapter() != null);
		return activity;
	}

	static String titleAt(MainActivity activity, int i) {
		ListAdapter adapter = ((GridView) activity.findViewById(R.id.persons_listview)).getAdapter();
		return ((RowItem) adapter.getItem(i)).getTitle();
	}

	@Test
	public void showsTheNewsTitlesInOrderThenTheCachedListOffline() {
		MainActivity activity = launch();
		assertEquals(5, ((GridView) activity.findViewById(R.id.persons_listview)).getAdapter().getCount());
		assertEquals(TITLES[0], titleAt(activity, 0));
		assertEquals(TITLES[1], titleAt(activity, 1));
		File image = new File(Environment.getExternalStorageDirectory(), "Ixnolio/Persian/.cache/images/n105.jpg");
		// ImageLoader writes to a .part file and renames it only after a full download, so this
		// file existing means the image is complete on disk.
		waitFor(image::exists);

		goOffline();
		MainActivity offline = launch();
		assertEquals(5, ((GridView) offline.findViewById(R.id.persons_listview)).getAdapter().getCount());
		assertEquals(TITLES[1], titleAt(offline, 1));
		assertTrue(image.exists());
	}
}
