/*
 * Main news screen. onCreate builds the app folders on external storage, empties the temp cache,
 * adds the bottom bar, loads the news list and starts an update check. getResults either fetches
 * the server list or, for an argument starting with ':', reads the named file in the news cache
 * folder, and a failed fetch falls back to that cache. A non-empty reply is written back to
 * ".newses" and then parsed as JSON, whose "items" array becomes RowItem rows for the grid.
 * Tapping a row opens ReadNewsActivity with its id and title, and the back key asks before
 * finishing.
 */
package net.ixnolio.persian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.ixnolio.persian.lazy.CheckUpdate;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences lint for getActionBar, which is only reached after the runtime SDK check below.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity {

	// initialise variable
	List<RowItem> rowItems;	
	GridView gridView ;
	ProgressBar progbar;
	CacheManager CManager;	
	
	
	Functions core ;
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		CManager = new CacheManager();
		core = new Functions();
		
		// HONEYCOMB_MR2 is API 13, so API 14 and up get a styled action bar, while older devices
		// get a full-screen window without a title.
		int sdkVersion = Build.VERSION.SDK_INT;
		if(sdkVersion > Build.VERSION_CODES.HONEYCOMB_MR2){
			// set color for top bar
			 Drawable d = getResources().getDrawable(R.drawable.mmbar);
			 getActionBar().setBackgroundDrawable(d);
			 getActionBar().setTitle(R.string.news_title);
			 
			 // Set Icon for top bar
			 getActionBar().setIcon(R.drawable.ixnolio_logo);
		}else{
			// A window feature must be requested before setContentView, or the platform throws.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		setContentView(R.layout.activity_main);	

		//		Check for directory and create it 

		File direct = new File(Environment.getExternalStorageDirectory()+"/Ixnolio");
        // mkdir makes only one level, so parents are created before children: Ixnolio, Persian,
        // then .cache and photos, then the folders inside .cache. If a parent can't be made, its
        // children can't be made either.
        if(!direct.exists()) {
            direct.mkdir();
        }
        
        File subFolder = new File(Environment.getExternalStorageDirectory()+"/Ixnolio/Persian/");
        if(!subFolder.exists()) {
        	subFolder.mkdir();
        }
         
			
        File cacheFolder = new File(Environment.getExternalStorageDirectory()+"/Ixnolio/Persian/.cache");
        if(!cacheFolder.exists()) {
        	cacheFolder.mkdir();
        }
        
        File galleryFolder = new File(Environment.getExternalStorageDirectory()+"/Ixnolio/Persian/photos");
        if(!galleryFolder.exists()) {
        	galleryFolder.mkdir();
        }
                
        File cacheNews = new File(Environment.getExternalStorageDirectory()+"/Ixnolio/Persian/.cache/news");
        if(!cacheNews.exists()) {
        	cacheNews.mkdir();
        }

        File cacheNewsNotify = new File(Environment.getExternalStorageDirectory()+"/Ixnolio/Persian/.cache/news/.notify");
        if(!cacheNewsNotify.exists()) {
        	cacheNewsNotify.mkdir();
        }
        
        
        
			
       File cacheTemp = new File(Environment.getExternalStorageDirectory()+"/Ixnolio/Persian/.cache/temp");
        if(!cacheTemp.exists()) {
        	cacheTemp.mkdir();
        }
        
        File cachePhotos = new File(Environment.getExternalStorageDirectory()+"/Ixnolio/Persian/.cache/photos");
        if(!cachePhotos.exists()) {
        	cachePhotos.mkdir();
        }
        
        File cachePhotosNotify = new File(Environment.getExternalStorageDirectory()+"/Ixnolio/Persian/.cache/photos/.notify");
        if(!cachePhotosNotify.exists()) {
        	cachePhotosNotify.mkdir();
        }
        
        // delete temp files
        
            	String sdcard = Environment.getExternalStorageDirectory()+"/Ixnolio/Persian/.cache/temp";
            	
            	File fileList = new File(sdcard);
            	
            	if(fileList != null){
            		// listFiles gives null when the folder is missing. The loop's exception is
            		// then swallowed by the empty catch, and start-up goes on; delete removes
            		// files and empty folders only.
            		File[] filenames = fileList.listFiles();
            		try{
            		for (File file : filenames) {
            			file.delete();
            		}
            		}catch(Exception e){
            			
            		}
            	}
		
        BottomBar getBar = new BottomBar();
		getBar.getBar(this ,this);
		
		// call photo gallery progress bar 
		progbar = (ProgressBar) findViewById(R.id.galleryGridprogress);
		
		// request to server for get data, or read the cached list when offline
		
		if(!core.checkConnect(this)){
			// ":.newses" tells getResults to read the cached file ".newses" instead of the network
			// when core.checkConnect reports no connection.
			new getResults().execute(":.newses");			
		}else {
			new getResults().execute("http://app-server.example/apps/persian/news_list.php");
		}

		// check for new update
		CheckUpdate update = new CheckUpdate(MainActivity.this);
		// Runs while the list is still loading; the two don't wait on each other.
		update.checkForUpdate();
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	// listen click on menu Item
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// True for the three handled items; any other id is left to the base class.
		boolean flag = false;
		switch (item.getItemId()) {
		case R.id.itemSetting:
			{
			
			Intent intentSetting = new Intent(MainActivity.this, setting.class);
			// CLEAR_TOP brings an existing settings screen forward and removes the activities
			// above it.
			intentSetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentSetting);
			flag = true;
			break;
		}
		
		case R.id.itemAbout:
		{
			Intent intent1 = new Intent(MainActivity.this, AboutActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			flag = true;
			break;			
		}
		case R.id.itemMoreApps:
		{
			// The market: scheme is handled by a store app, which opens a publisher search.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePublisher")));
			flag = true;
			break;
		}		
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;	
			
	
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder adb= new AlertDialog.Builder(this);			
		// Not cancelable, so the dialog closes only through its buttons; the negative button has
		// no listener and just dismisses it.
		adb.setMessage("ايا ميخواهيد برنامه را ببنديد؟").setCancelable(false)
			.setPositiveButton("بلي", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// if this button is clicked, close
					// current activity
					
					MainActivity.this.finish();
				}
			})
			.setNegativeButton("خير", null);
		AlertDialog alert=adb.create();
		alert.show();
	}
 	// create async task foe get items 
	class getResults extends AsyncTask<String, Void, String> {
		/**
		 * Reused for each cache read in this task.
		 */
		private BufferedReader br;
		// do in background		
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			
			for (String url : params) {
				// A leading ':' marks a cache file name, and replace strips every ':' in it, not
				// just the first.
				if(url.startsWith(":")){		
					  

				  try
				  {
				    String newUrl = url.replace(":", "");
					File cacheFile = new File(CManager.getCacheFolderName("news"), newUrl);      	  
				    br = new BufferedReader(new FileReader(cacheFile));       	  
				    // Only the first line is read. Network replies are stored without line breaks
				    // because readLine joins them, so one line holds the whole list.
				    result = br.readLine();	   			  
				    br.close();
				    // An empty file gives null, which stands for no reply.
				    if (result == null)
				    	result = "";
				                                                     
				  }
				  catch (FileNotFoundException e)
				  {
				    // A missing cache file leaves result as "", so nothing is cached and the JSON
				    // parse below fails.
				    e.printStackTrace();
				  }
				  catch (IOException e)
				  {
				    e.printStackTrace();
				  }					
				}else{
					// When this request yields "", the method calls itself with ":.newses". That
					// call takes the cache branch and returns, so the recursion is one level deep.
					DefaultHttpClient client = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(url);
					try {
						HttpResponse execute = client.execute(httpGet);
						InputStream content = execute.getEntity().getContent();
		 
						BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
						String s = "";
						while ((s = buffer.readLine()) != null) {
							result += s;
						}
						buffer.close();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						client.getConnectionManager().shutdown();
					}	
					// A failed request shows the cached list instead.
					if ("".equals(result))
						return doInBackground(":.newses");
				}	
			}
			// With several arguments, the cache branch replaces result while the network branch
			// appends to it.
			return result;
		}
		
		@Override 
		protected void onPostExecute(String result) {
			
			// An empty result leaves the old cache untouched. A result read from the cache is
			// written back unchanged, and nothing is written when storage isn't writable.
			if(!"".equals(result)){
			       try{
			            File root = Environment.getExternalStorageDirectory();
			            if (root.canWrite()){
			                File cacheFile = new File(CManager.getCacheFolderName("news"), ".newses");      	  
			                FileWriter writer = new FileWriter(cacheFile);
			                BufferedWriter out = new BufferedWriter(writer);
			                out.write(result);
			                out.close();
			            }
			        } catch (IOException e) {
			            Log.e("Error", "Could not write file " + e.getMessage());
			        }				
			}
			


			String newsTitle = " ";
			try {
				// An empty or non-JSON result throws here, so the grid never gets an adapter and
				// the progress bar keeps spinning.
				final JSONObject obj = new JSONObject(result);
				rowItems = new ArrayList<RowItem>();		
				final JSONArray array = obj.getJSONArray("items");
				for(int i=0 ; i<array.length();i++){
					// Titles over 100 characters keep only characters 0 to 99; a 130-character
					// title shows its first 100. ReadNewsActivity still gets the full title.
					if(array.getJSONObject(i).getString("title").length() > 100){
						newsTitle = array.getJSONObject(i).getString("title").substring(0,100);	
					}else{
						newsTitle = array.getJSONObject(i).getString("title");
					}
					// Arguments in order: image URL, the possibly cut title and the text.
					RowItem item = new RowItem(array.getJSONObject(i).getString("image"),newsTitle,array.getJSONObject(i).getString("text"));
					rowItems.add(item);					
				}
				
				// call class for manage List item and Adapters
				CustomListViewAdapter adapter = new CustomListViewAdapter(MainActivity.this,R.layout.news_item,rowItems,"news");

				// call list view
				gridView = (GridView) findViewById(R.id.persons_listview);			
				// A transparent selector hides the pressed-item highlight.
				gridView.setSelector(android.R.color.transparent);
				// make disable progress bar
				progbar.setVisibility(View.INVISIBLE);
				// set the grid adapter
				gridView.setAdapter(adapter);

				// One RowItem is built per array element in order, so the clicked position is also
				// the index into the captured array.
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						try {               
							Intent intent = new Intent(MainActivity.this,ReadNewsActivity.class);
							// getString throws for a missing key; that is caught below and logged,
							// so the tap does nothing.
							intent.putExtra("newsID", array.getJSONObject(position).getString("id"));
							intent.putExtra("newTITLE", array.getJSONObject(position).getString("title"));
							startActivity(intent);
			            }catch(Exception e) { 
			            	Log.e("ERROR" , e.toString());
			            }  
						
					}
				});				
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("Error . ",e.toString());
			}
		}
	}	
}
