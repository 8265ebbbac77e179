package net.ixnolio.persian;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Functions {
	
	
	public String getImageName(String imageUrl) {
		// Returns the text after the last '/'. For example, "a/b/c.jpg" gives "c.jpg", and a
		// string with no '/' is returned whole.
		String fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.length());
		return fileName;
	}
	
	public boolean checkConnect(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network yields false.
        return network != null ? network.isAvailable(): false;
      }
	
	public boolean isTablet(Context context) {
	    // Masks the size bits, so both large and xlarge screens count as tablets.
	    return (context.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
}
