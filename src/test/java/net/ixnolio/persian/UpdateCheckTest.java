package net.ixnolio.persian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import net.ixnolio.persian.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateCheckTest extends AppTestBase {

	@After
	public void restoreVersion() {
		StubServer.version = "1";
	}

	@Test
	public void newerVersionOffersTheMarketPage() {
		StubServer.version = "2";
		MainActivity activity = NewsListTest.launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=net.ixnolio.persian", market.getDataString());
	}

	@Test
	public void sameVersionOrNoAnswerShowsNothing() {
		for (String version : new String[] { "1", "" }) {
			StubServer.version = version;
			NewsListTest.launch();
			settle();
			assertNull(version, ShadowAlertDialog.getLatestAlertDialog());
		}
	}
}
