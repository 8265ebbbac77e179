/*
 * Feeds RowItems to a list or grid. getView inflates the given row layout only when no recycled
 * view is offered, and keeps the row's icon, title and desc views in a ViewHolder stored as the
 * view's tag. It then fills them from the item at that position, and ImageLoader fills the image
 * in asynchronously.
 */
package net.ixnolio.persian;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ixnolio.persian.lazy.ImageLoader;

/**
 * Binds one RowItem to each row of the given layout, in list order, with the image, title and
 * text in its icon, title and desc views.
 */
public class CustomListViewAdapter extends ArrayAdapter<RowItem> {

	private int resourceId;
	ImageLoader imageLoader;
	LayoutInflater inflater;

	public CustomListViewAdapter(Context context, int resourceId, List<RowItem> items, String type) {
		super(context, resourceId, items);
		this.resourceId = resourceId;
		// One loader per adapter. Its DisplayImage records which URL each view waits for, so a
		// recycled row never ends up showing an earlier row's picture.
		imageLoader = new ImageLoader(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/*view holder class*/
	class ViewHolder {
		ImageView imageView;
		TextView txtTitle;
		TextView txtDesc;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowItem rowItem = getItem(position);
		ViewHolder holder;

		// Only a fresh row looks up its child views. A recycled row gets them back from the tag
		// set below, which saves three findViewById calls per bind.
		if (convertView == null) {
			// The parent is null here, so the layout params on the row layout's root are not
			// applied.
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
			holder.txtDesc = (TextView) convertView.findViewById(R.id.desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtTitle.setText(rowItem.getTitle());
		holder.txtDesc.setText(rowItem.getDesc());
		imageLoader.DisplayImage(rowItem.getImageUrl(), holder.imageView);

		return convertView;
	}
}
