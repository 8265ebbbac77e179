/*
 * Drives GalleryPhotoActivity against the stub server. A photo opened from the gallery grid is
 * saved under the photos folder, shared through that file's URI and shown again from the file
 * offline. A photo that cannot be fetched raises the error toast and leaves no file.
 */
package net.ixnolio.persian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GalleryPhotoTest extends AppTestBase {

	/**
	 * Toast text the activity shows when a photo download fails.
	 */
	static final String ERROR = "خطا در دانلود عکس رخ داده است";

	/**
	 * setup() runs the lifecycle through resume, so the photo's download has already been started
	 * when this returns.
	 */
	static GalleryPhotoActivity open(Intent intent) {
		return Robolectric.buildActivity(GalleryPhotoActivity.class, intent).setup().get();
	}

	static ImageView image(GalleryPhotoActivity a) {
		return a.findViewById(R.id.gallery_photo_mainphoto);
	}

	@Test
	public void opensTheTappedPhotoSavesAndSharesItThenShowsItOffline() throws Exception {
		GalleryActivity gallery = GalleryTest.launch();
		GridView grid = gallery.findViewById(R.id.photosGalleryMain);
		// Item 1 of the newest page is photo 19. Tapping it starts the photo screen with the
		// intent captured below.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.gridviewItemPhoto).performClick();
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		GalleryPhotoActivity a = open(intent);
		File file = new File(Environment.getExternalStorageDirectory(), "Ixnolio/Persian/photos/19.jpg");
		waitFor(() -> image(a).getDrawable() != null);
		assertEquals("چهارشنبه‌سوری", ((TextView) a.findViewById(R.id.gallery_photo_title)).getText().toString());
		assertTrue(file.length() > 0);
		// In the share button's parent row, the label is child 1.
		ViewGroup shareWithWord = (ViewGroup) a.findViewById(R.id.gallery_photo_share).getParent();
		assertEquals("اشتراک عکس", ((TextView) shareWithWord.getChildAt(1)).getText().toString());
		a.findViewById(R.id.gallery_photo_share).performClick();
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(file.getCanonicalFile(), new File(stream.getPath()).getCanonicalFile());

		// Offline, the same intent must show the saved file with no toast. Photo 18, not opened in
		// this test, must then end in the error toast.
		goOffline();
		GalleryPhotoActivity saved = open(intent);
		settle();
		assertNotNull(image(saved).getDrawable());
		assertNull(ShadowToast.getTextOfLatestToast());
		open(new Intent(app(), GalleryPhotoActivity.class).putExtra("photoPath", "http://ixnolio.net/p/t18.jpg"));
		waitFor(() -> ERROR.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNameWithASpaceIsAskedForAndAFailedDownloadLeavesNoFile() throws Exception {
		File photos = new File(Environment.getExternalStorageDirectory(), "Ixnolio/Persian/photos");
		photos.mkdirs();
		GalleryPhotoActivity a = open(new Intent(app(), GalleryPhotoActivity.class).putExtra("photoPath", "http://ixnolio.net/p/t1 8.jpg"));
		waitFor(() -> ERROR.equals(ShadowToast.getTextOfLatestToast()));
		// Runs the download task directly and blocks on get() until it ends, so the check below
		// sees the final state of the folder.
		a.new downloadGalleryImage().execute("http://ixnolio.net/ixnolioApps/IxnolioPersian/photos/18.png").get();
		assertFalse(new File(photos, "18.png").exists());
	}
}
