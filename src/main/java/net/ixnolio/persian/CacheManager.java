package net.ixnolio.persian;

import android.os.Environment;

/**
 * getGalleryPath and getCachePath are relative to external storage. getCacheFolderName includes
 * its root.
 */
public class CacheManager {

	public String getGalleryPath() {
		return "/Ixnolio/Persian/photos";
	}
	
	public String getCachePath(String YearPath) {
		return "/Ixnolio/Persian/.cache/" + YearPath;
	}
	
	public String getCacheFolderName(String YearPath) {
		return Environment.getExternalStorageDirectory() + "/Ixnolio/Persian/.cache/" + YearPath;
	}
}
