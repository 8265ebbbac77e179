/*
 * Stateless helpers that take a file name from a URL, check for an active network, detect large
 * screens and read a URL's body as one string over HTTP.
 */
package net.ixnolio.persian;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Functions {
	
	
	public String getImageName(String imageUrl) {
		// Keeps the text after the last slash, e.g. "a/b/c.jpg" gives "c.jpg". With no slash,
		// lastIndexOf is -1 and the whole string is kept; a trailing slash gives "".
		String fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.length());
		return fileName;
	}
	
	public boolean checkConnect(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        return network != null ? network.isAvailable(): false;
      }
	
	public boolean isTablet(Context context) {
	    // Masks out the size bits of screenLayout; because the size constants are ordered, both
	    // LARGE and XLARGE screens count as tablets.
	    return (context.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * The text at the URL, its lines joined without separators, or "" when it can't be read.
	 */
	public String readUrl(String url) {
		String response = "";
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse execute = client.execute(new HttpGet(url));
			BufferedReader buffer = new BufferedReader(new InputStreamReader(execute.getEntity().getContent()));
			String s;
			while ((s = buffer.readLine()) != null) {
				// Lines are joined with no separator, so any line breaks in the reply are lost.
				response += s;
			}
			buffer.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure alike, releasing the client's connections; after a
			// failure, whatever was read so far is still returned.
			client.getConnectionManager().shutdown();
		}
		return response;
	}
}
