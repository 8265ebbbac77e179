/*
 * Checks the photo gallery grid against the stub server. The first page holds six thumbnails,
 * newest first, and load more adds six more. An album picked from the sliding menu list shows only
 * its photos, and offline starts fall back to the cached first page or show nothing. launch
 * prepares the storage folders and waits for the first page; names turns each grid item into its
 * image file name for comparison with thumbs.
 */
package net.ixnolio.persian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GalleryTest extends AppTestBase {

	static GalleryActivity launch() {
		// Creates the storage folders first. The firstStart test covers a start without them.
		new File(Environment.getExternalStorageDirectory(), "Ixnolio/Persian/.cache/photos").mkdirs();
		new File(Environment.getExternalStorageDirectory(), "Ixnolio/Persian/photos").mkdirs();
		GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		// One page is six photos, so a count of six means the first load has finished.
		waitFor(() -> names(a).size() == 6);
		return a;
	}

	static List<String> names(GalleryActivity a) {
		List<String> names = new ArrayList<>();
		ListAdapter adapter = ((GridView) a.findViewById(R.id.photosGalleryMain)).getAdapter();
		// A null adapter, before the first load, gives an empty list instead of a crash.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			names.add(new Functions().getImageName(((GalleryRows) adapter.getItem(i)).getUrl()));
		return names;
	}

	static List<String> thumbs(int... ids) {
		List<String> names = new ArrayList<>();
		for (int id : ids)
			names.add("t" + id + ".jpg");
		return names;
	}

	@Test
	public void showsNewestPageThenLoadsMoreThenAnAlbum() {
		GalleryActivity a = launch();
		assertEquals(thumbs(20, 19, 18, 17, 16, 15), names(a));
		a.findViewById(R.id.galleryLoadMoreBtn).performClick();
		waitFor(() -> names(a).size() > 6);
		assertEquals(thumbs(20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9), names(a));

		waitFor(() -> a.getWindow().getDecorView().findViewById(R.id.listStats) != null);
		ListView albums = a.getWindow().getDecorView().findViewById(R.id.listStats);
		assertEquals("طبیعت ایران", albums.getAdapter().getItem(1));
		// Picking the first album entry keeps all twelve loaded photos.
		albums.performItemClick(null, 0, 0);
		settle();
		assertEquals(12, names(a).size());
		// an album picked while a further page still loads shows that album alone
		a.findViewById(R.id.galleryLoadMoreBtn).performClick();
		albums.performItemClick(null, 1, 1);
		waitFor(() -> names(a).size() == 4);
		settle();
		assertEquals(thumbs(20, 15, 2, 1), names(a));
		// Counts the SlidingMenu children of the content view. The menu must be attached exactly
		// once after paging and album changes.
		ViewGroup content = a.findViewById(android.R.id.content);
		int menus = 0;
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof SlidingMenu)
				menus++;
		assertEquals(1, menus);
	}

	@Test
	public void firstStartBeforeTheStorageFolderShowsTheNewestPage() {
		GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		waitFor(() -> names(a).size() == 6);
		assertEquals(thumbs(20, 19, 18, 17, 16, 15), names(a));
	}

	@Test
	public void offlineShowsTheCachedPageAndLoadsNoMore() {
		launch();
		// The online launch fills the cache. The offline launch must show that cached page and
		// ignore load more.
		goOffline();
		GalleryActivity a = launch();
		a.findViewById(R.id.galleryLoadMoreBtn).performClick();
		settle();
		assertEquals(thumbs(20, 19, 18, 17, 16, 15), names(a));
	}

	@Test
	public void offlineOpensTwiceBeforeAnyPageWasCachedThenWithAnEmptyCache() throws Exception {
		MainActivity main = NewsListTest.launch();
		goOffline();
		main.findViewById(R.id.barGallery).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		for (int i = 0; i < 3; i++) {
			// On the third pass an empty page-0 cache file exists, which must give the same empty
			// grid as no cache.
			if (i == 2)
				new FileWriter(new File(Environment.getExternalStorageDirectory(), "Ixnolio/Persian/.cache/gp_0")).close();
			GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
			// A hidden progress bar marks the end of the load attempt, even when there is nothing
			// to show.
			waitFor(() -> a.findViewById(R.id.galleryGridprogress).getVisibility() == View.GONE);
			assertEquals(0, names(a).size());
		}
	}
}
