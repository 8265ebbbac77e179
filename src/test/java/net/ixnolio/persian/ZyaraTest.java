package net.ixnolio.persian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ZyaraTest extends AppTestBase {

	static final String SENT = "تحویل موفقیت آمیز بود";

	@Before
	public void cacheDir() {
		// MainActivity makes this folder at app start
		new File(Environment.getExternalStorageDirectory(), "Ixnolio/Persian/.cache").mkdirs();
	}

	static ZyaraActivity launch() {
		return Robolectric.buildActivity(ZyaraActivity.class).setup().get();
	}

	static int count() {
		ZyaraActivity a = launch();
		waitFor(() -> {
			a.onOptionsItemSelected(new RoboMenuItem(R.id.statistics));
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		});
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = d.findViewById(R.id.listStats);
		assertEquals(3, list.getAdapter().getCount());
		d.dismiss();
		return Integer.parseInt(((String) list.getAdapter().getItem(0)).replaceAll("\\D", ""));
	}

	static void submit(ZyaraActivity a, String name, String mail) {
		((EditText) a.findViewById(R.id.name)).setText(name);
		((EditText) a.findViewById(R.id.mail)).setText(mail);
		((EditText) a.findViewById(R.id.ab)).setText("حسن");
		a.findViewById(R.id.zyara_submit).performClick();
	}

	static void register(String name) {
		submit(launch(), name, "user.one@mail.example.com");
		waitFor(() -> SENT.equals(ShadowToast.getTextOfLatestToast()));
	}

	static zyaraSearch search(ZyaraActivity a, String word) {
		a.onOptionsItemSelected(new RoboMenuItem(R.id.search));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.zyara_search_text)).setText(word);
		d.findViewById(R.id.zyara_search_button).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		if (next == null)
			return null;
		assertEquals(word, next.getStringExtra("search_word"));
		return Robolectric.buildActivity(zyaraSearch.class, next).setup().get();
	}

	@Test
	public void registrationRaisesTheStatisticsCountCachedForOffline() {
		int before = count();
		register("زهرا " + System.nanoTime());
		assertEquals(before + 1, count());
		goOffline();
		assertEquals(before + 1, count());
	}

	@Test
	public void offlineAnEmptyCachedStatisticsFileOpensNoDialog() throws Exception {
		new FileWriter(new File(Environment.getExternalStorageDirectory(), "Ixnolio/Persian/.cache/kgn_zyara_statistics.cf")).close();
		goOffline();
		launch();
		settle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void emptyNameOrBadMailIsRefusedAndSendsNothing() {
		int before = count();
		ZyaraActivity a = launch();
		submit(a, " ", "user.one@mail.example.com");
		assertEquals("تتمامی اطلاعات مورد نیاز است", ShadowToast.getTextOfLatestToast());
		for (String mail : new String[] { "user.one@mail", "user one@mail.com", "" }) {
			ShadowToast.reset();
			submit(a, "Ali", mail);
			assertEquals(mail, "فرستادن به ایمیل نادرست است", ShadowToast.getTextOfLatestToast());
		}
		settle();
		assertEquals(before, count());
	}

	@Test
	public void searchListsTheRegisteredName() {
		String id = "" + System.nanoTime(), name = "زهرا " + id;
		register(name);
		zyaraSearch s = search(launch(), "هرا " + id);
		ListView list = s.findViewById(R.id.search_results);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(name, ((TextView) row.findViewById(R.id.zyara_name)).getText().toString());
	}

	@Test
	public void emptyWordStartsNothingAndUnknownWordShowsTheAlert() {
		ZyaraActivity a = launch();
		assertNull(search(a, ""));
		assertEquals("بررسی نام", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		zyaraSearch s = search(a, "nobody" + System.nanoTime());
		View alert = s.findViewById(R.id.no_results_alert);
		waitFor(() -> alert.getVisibility() == View.VISIBLE);
		assertNull(((ListView) s.findViewById(R.id.search_results)).getAdapter());
	}
}
