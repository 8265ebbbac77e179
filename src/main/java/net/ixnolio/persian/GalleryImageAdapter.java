package net.ixnolio.persian;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;

import net.ixnolio.persian.lazy.ImageLoader;

/**
 * Gallery adapter for a news item's images. Images holds the server's answer split on "#end#".
 * Each image is saved in the temp cache folder under "." + its file name, where the tap handler
 * of ReadNewsActivity reads it for the full-size view.
 */
public class GalleryImageAdapter extends BaseAdapter {

	private Context context;
	public String[] Images;
	ImageLoader imageLoader;

	public GalleryImageAdapter(Context context, String result) {
		this.context = context;
		Images = result.split("#end#");
		final CacheManager CManager = new CacheManager();
		final Functions core = new Functions();
		imageLoader = new ImageLoader(context) {
			@Override
			protected File getFile(String url) {
				return new File(CManager.getCacheFolderName("temp"), "." + core.getImageName(url));
			}
		};
	}

	public int getCount() {
		return Images.length;
	}

	public Object getItem(int position) {
		return Images[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(150, 100));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageLoader.DisplayImage(Images[position], imageView);
		return imageView;
	}
}
