/*
 * Builds storage paths for photos and the cache. The first two are relative; getCacheFolderName
 * prefixes the external storage root.
 */
package net.ixnolio.persian;

import android.os.Environment;

public class CacheManager {

	public String getGalleryPath() {
		return "/Ixnolio/Persian/photos";
	}
	
	public String getCachePath(String folderName) {
		return "/Ixnolio/Persian/.cache/" + folderName;
	}
	
	public String getCacheFolderName(String folderName) {
		return Environment.getExternalStorageDirectory() + "/Ixnolio/Persian/.cache/" + folderName;
	}
}
