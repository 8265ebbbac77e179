package net.ixnolio.persian.lazy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import net.ixnolio.persian.Functions;

/**
 * Asks the server for the latest version code and, when it is newer than this app's, offers the
 * update in the market. Nothing is shown when they match or the server can't be reached.
 */
public class CheckUpdate {

	private Activity activity;

	public CheckUpdate(Activity activity) {
		this.activity = activity;
	}

	public void checkForUpdate() {
		new getVersion().execute("http://app-server.example/apps/persian/version.php");
	}

	class getVersion extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			return new Functions().readUrl(urls[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
				if (Integer.parseInt(result.trim()) <= current || activity.isFinishing())
					return;
			} catch (Exception e) {
				return;
			}
			new AlertDialog.Builder(activity)
				.setMessage("نسخه جدید برنامه آماده است. آیا می‌خواهید آن را دریافت کنید؟")
				.setPositiveButton("دریافت", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + activity.getPackageName())));
					}
				})
				.setNegativeButton("ادامه", null).show();
		}
	}
}
