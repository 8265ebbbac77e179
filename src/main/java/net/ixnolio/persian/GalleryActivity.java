/*
 * Shows a photo grid, filled page by page from text fetched over HTTP, with a sliding side menu of
 * albums. getsections fetches the album list, or reads it from a cache file when offline, caches
 * it and builds the menu, whose clicks switch category. getPhotosArchive fetches one page for the
 * category captured when the task is created and caches it under .cache as "gp_" plus that
 * category. If the category still matches when the page arrives, it appends the entries to
 * rowItems and rebuilds the grid adapter. The fields category, rowItems, AllImages and isLoading
 * are shared by click handlers and tasks, so category must be set before a task is built.
 */
package net.ixnolio.persian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("NewApi")
public class GalleryActivity extends Activity {

	GridView gridView;
	private ImageAdapter adpImg;
	Functions core;
	ProgressBar progbar;
	Context context;
	ArrayList<GalleryRows> rowItems;
	String AllImages;
	String response;
	private SlidingMenu menu;
	private boolean menuReady = false;
	String category;
	boolean isLoading = false;
	CacheManager CManager;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same API split as the other screens: the action bar is styled on newer levels, and on
		// older ones requestWindowFeature must precede setContentView.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			Drawable d = getResources().getDrawable(R.drawable.mmbar);
			getActionBar().setBackgroundDrawable(d);
			getActionBar().setTitle(R.string.gallery_title);
			getActionBar().setIcon(R.drawable.ixnolio_logo);
		}else {
		
	    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.photos_gallery_main);
		
        BottomBar getBar = new BottomBar();
        // Wired after setContentView, because getBar looks up the bottom-bar buttons in this
        // layout.
        getBar.getBar(this, this);
		
		// Whether this storage folder exists decides where the section list comes from: if it is
		// missing, a toast is shown and the sections are fetched later from the network.
		File direct = new File(Environment.getExternalStorageDirectory()
				+ "/Ixnolio/Persian");
		// Functions object; core, CManager, context and progbar serve both branches.
		core = new Functions();
		CManager = new CacheManager();
		context = this;
		// progress bar
		progbar = (ProgressBar) findViewById(R.id.galleryGridprogress);
		if (!direct.exists()) {
			Toast.makeText(GalleryActivity.this,
					"\u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0627\u064a\u0646\u062a\u0631\u0646\u062a \u0631\u0627 \u0628\u0631\u0631\u0633\u064a \u0643\u0646\u064a\u062f", Toast.LENGTH_LONG).show();
		} else {

			// The connection is checked on the UI thread here, and checked again inside the tasks.
			if (core.checkConnect(this)) {
				String sectionsUrl = "http://ixnolio.net/ixnolioApps/IxnolioPersian/gallery_sections.php";
				// Async Gallery Menu sections object
				getsections sections = new getsections();
				sections.execute(sectionsUrl);
			} else {
				// load from cache
				String sectionsUrl = ":kgn_photos_sections.cf";
				// Async Gallery Menu sections object
				getsections sections = new getsections();
				// The leading colon makes getsections read kgn_photos_sections.cf from the cache
				// folder, the file its onPostExecute writes after an earlier online fetch.
				sections.execute(sectionsUrl);
			}

		}

		// initialize the rest vars
		gridView = (GridView) findViewById(R.id.photosGalleryMain);
		// This state is reset here because the photo tasks started below read category and append to
		// rowItems.
		rowItems = new ArrayList<GalleryRows>();
		AllImages = "";
		// "0" is the default album; it goes into later load-more URLs as cat=0, and the first page
		// is cached as gp_0.
		category = "0";

		// get NOTY
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt gives 0 when the key is absent, so only a real notification id leads to a
			// cancel.
			int NotiID = extras.getInt("newsNOTYID");
			if (NotiID != 0) {
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.cancel(NotiID);
			}

			// Any extras, even without the notification key, switch to the "temp" category and the
			// latest-photos endpoint. It must be set before the task is constructed, because the
			// task copies category into cat at that moment, so the page is cached as gp_temp.
			category = "temp";
			String galleryUrl = "http://ixnolio.net/ixnolioApps/IxnolioPersian/gallery_last.php";
			// Async Gallery photos object
			getPhotosArchive loadPhotosFromIxnolioDotNet = new getPhotosArchive();
			loadPhotosFromIxnolioDotNet.execute(galleryUrl);

		} else {
			String galleryUrl = "http://ixnolio.net/ixnolioApps/IxnolioPersian/gallery_list.php";

			// Async Gallery photos object
			getPhotosArchive loadPhotosFromIxnolioDotNet = new getPhotosArchive();
			loadPhotosFromIxnolioDotNet.execute(galleryUrl);
		}

		// Without the storage folder the branch above fetched no sections, so they are fetched here.
		if (!direct.exists()) {
			String sectionsUrl = "http://ixnolio.net/ixnolioApps/IxnolioPersian/gallery_sections.php";

			// Async Gallery Menu sections object
			getsections sections = new getsections();
			sections.execute(sectionsUrl);
		}

		// load more event for gallery
		final Button galleryLoadMoreBtn = (Button) findViewById(R.id.galleryLoadMoreBtn);
		galleryLoadMoreBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// isLoading stops a second page request while one is running; it is set back to
				// false at the end of getPhotosArchive.onPostExecute. When offline, nothing starts
				// and the flag stays false.
				if (isLoading == false) {
					if (core.checkConnect(context)) {
						isLoading = true;
						// The offset is the entry count already in AllImages; e.g. after one page
						// holding 20 "#end#"-separated entries, the next request asks for start=20
						// in the current category.
						String galleryUrl = "http://ixnolio.net/ixnolioApps/IxnolioPersian/gallery_list.php?start="
								+ getImagesCount() + "&cat=" + category;

						getPhotosArchive loadPhotosFromIxnolioDotNet = new getPhotosArchive();
						loadPhotosFromIxnolioDotNet.execute(galleryUrl);
					}
				}
			}
		});
		
		gridView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
 
		            // The last grid item is visible when first plus visible equals total; the
		            // nonzero check keeps an empty grid from showing the button, which appears
		            // only while idle and online.
		            if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount!=0)
		            {
		               //user down
		            if (isLoading == false) {
						if(core.checkConnect(context))
                         galleryLoadMoreBtn.setVisibility(View.VISIBLE);
		            } 
		            } else {
		            	//user up
		            	if(galleryLoadMoreBtn.isShown())
		            	galleryLoadMoreBtn.setVisibility(View.INVISIBLE);
		            	}
		            }
		});

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	/*
	 * Async class for getting sections of Gallery from url, or from the cache
	 * file when the name starts with ":"
	 */
	class getsections extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			// A local that hides the activity's response field; it stays "" if the cache file is
			// missing or the request fails.
			String response = "";
			for (String url : urls) {

				if (url.startsWith(":")) {
					try {

						// Removes every colon, not just the first, e.g. ":kgn_photos_sections.cf"
						// becomes "kgn_photos_sections.cf".
						String newUrl = url.replace(":", "");

						File cacheFile = new File(Environment
								.getExternalStorageDirectory()
								+ "/Ixnolio/Persian/.cache", newUrl);
						BufferedReader br = new BufferedReader(new FileReader(
								cacheFile));

						// Only the first line is read, which holds the whole reply because the
						// network branch joins lines without separators before onPostExecute
						// caches it.
						response = br.readLine();
						br.close();
						// An empty file gives null, which stands for no reply.
						if (response == null)
							response = "";
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					DefaultHttpClient client = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(url);
					try {
						HttpResponse execute = client.execute(httpGet);
						InputStream content = execute.getEntity().getContent();
						BufferedReader buffer = new BufferedReader(
								new InputStreamReader(content));
						String s = "";
						while ((s = buffer.readLine()) != null) {
							response += s;
						}
						buffer.close();

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						client.getConnectionManager().shutdown();
					}
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// The reply holds names split by "#y:", then "#ids:", then ids split by "#m:"; e.g.
			// "A#y:B#ids:1#m:2" gives items [A, B] and ids [1, 2], matched by list position.
			String[] items = result.split("#ids:")[0].split("#y:");
			String[] Ids = result.split("#ids:");

			// Fewer than seven section names, including the empty reply after a failure, means
			// nothing is cached and no menu is built, so menuReady stays false.
			if (items.length > 6) {
				try {
					File root = Environment.getExternalStorageDirectory();
					// If external storage is not writable, the cache is silently left as it was
					// and the menu is still built.
					if (root.canWrite()) {
						File cacheFile = new File(root + "/Ixnolio/Persian/.cache",
								"kgn_photos_sections.cf");
						FileWriter writer = new FileWriter(cacheFile);
						BufferedWriter out = new BufferedWriter(writer);
						out.write(result);
						out.close();
					}
				} catch (IOException e) {
					Log.e("Error", "Could not write file " + e.getMessage());
				}

				// Final so the click listener below can read it; the listener takes a position
				// from items, so both arrays must have the same order.
				final String[] Id = Ids[1].split("#m:");

				menuReady = true;
				menu = new SlidingMenu(GalleryActivity.this);
				menu.setMode(1);
				menu.setTouchModeAbove(1);
				menu.setShadowDrawable(R.drawable.shadow);
				menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
				menu.setFadeDegree(0.35f);
				menu.setMenu(R.layout.statistics);
				menu.attachToActivity(GalleryActivity.this, 0);
				menu.setBackgroundResource(R.drawable.sliding_menu);

				ListView listView = (ListView) menu
						.findViewById(R.id.listStats);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getApplicationContext(), R.layout.sidebar_item,
						R.id.list_content, items);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						String albumId = Id[position];
						
						// Position 0 is ignored; only later entries switch the album.
						if (position > 0) {
							progbar.setVisibility(View.VISIBLE);
							// Category is set before the task is built so its cat captures the new
							// album. Emptying AllImages and rowItems starts the grid and the
							// load-more offset over for it.
							category = albumId;
							AllImages = "";
							rowItems = new ArrayList<GalleryRows>();
							
							String galleryUrl = "http://ixnolio.net/ixnolioApps/IxnolioPersian/gallery_list.php?cat="
									+ albumId;
							
							getPhotosArchive loadPhotosFromIxnolioDotNet = new getPhotosArchive();
							loadPhotosFromIxnolioDotNet.execute(galleryUrl);
							// Closes the sliding menu so the grid shows while the new album loads.
							menu.showContent();
						}
					}
				});
			}
		}
	}

	// Async Class for get photos archive
	class getPhotosArchive extends AsyncTask<String, Void, String> {
		// The album this task was started for; category may change while it runs.
		final String cat = category;

		@Override
		protected String doInBackground(String... urls) {

			// Writes the activity's response field, not a local, and resets it at the start of
			// each run.
			response = "";
			
			File cachePhotos = new File(Environment.getExternalStorageDirectory()
					+ "/Ixnolio/Persian/.cache/photos/" + cat);
			if (!cachePhotos.exists()) {
				// mkdir creates only the last folder and returns false without creating anything
				// if .cache/photos is absent.
				cachePhotos.mkdir();
			}
			// When offline, the page comes from the gp_ file for this task's category, or is "" if
			// none was cached.
			if (core.checkConnect(context)) {
				for (String url : urls) {
					DefaultHttpClient client = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(url);
					try {
						HttpResponse execute = client.execute(httpGet);
						InputStream content = execute.getEntity().getContent();
						BufferedReader buffer = new BufferedReader(
								new InputStreamReader(content));
						String s = "";
						while ((s = buffer.readLine()) != null) {
							response += s;
						}
						buffer.close();

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						client.getConnectionManager().shutdown();
					}
				}
			} else {
				// load photo archive from cache
				BufferedReader br = null;
				try {
					File cacheFile = new File(Environment
							.getExternalStorageDirectory()
							+ "/Ixnolio/Persian/.cache", "gp_" + cat);
					// This reads the "gp_" + cat file that onPostExecute writes.
					if (cacheFile.exists()) {
						br = new BufferedReader(new FileReader(cacheFile));
						response = br.readLine();					
						br.close();
						// An empty file gives null, which stands for no photos.
						if (response == null)
							response = "";
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			// Only a non-empty result is written; an empty one leaves that category's cache in place.
			if (!"".equals(result)) try {
				File root = Environment.getExternalStorageDirectory();
				if (root.canWrite()) {
					File cacheFile = new File(root + "/Ixnolio/Persian/.cache",
							 "gp_" + cat);

					FileWriter writer = new FileWriter(cacheFile);
					BufferedWriter out = new BufferedWriter(writer);
					out.write(result);
					out.close();
				}
			} catch (IOException e) {
				Log.e("Error", "Could not write file " + e.getMessage());
			}

			// A page of an album that is no longer picked is cached but not shown.
			if (!cat.equals(category))
				return;
			
			// Entries are separated by "#end#", and each non-empty one becomes a GalleryRows
			// appended to rowItems.
			String[] IMAGES = result.split("#end#");
			// Counted by getImagesCount, so the next load-more starts after these.
			AllImages += result;
			
			// The for-each skips empty pieces, such as the single "" that splitting an empty
			// result gives.
			for (String value : IMAGES) {
				if (value.equals(""))
					continue;
				GalleryRows item = new GalleryRows(value);
				rowItems.add(item);
				
			}

			progbar.setVisibility(View.GONE);

			// A new adapter over the whole rowItems list, so the grid shows every page loaded for
			// this category so far.
			adpImg = new ImageAdapter(context, R.layout.gridview_photo_item,
					rowItems);
			gridView.setAdapter(adpImg);

			// Re-enables load-more; a stale page returns before reaching this line.
			isLoading = false;
		}
	}

	// Sliding Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gallery_albums, menu);
		// Both menu resources go into the same menu, and their items are handled together in
		// onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection

		switch (item.getItemId()) {
		case R.id.ItemAlbums:
			// Before getsections has built the menu, the Albums item does nothing but is still
			// reported as handled.
			if (menuReady == true)
				menu.showMenu();
			break;
		case R.id.itemAbout:
			Intent intent1 = new Intent(GalleryActivity.this,
					AboutActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			break;     case R.id.itemSetting:
			Intent intentSetting = new Intent(GalleryActivity.this,
					setting.class);
			intentSetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentSetting);
			break;
		case R.id.itemMoreApps:
			Intent browserIntent2 = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:Ixnolio"));
			startActivity(browserIntent2);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While the side menu is open, any key press closes it and is consumed, so back then
		// closes the menu instead of opening the exit dialog.
		if (menuReady == true) {
			if (menu.isMenuShowing()) {
				menu.showContent();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private int getImagesCount() {
		
		// Counts by splitting, e.g. "a#end#b#end#" gives 2 because trailing empty pieces are
		// dropped; an empty AllImages gives 1, since splitting "" returns one empty string.
		String[] imgs = AllImages.split("#end#");
		return imgs.length;
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation instead of closing at once; setCancelable(false) means only
		// the two buttons dismiss the dialog, and the negative button, having no listener, just
		// closes it.
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
		builderSingle.setMessage("\u0627\u064a\u0627 \u0645\u064a\u062e\u0648\u0627\u0647\u064a\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0631\u0627 \u0628\u0628\u0646\u062f\u064a\u062f\u061f")
				.setCancelable(false)
				.setPositiveButton("\u0628\u0644\u064a", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						GalleryActivity.this.finish();
					}
				}).setNegativeButton("\u062e\u064a\u0631", null).show();

	}
	
	   @Override
	    protected void onRestart() {
	        super.onRestart();
	      
	    }
}
