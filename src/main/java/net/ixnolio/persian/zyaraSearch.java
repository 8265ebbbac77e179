/*
 * URL-encodes the search word as UTF-8 and queries the name search service in a background task.
 * It lists the reply's names split on the "#y:" marker, or shows the no-results alert when the
 * reply is blank.
 */
package net.ixnolio.persian;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.net.URLEncoder;

/**
 * Lists the zyara registrations whose name holds the word given in "search_word".
 */
public class zyaraSearch extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyara_search_results);
		try {
			String word = URLEncoder.encode(getIntent().getStringExtra("search_word"), "UTF-8");
			new getNames().execute("http://ixnolio.net/zyara/m/api/farsi_search.php?name=" + word);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class getNames extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			return new Functions().readUrl(urls[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// A whitespace-only reply counts as no match. A reply "A#y:B" gives two rows, A and B.
			if (result.trim().isEmpty()) {
				findViewById(R.id.no_results_alert).setVisibility(View.VISIBLE);
				return;
			}
			ListView listView = (ListView) findViewById(R.id.search_results);
			listView.setAdapter(new ArrayAdapter<String>(zyaraSearch.this, R.layout.zyara_search_item,
					R.id.zyara_name, result.split("#y:")));
		}
	}
}
