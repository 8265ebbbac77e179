package net.ixnolio.persian.lazy;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ixnolio.persian.CacheManager;
import net.ixnolio.persian.Functions;

/**
 * Shows the image at a URL in an ImageView. Each image is downloaded once, off the main thread,
 * into a file of the external-storage cache, and shown from that file afterwards, offline too.
 */
public class ImageLoader {

	Functions core = new Functions();
	File cacheDir;
	// The URL each view waits for; a recycled view drops the image of its earlier row.
	Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	static ExecutorService executorService = Executors.newFixedThreadPool(3);
	Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = new File(Environment.getExternalStorageDirectory(), new CacheManager().getCachePath("images"));
		cacheDir.mkdirs();
	}

	/** The file that holds the image of this URL. */
	protected File getFile(String url) {
		return new File(cacheDir, core.getImageName(url));
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		final File file = getFile(url);
		if (file.exists()) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
			return;
		}
		imageView.setImageDrawable(null);
		executorService.submit(new Runnable() {
			public void run() {
				if (!download(url, file))
					return;
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
					}
				});
			}
		});
	}

	private boolean download(String url, File file) {
		File part = new File(file.getPath() + ".part");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream is = conn.getInputStream();
			FileOutputStream os = new FileOutputStream(part);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) > 0) {
				os.write(buffer, 0, len);
			}
			os.close();
			is.close();
			return part.renameTo(file);
		} catch (Exception e) {
			Log.e("ImageLoader", e.toString());
			part.delete();
			return false;
		}
	}
}
