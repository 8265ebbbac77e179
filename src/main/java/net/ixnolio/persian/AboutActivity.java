/*
 * Shows the about screen and its options menu, which opens settings, returns to the main screen
 * through the action-bar home button, or shares a fixed text through a system chooser. On API
 * levels above HONEYCOMB_MR2 the action bar is styled and given an up button. On older levels the
 * window is made full screen with no title. Back only finishes this activity.
 */
package net.ixnolio.persian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

@SuppressLint("NewApi")
public class AboutActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Action-bar calls stay inside this branch because the class-level NewApi suppression
        // turns off lint's check for them, and older devices take the else branch instead.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) { 
		getActionBar().setDisplayHomeAsUpEnabled(true);
		Drawable d = getResources().getDrawable(R.drawable.mmbar);
		getActionBar().setBackgroundDrawable(d);
		getActionBar().setIcon(R.drawable.ixnolio_logo);
        }
        else {	
        	// requestWindowFeature must run before setContentView below, or the platform throws;
        	// that is why the layout is set only after this branch.
        	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    
		setContentView(R.layout.activity_about);
      

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_about, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the handled items; only the default case asks super, which returns false
		// for items it does not know.
		boolean select = true;

		switch (item.getItemId()) {

		case R.id.itemSetting:
			Intent intentSetting = new Intent(AboutActivity.this, setting.class);
	        // With CLEAR_TOP, an existing settings activity in this task is brought forward and
	        // the activities above it are closed, instead of another copy being stacked.
	        intentSetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentSetting);
			break;
	        // The home id comes from the action-bar icon, whose up arrow is only enabled in the
	        // newer-API branch of onCreate, so older devices never reach this case.
	        case android.R.id.home:
		        Intent intent = new Intent(AboutActivity.this, MainActivity.class);
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.itemShare:
            	// A plain-text ACTION_SEND; wrapping it in createChooser makes the system show the
            	// app picker each time, titled with the string below.
            	Intent share = new Intent(android.content.Intent.ACTION_SEND);
            	share.setType("text/plain");
            	share.putExtra(Intent.EXTRA_TEXT, "\u0646\u0633\u062e\u0647 \u062a\u0644\u0641\u0646 \u0647\u0645\u0631\u0627\u0647 \u0634\u0628\u06a9\u0647 \u062c\u0647\u0627\u0646\u064a \u0627\u0644\u06a9\u0641\u064a\u0644 \u0648\u0627\u0628\u0633\u062a\u0647 \u0628\u0647 \u0627\u0633\u062a\u0627\u0646 \u0645\u0642\u062f\u0633 \u0639\u0628\u0627\u0633\u064a\u060c \u0634\u0645\u0627 \u0631\u0627 \u064a\u0627\u0631\u064a \u0645\u064a\u06a9\u0646\u062f \u062a\u0627 \u0627\u0632 \u0627\u062e\u0631\u064a\u0646 \u0627\u062e\u0628\u0627\u0631 \u062d\u0631\u0645 \u0645\u0637\u0647\u0631 \u0622\u06af\u0627\u0647 \u06af\u0634\u062a\u0647 \u0648 \u0627\u0632 \u0627\u0645\u06a9\u0627\u0646\u0627\u062a \u0645\u062e\u062a\u0644\u0641 \u0645\u0627\u0646\u0646\u062f \u067e\u062e\u0634 \u0632\u0646\u062f\u0647 \u0627\u0632 \u062d\u0631\u0645 \u0645\u0637\u0647\u0631\u060c \u06af\u0627\u0644\u0631\u0649 \u062a\u0635\u0627\u0648\u064a\u0631 \u062d\u0631\u0645 \u0648 \u0632\u064a\u0627\u0631\u062a \u0646\u064a\u0627\u0628\u062a\u0649 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0643\u0646\u064a\u062f. \n"
         	        + " \u062f\u0627\u0646\u0644\u0648\u062f \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 :\n"
         	        + " https://play.google.com/store/apps/details?id=net.ixnolio.persian");
            	startActivity(Intent.createChooser(share, "\u0628\u0647 \u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631"));
            	break;
		default:
			select = super.onOptionsItemSelected(item);

		}

		return select;
	}

	@Override 
	public void onBackPressed() {
		// Finishing directly skips any default handling and returns to whatever activity is below
		// this one in the task.
		AboutActivity.this.finish();
	}

}
