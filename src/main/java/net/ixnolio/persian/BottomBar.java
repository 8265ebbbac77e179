/*
 * Wires four image buttons found in the given activity's layout so that each starts another
 * screen: GalleryActivity, ZyaraActivity, LiveActivity or MainActivity. getBar looks the buttons
 * up with findViewById, so it must run after the activity has set its content view, or the lookups
 * return null and setting a listener throws. Three of the buttons finish the calling activity
 * after starting the new one, so they replace it. The live button keeps the caller on the back
 * stack.
 */
package net.ixnolio.persian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

public class BottomBar {
	
	
	
	
	public void getBar(final Context context , final Activity activity){

		ImageButton openGallery = (ImageButton) activity.findViewById(R.id.barGallery);
		openGallery.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intentMenu = new Intent(activity,GalleryActivity.class);
                activity.startActivity(intentMenu);
                // Finishing after the start replaces the current screen, so back from the gallery
                // does not return here.
                activity.finish();
			}
		});

		
		ImageButton openZyara = (ImageButton) activity.findViewById(R.id.barZyara);
		openZyara.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intentMenu = new Intent(activity,ZyaraActivity.class);
                activity.startActivity(intentMenu);
                activity.finish();
			}
		});

		
		ImageButton openLive = (ImageButton) activity.findViewById(R.id.barLive);
		openLive.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intentMenu = new Intent(activity,LiveActivity.class);
                // No finish here, unlike the other buttons, so back from the live screen returns
                // to the calling activity.
                activity.startActivity(intentMenu);

			}
		});

		
		ImageButton openNews = (ImageButton) activity.findViewById(R.id.barNews);
		openNews.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intentMenu = new Intent(activity,MainActivity.class);
                activity.startActivity(intentMenu);
                activity.finish();
			}
		});
		
	}
	
}
