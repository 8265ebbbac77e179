/*
 * Polls a server for new news items and new gallery photos and posts a system notification for
 * each item not yet seen. When a broadcast arrives and a network is active, a main-thread Handler
 * runs a Runnable after six seconds that starts a news task and a photos task, then reposts
 * itself. Each task splits the reply on "#y:" and uses a marker file named after the item id plus
 * "cf" in a ".notify" folder to remember what was already notified. A new id clears that folder,
 * writes the marker, posts the notification and starts another check. Two shared flags, set in
 * onPreExecute and cleared in onPostExecute, keep the loop from starting a second task of the same
 * kind while one is running.
 */
package net.ixnolio.persian;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Receiver extends BroadcastReceiver {

	/**
	 * prefs and context are set in onReceive and read later by the Runnable and by both tasks'
	 * onPostExecute, so they must be assigned before makeNotification schedules anything.
	 */
	private SharedPreferences prefs;
	private Context context;
	/**
	 * Id of the last photo notified, read back from the marker file name in the photos ".notify"
	 * folder. It is reset to "" at each photos check, so an empty folder leads to the request
	 * without a lastid parameter.
	 */
	private String LastId = null;
	/**
	 * Each flag is true from its task's onPreExecute until its onPostExecute, and the Runnable
	 * starts no task of that kind while its flag is set.
	 */
	private boolean newsNotifyInWork = false;
	private boolean photosNotifyInWork = false;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		context = ctx;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Without an active network nothing is scheduled for this broadcast.
		if (isNetworkConnected(ctx)) {
			makeNotification(ctx);
		}
	}

	public void makeNotification(final Context ctx) {
		try {
			// Handler() binds to the looper of the calling thread, which for onReceive is the main
			// thread, so run() and the tasks' execute calls happen there.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					// check whether news notifications are enabled
					if (prefs.getBoolean("noti_news", true)) {
						// The news check also needs the news cache directory to exist; without it
						// news is skipped even when enabled.
						File directNews = new File(Environment
								.getExternalStorageDirectory()
								+ "/Ixnolio/Persian/.cache/news");
						if (directNews.exists()) {
							if (!newsNotifyInWork) {
								DownloadWebPageTask task = new DownloadWebPageTask();
								task.execute("http://ixnolio.net/ixnolioApps/IxnolioPersian/news_last.php");
							}
						}
					}

					// startPhotosCheck
					if (prefs.getBoolean("noti_photos", true)) {
						if (!photosNotifyInWork)
							startPhotosCheck();
					}

					// run the check again
					handler.postDelayed(this, 1);
				}
			}, 6000);
		} catch (Exception e) {
			// Only exceptions thrown while scheduling land here; exceptions inside run() are not
			// caught by this block.
			Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Derives the last notified photo id from the marker file and asks the server for photos after
	 * it. Example: a folder holding only "123cf" gives LastId "123" and the request
	 * "...gallery_new.php?lastid=123". If the ".notify" folder does not exist, no request is made.
	 */
	private void startPhotosCheck() {
		LastId = "";
		File directPhotos = new File(Environment
				.getExternalStorageDirectory()
				+ "/Ixnolio/Persian/.cache/photos/.notify");
		if (directPhotos.exists()) {
			String sdcard = Environment.getExternalStorageDirectory()
					+ "/Ixnolio/Persian/.cache/photos/.notify";
			File fileList = new File(sdcard);
			if (fileList != null) {
				File[] filenames = fileList.listFiles();

				// getPhotos.onPostExecute clears the folder before writing a marker, so normally
				// one file is listed; with several, the last one listed wins.
				for (File file : filenames) {
					LastId = file.getName();
					// replace removes every "cf" in the name, not only the suffix; "45cf" becomes
					// "45".
					LastId = LastId.replace("cf", "");

				}
			}

			getPhotos taskPhotos;

			// begin new check for photos
			taskPhotos = new getPhotos();

			if (!LastId.isEmpty()) {

				taskPhotos
						.execute("http://ixnolio.net/ixnolioApps/IxnolioPersian/gallery_new.php?lastid="
								+ LastId);
			} else {
				taskPhotos
						.execute("http://ixnolio.net/ixnolioApps/IxnolioPersian/gallery_new.php");
			}

		}
	}

	/**
	 * Compares canonical paths, so "." and ".." are resolved first; an id such as "../x" that
	 * would place the marker outside the folder gives false. Adding the separator to the base
	 * means a sibling like "/s/notify2" does not match a folder "/s/notify". Example: folder
	 * "/s/n", file "/s/n/5cf" gives base "/s/n/" and true. An IOException gives false, so no
	 * notification is posted.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection, which returns false.
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null) {
			return network.isAvailable();
		}
		return false;
	}

	/**
	 * Fetches the latest news reply in the form "id#y:title" and notifies it once.
	 */
	class DownloadWebPageTask extends AsyncTask<String, Void, String> {

		private BufferedWriter out;

		@Override
		protected void onPreExecute() {
			// Set as the task is started, so the loop queues no second one meanwhile.
			newsNotifyInWork = true;
		}

		@Override
		protected String doInBackground(String... urls) {
			String response = "";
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
						// Line breaks are dropped, so a reply "7#y:\nTitle" becomes "7#y:Title".
						response += s;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			newsNotifyInWork = false;
			// Trimming keeps surrounding whitespace out of the id and title; "12#y:Title\n" gives
			// ["12", "Title"].
			String n = result.trim();
			File direct = new File(Environment.getExternalStorageDirectory()
					+ "/Ixnolio");
			// The base folder must exist; otherwise the reply is dropped.
			if (direct.exists()) {

				String[] items = n.split("#y:");
				// A reply without the separator, with extra separators, or ending in "#y:" (split
				// drops trailing empty parts, so "12#y:" gives one part) does nothing.
				if (items.length == 2) { // 0 = News id , 1 = New Title

					File notifyDir = new File(Environment
							.getExternalStorageDirectory()
							+ "/Ixnolio/Persian/.cache/news/.notify");
					// For id 12 the marker is "12cf"; its existence means this news was already
					// notified.
					File log = new File(notifyDir, items[0]
							+ "cf");
					// The exists check is what ends the chain of tasks started below, once the
					// reply's id already has a marker.
					if (isInsideFolder(notifyDir, log) && !log.exists()) {

						// remove all files and write new file
						String sdcard = Environment.getExternalStorageDirectory()
								+ "/Ixnolio/Persian/.cache/news/.notify";
						File fileList = new File(sdcard);
						// A missing folder would list as null; it is made so the marker can be written.
						if (fileList.isDirectory() || fileList.mkdirs()) {
							File[] filenames = fileList.listFiles();

							for (File file : filenames) {
								// Only the newest marker is kept, so a reply repeating an older id
								// after a newer one notifies again.
								file.delete();
							}
						}

						// write log
						try {
							out = new BufferedWriter(new FileWriter(
									log.getAbsolutePath(), false));
							// Only the file name is read back; the date content is not used.
							out.write(new Date().toString());
							out.write(" : " + "\n");
							out.close();
						} catch (Exception e) {
							// Without its marker this news would be notified again at every check.
							return;
						}
						// finish write log
						CharSequence text = items[1];

						// Notification
						NotificationCompat.Builder nb = new NotificationCompat.Builder(
								context);
						nb.setContentTitle("أخبار الحرم");
						nb.setContentText(text);
						nb.setSmallIcon(R.drawable.ic_launcher);
						nb.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

						NotificationManager nm = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);

						Intent notificationIntent = new Intent(context,
								ReadNewsActivity.class);
						notificationIntent.putExtra("newsID", items[0]);
						notificationIntent.putExtra("newTITLE", items[1]);
						int min = 65;
						int max = min + 15;
						Random rnd = new Random();
						// nextInt(16) gives 0..15, so the id is in 65..80; two notifications
						// drawing the same id replace each other.
						int notifyId = rnd.nextInt((max - min) + 1) + min;
						// The extra key carries the notification id to the opened activity.
						notificationIntent.putExtra("newsNOTYID", notifyId);
						notificationIntent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);

						// Keyed by the notification id, and updated for a reused id, so each tap
						// opens its own item.
						PendingIntent contentIntent = PendingIntent
								.getActivity(context, notifyId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						nb.setContentIntent(contentIntent);
						Notification notification = nb.getNotification();
						nm.notify(notifyId, notification);

						// if sucess get news info,checksecond news with same
						// http task
						DownloadWebPageTask task = new DownloadWebPageTask();
						// newsNotifyInWork was cleared above, and execute runs this task's
						// onPreExecute at once, setting it again before the Runnable can check it.
						task.execute("http://ixnolio.net/ixnolioApps/IxnolioPersian/news_last.php");

					}
				}
			}
		}

	}

	/**
	 * Same flow as the news task for replies of the form "gallery#y:id#y:comment", opening the
	 * gallery screen instead.
	 */
	class getPhotos extends AsyncTask<String, Void, String> {

		private BufferedWriter out;

		@Override
		protected void onPreExecute() {
			// Set as the task is started, so the loop queues no second one meanwhile.
			photosNotifyInWork = true;
		}

		@Override
		protected String doInBackground(String... urls) {
			String response = "";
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

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			photosNotifyInWork = false;
			File direct = new File(Environment.getExternalStorageDirectory()
					+ "/Ixnolio");
			if (direct.exists()) {

				// Unlike the news reply this is not trimmed; "g1#y:40#y:Nice" gives gallery "g1",
				// id "40" and comment "Nice".
				String[] items = result.split("#y:");
				if (items.length == 3) { // 0=gallery,1=id,2=comment

					File notifyDir = new File(Environment
							.getExternalStorageDirectory()
							+ "/Ixnolio/Persian/.cache/photos/.notify");
					// For id 40 the marker is "40cf", which startPhotosCheck reads back as
					// lastid=40.
					File log = new File(notifyDir,
							items[1] + "cf");
					if (isInsideFolder(notifyDir, log) && !log.exists()) {

						// remove all files and write new file
						String sdcard = Environment.getExternalStorageDirectory()
								+ "/Ixnolio/Persian/.cache/photos/.notify";
						File fileList = new File(sdcard);
						if (fileList != null) {
							// Clearing leaves only this photo's marker, so startPhotosCheck's loop
							// sees exactly one name.
							File[] filenames = fileList.listFiles();

							for (File file : filenames) {
								file.delete();
							}
						}
						// write file
						try {
							out = new BufferedWriter(new FileWriter(
									log.getAbsolutePath(), false));
							out.write(new Date().toString());
							out.write(" : " + "\n");
							out.close();

						} catch (Exception e) {
							// Without its marker this photo would be notified again at every check.
							return;
						}

						CharSequence text = items[2];

						// Notification
						NotificationCompat.Builder nb = new NotificationCompat.Builder(
								context);
						nb.setContentTitle("\u06af\u0627\u0644\u0631\u064a \u0639\u0643\u0633");
						nb.setContentText(text);
						nb.setSmallIcon(R.drawable.ic_launcher);
						nb.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

						NotificationManager nm = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);

						Intent notificationIntent = new Intent(context,
								GalleryActivity.class);
						// The gallery part, not the photo id, is passed to the opened screen.
						notificationIntent.putExtra("photosID", items[0]);
						int min = 65;
						int max = min + 15;
						Random rnd = new Random();
						int notifyId = rnd.nextInt((max - min) + 1) + min;
						notificationIntent.putExtra("newsNOTYID", notifyId);
						notificationIntent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);

						// Keyed by the notification id, and updated for a reused id, so each tap
						// opens its own item.
						PendingIntent contentIntent = PendingIntent
								.getActivity(context, notifyId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						nb.setContentIntent(contentIntent);
						Notification notification = nb.getNotification();
						nm.notify(notifyId, notification);

						// check for the next photos after this one
						startPhotosCheck();

					}
				}
			}
		}

	}

}
