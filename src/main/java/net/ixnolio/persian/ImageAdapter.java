/*
 * Fills a grid with gallery thumbnails from a list of GalleryRows. Each cell reuses a recycled
 * view and its holder, asks the lazy ImageLoader to show the row's URL, and on tap opens
 * GalleryPhotoActivity with that URL as "photoPath". The context must be an Activity, since the
 * click handler casts it to start the activity.
 */
package net.ixnolio.persian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import net.ixnolio.persian.lazy.ImageLoader;

public class ImageAdapter extends ArrayAdapter<GalleryRows>{
	
	private Context context;
	ImageLoader imageLoader;
	LayoutInflater inflater;      
	
	/**
	 * Holds only the view built in the latest getView call; it is reassigned on every call.
	 */
	View gridView ;
	
    public ImageAdapter(Context context, int resourceId,List<GalleryRows> items) {
        super(context, resourceId, items);
        this.context = context;
        // One loader per adapter serves every cell.
        imageLoader=new ImageLoader(context);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	
    /*view holder class*/
    class mHolder {
        ImageView imgView;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
    	final GalleryRows rowItem = getItem(position);
    	mHolder holder;
        gridView = convertView;
        
        // A new cell stores its holder as its tag, so a recycled cell gets its ImageView back
        // without another findViewById.
        if (convertView == null) {
            holder = new mHolder();
            gridView = inflater.inflate(R.layout.gridview_photo_item, null);
            holder.imgView = (ImageView) gridView.findViewById(R.id.gridviewItemPhoto);
            
            gridView.setTag(holder);
        } else {
            holder = (mHolder) gridView.getTag();
        }

        // This also runs for recycled cells, so the loader learns which URL this ImageView now
        // shows.
        imageLoader.DisplayImage(rowItem.getUrl(), holder.imgView);
        
        // add click listener
        holder.imgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(context, GalleryPhotoActivity.class);
				myIntent.putExtra("photoPath",rowItem.getUrl());					
				((Activity) context).startActivity(myIntent);						
			}
		});
        
        return gridView;        
    }    
}
