package net.ixnolio.persian.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import net.ixnolio.persian.MainActivity;
import net.ixnolio.persian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part of a start: starts the stub server, launches MainActivity under Robolectric as
 * the phone's launcher would, and prints what the screen shows. Run it with the README's launcher
 * command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		StubServer.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.persons_listview);
		for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("== " + activity.getActionBar().getTitle() + " ==");
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			System.out.println(grid.getAdapter().getItem(i));
		}
	}
}
