/*
 * Screen for a registration form and a statistics dialog. onCreate styles the window, adds the
 * bottom bar and starts getstatistics, which reads the cached reply when offline or fetches it
 * from the server when online; the submit button is wired only in the online case. A reply of
 * three or four "#y:" parts is cached and shown as a list in a dialog that the statistics menu
 * item opens once dialogReady is set. addNewUser checks the form and sends it as a query string
 * through sendOrder, whose toast depends on whether the reply contains "order_sent". Other menu
 * items open further screens or a search dialog that passes the typed word to zyaraSearch.
 */
package net.ixnolio.persian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("NewApi")
public class ZyaraActivity extends Activity {

	private ProgressDialog progbar;
	/**
	 * Statistics dialog, built only in getstatistics.onPostExecute; dialogReady stays false and
	 * the field null until a reply with three or four parts arrives.
	 */
	private Dialog dialog;
	private boolean dialogReady = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar is styled only above HONEYCOMB_MR2; older versions hide the title and go
		// fullscreen instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			Drawable d = getResources().getDrawable(R.drawable.mmbar);
			getActionBar().setBackgroundDrawable(d);
			getActionBar().setTitle("\u0646\u0627\u0626\u0628 \u0627\u0644\u0632\u06cc\u0627\u0631\u0647");
			getActionBar().setIcon(R.drawable.ixnolio_logo);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_zyara);

		// get bottom bar menu
		BottomBar getBar = new BottomBar();
		getBar.getBar(this, this);

		// Offline the submit button gets no listener, so the form cannot be sent, and statistics
		// come from the cache file named after the ":" prefix.
		if (!isNetworkConnected(getApplicationContext())) {
			Toast.makeText(this, "اتصال به اينترنت را بررسي كنيد",
					Toast.LENGTH_LONG).show();
			getstatistics task = new getstatistics();
			// call content from disk
			task.execute(":kgn_zyara_statistics.cf");

		} else {
			Button Submit = (Button) findViewById(R.id.zyara_submit);
			Submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addNewUser();
				}
			});
			getstatistics task = new getstatistics();
			task.execute("http://ixnolio.net/zyara/m/api/farsi_stats.php");
		}

	}

	@SuppressLint("ShowToast")
	public String addNewUser() {
		String ab;
		EditText nameEdit = (EditText) findViewById(R.id.name);
		EditText mailEdit = (EditText) findViewById(R.id.mail);
		EditText abEdit = (EditText) findViewById(R.id.ab);
		String name = nameEdit.getText().toString().trim();
		String mail = mailEdit.getText().toString().trim();
		ab = abEdit.getText().toString().trim();

		// The mail is appended without encoding; the pattern lets through only letters, digits,
		// "_", "-", "." and "@".
		if (!mail.isEmpty() && !name.isEmpty() && validateEmail(mail)) {
			try {
				progbar = ProgressDialog.show(this, "",
						"ارسال درخواست شما");
				// encode the values for the query string (spaces become "+")
				name = URLEncoder.encode(name, "UTF-8");
				ab = URLEncoder.encode(ab, "UTF-8");
				sendOrder sender = new sendOrder();

				sender.execute("http://ixnolio.net/zyara/misc.php?myname=send_order&name="
						+ name + "&email=" + mail + "&ab=" + ab);
				// The fields are cleared as soon as the request is queued, before any reply
				// arrives.
				nameEdit.setText("");
				mailEdit.setText("");
				abEdit.setText("");

			} catch (Exception e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT);
			}
		} else if (!validateEmail(mail)) {
			Toast.makeText(this, "\u0641\u0631\u0633\u062a\u0627\u062f\u0646 \u0628\u0647 \u0627\u06cc\u0645\u06cc\u0644 \u0646\u0627\u062f\u0631\u0633\u062a \u0627\u0633\u062a",
					Toast.LENGTH_LONG).show();

		} else {
			Toast.makeText(this, "\u062a\u062a\u0645\u0627\u0645\u06cc \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0645\u0648\u0631\u062f \u0646\u06cc\u0627\u0632 \u0627\u0633\u062a",
					Toast.LENGTH_LONG).show();
		}
		return ab;
	}

	public boolean validateEmail(String email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	private boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null) {
			return network.isAvailable();
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Own items report true; unknown ids are passed to the superclass.
		boolean handled = true;
		switch (item.getItemId()) {

		case android.R.id.home:
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.itemSetting:
			Intent intentSetting = new Intent(this, setting.class);
			intentSetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentSetting);
			break;
		case R.id.itemAbout:
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			aboutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(aboutIntent);
			break;
		case R.id.search:

			if (!isNetworkConnected(getApplicationContext())) {
				Toast.makeText(this, "اتصال به اينترنت را بررسي كنيد",
						Toast.LENGTH_LONG).show();

			} else {

				// This local dialog shadows the field, so the search box never replaces the
				// statistics dialog.
				final Dialog dialog = new Dialog(this);
				dialog.setContentView(R.layout.zyara_search_box);
				dialog.setTitle("\u062c\u0633\u062a\u062c\u0648 \u0628\u0631\u0627\u06cc \u0646\u0627\u0645 \u062e\u0648\u062f \u0631\u0627");
				dialog.show();

				Button Submit = (Button) dialog
						.findViewById(R.id.zyara_search_button);
				Submit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EditText searchLabel = (EditText) dialog
								.findViewById(R.id.zyara_search_text);
						String searchWord = searchLabel.getText().toString();

						// Only an empty word is rejected; spaces alone pass, as the text is not
						// trimmed.
						if (searchWord.isEmpty()) {
							Toast.makeText(ZyaraActivity.this, "\u0628\u0631\u0631\u0633\u06cc \u0646\u0627\u0645",
									Toast.LENGTH_LONG).show();
						} else {
							dialog.dismiss();
							Intent myIntent = new Intent(v.getContext(),
									zyaraSearch.class);
							myIntent.putExtra("search_word", searchWord);
							startActivity(myIntent);
						}
					}
				});
				Button Close = (Button) dialog
						.findViewById(R.id.zyara_close_button);
				Close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			break;

		case R.id.statistics:
			// Before a valid statistics reply this tap does nothing.
			if (dialogReady)
				dialog.show();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_zyara, menu);
		// Both menu resources go into the same menu, so ids from either are handled in
		// onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.main, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {

		// Back asks for confirmation; the dialog cannot be cancelled, and only the positive button
		// finishes the activity.
		new AlertDialog.Builder(this)
				.setMessage("ايا ميخواهيد برنامه را ببنديد؟")
				.setCancelable(false)
				.setPositiveButton("بلي",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ZyaraActivity.this.finish();
							}
						}).setNegativeButton("خير", null).show();

	}

	/**
	 * Loads the statistics reply from a cache file (argument starting with ":") or from a URL,
	 * then caches and lists it.
	 */
	class getstatistics extends AsyncTask<String, Void, String> {
		private BufferedReader br;

		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			for (String url : urls) {
				// a leading ":" means read the cached file instead of the network
				if (url.startsWith(":")) {
					try {

						// Every ":" is removed, so ":kgn_zyara_statistics.cf" names
						// "kgn_zyara_statistics.cf" inside the cache folder.
						String newUrl = url.replace(":", "");

						File cacheFile = new File(Environment
								.getExternalStorageDirectory()
								+ "/Ixnolio/Persian/.cache", newUrl);
						br = new BufferedReader(new FileReader(cacheFile));

						// One line holds the whole cached reply, since the network path joins
						// lines without separators before it is written.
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
						// Shutting down in finally releases the connection whether or not the
						// request failed.
						client.getConnectionManager().shutdown();
					}
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			String[] items = result.split("#y:");
			// A failed fetch returns "", which splits into one part, so neither the cache nor the
			// dialog is touched.
			if (items.length == 4 || items.length == 3) {
				try {

					File root = Environment.getExternalStorageDirectory();
					// Unwritable storage skips caching only; a missing cache folder makes
					// FileWriter throw, which is logged, and the dialog is still built.
					if (root.canWrite()) {
						File cacheFile = new File(root
								+ "/Ixnolio/Persian/.cache",
								"kgn_zyara_statistics.cf");
						FileWriter writer = new FileWriter(cacheFile);
						BufferedWriter out = new BufferedWriter(writer);
						out.write(result);
						out.close();
					}
				} catch (IOException e) {
					Log.e("Error",
							"Could not write file " + e.getMessage());
				}
				// Flag and dialog are both set on the main thread, so the menu never sees the flag
				// true with the dialog unset.
				dialogReady = true;

				dialog = new Dialog(ZyaraActivity.this);
				dialog.setContentView(R.layout.statistics);
				dialog.setTitle("آمار ثبت نام");
				dialog.setCancelable(true);

				ListView listView = (ListView) dialog
						.findViewById(R.id.listStats);
				// Each part becomes one list row, in reply order.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getApplicationContext(), R.layout.list_text,
						R.id.list_content, items);

				listView.setAdapter(adapter);
			}
		}

	}

	/**
	 * Sends the registration request and reports the outcome with a toast.
	 */
	class sendOrder extends AsyncTask<String, Void, String> {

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
					buffer.close();

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// progbar was shown by addNewUser and is dismissed whatever the outcome.
			progbar.dismiss();
			// Success needs "order_sent" anywhere in the reply; a failed request returns "" and
			// shows the error toast.
			if (result.contains("order_sent")) {
				Toast.makeText(ZyaraActivity.this,
						"\u062a\u062d\u0648\u06cc\u0644 \u0645\u0648\u0641\u0642\u06cc\u062a \u0622\u0645\u06cc\u0632 \u0628\u0648\u062f", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(ZyaraActivity.this,
						"\u062e\u0637\u0627\u06cc\u06cc \u062f\u0631 \u0627\u0646\u062a\u0642\u0627\u0644 \u0648\u062c\u0648\u062f \u062f\u0627\u0631\u062f", Toast.LENGTH_LONG).show();

			}
		}
	}

}
