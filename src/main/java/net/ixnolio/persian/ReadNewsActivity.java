package net.ixnolio.persian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

// reading a news By Id code . . .
public class ReadNewsActivity extends Activity {
	
	TextView nTitle,nText,nGalleryTitle,nDate;
	ImageView nImage,nFullImage;
	Gallery nGallery;
	ProgressBar progbarLoadImage;
	CacheManager CManager = new CacheManager();
	Functions core = new Functions();
	
	//vars
	String NewsId="";
	String NewsTitle="";
	String newsImage="";
	RelativeLayout fullImgArea;
	
	ScrollView nScrollArea;
	
	@SuppressLint({ "CutPasteId", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The condition is true from API 14 up. requestWindowFeature in the else branch must run
		// before setContentView.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) { //if the android api >= 14
			
			// set the ActionBar status
			getActionBar().setDisplayHomeAsUpEnabled(true);
			Drawable d = getResources().getDrawable(R.drawable.mmbar);
			getActionBar().setBackgroundDrawable(d);
			getActionBar().setTitle(R.string.news_title);
			getActionBar().setIcon(R.drawable.ixnolio_logo);
			// Set a fullscreen for lower phones
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// content view
		setContentView(R.layout.read_news_activity);
		
		// initial the design elements
		nTitle=(TextView)findViewById(R.id.readNewsTitle);
		nText=(TextView)findViewById(R.id.readNewsText);
		nDate=(TextView)findViewById(R.id.readNewsDate);
		nGalleryTitle=(TextView)findViewById(R.id.readNewsGalleryTitle);
		
		nImage=(ImageView)findViewById(R.id.readNewsImage);
		progbarLoadImage=(ProgressBar)findViewById(R.id.readNewsLoaderOfImage);
		nGallery=(Gallery)findViewById(R.id.readNewsGallery);
		
		fullImgArea=(RelativeLayout)findViewById(R.id.read_news_fullimage_area);
		nFullImage=(ImageView)findViewById(R.id.read_news_fullimage);
		
		
		nScrollArea=(ScrollView)findViewById(R.id.readNewsContentScroll);
		// end initial
		

		/* protect code to check if bundle is null. */
		Bundle extras = getIntent().getExtras();
		// With no extras, nothing is loaded and the image click listener is never set.
		if (extras != null) {
			
			/* read bundle news Id code . . .  */
			NewsId = extras.getString("newsID");
			
			/* read bundle news Title . . .  */
			NewsTitle = extras.getString("newTITLE");
			
			/* read bundle notification Id . . .  */
			int NotiID = extras.getInt("newsNOTYID");
			// getInt returns 0 when the key is missing, so 0 means there is no notification to
			// cancel.
			if (NotiID != 0) {
				// cancel notification . . .
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				mNotificationManager.cancel(NotiID);
			}
			
			// Post the code to the UI Thread . . .
			Handler refresh = new Handler(Looper.getMainLooper());
			refresh.post(new Runnable() {
				public void run() {
					try {
						// set the news title . . .
						nTitle.setText(NewsTitle);
						
					} catch (Exception e) {
					}
				}
			});
			
			if (!core.checkConnect(this)){
				// no internet . . . show the cached data . . .
				
				/* Execute function . . .  */
				getResults myTask = new getResults();
				// Offline, the task gets a ':' prefixed key; getResults strips the ':' and reads
				// the file ".news_<id>", the same name written at the end of every load.
				myTask.execute(":.news_" + NewsId );
				
			} else {
				/* Execute function . . .  */
				getResults myTask = new getResults();
				myTask.execute("http://news.example/apps/persian/news_info.php?id=" + NewsId);
			}
			
			// Handel the full image on click . . .
			nImage.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) { // This is the main listener . . .

					//Load Animation
					Animation anime = AnimationUtils.loadAnimation(ReadNewsActivity.this, R.anim.push_right_in);
					fullImgArea.startAnimation(anime);

					// Show the full image area and hide the scrollview . . .
					fullImgArea.setVisibility(View.VISIBLE);
					nScrollArea.setVisibility(View.GONE);
					
					// Load the image . . .
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes at half width and half height, a quarter of the pixels, e.g.
					// 2000x1500 becomes 1000x750.
					options.inSampleSize=2;
					Bitmap bm = BitmapFactory.decodeFile(newsImage, options);
					nFullImage.setImageBitmap(bm);
				}
			});
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share_news, menu);
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// ActionBar back button click . . .
			Intent intent = new Intent(this,MainActivity.class);
			// CLEAR_TOP brings back an existing MainActivity and finishes the activities above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.itemSetting:
			Intent intentSetting = new Intent(this,setting.class);
			intentSetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentSetting);
			break;
		case R.id.itemAbout:
			Intent intent1 = new Intent(this, AboutActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			break;
		case R.id.itemMoreApps:
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePublisher"));
            startActivity(marketIntent);
			break;
		case R.id.ItemShare:
			// This will execute a code that shears a news to the social networks 
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/plain");
			// Shared text is the title, a line break, then the news link with this id.
			share.putExtra(Intent.EXTRA_TEXT, NewsTitle+" \n http://news.example/persian/ir-news/index.php?id="+NewsId);
			
			startActivity(Intent.createChooser(share, "ارسال خبر"));
			break;
		default:
			result=super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean handled;
		
		// While the full image is shown, any key closes it and the event is consumed; only
		// otherwise does Back reach the default handling.
		if (fullImgArea.isShown()) {
			
			//Load Animation
	        Animation anime = AnimationUtils.loadAnimation(ReadNewsActivity.this,android.R.anim.fade_out);
	        fullImgArea.startAnimation(anime);
			
			// hide the full img area . . . 
			fullImgArea.setVisibility(View.GONE);
			nScrollArea.setVisibility(View.VISIBLE);
			handled = true;
			
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}
	
	
	/**
	 * Downloads the main news image into the news cache folder, returns its path, and shows it in
	 * nImage.
	 */
	class downloadGalleryImage extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... sUrl) {
			
			try {
				// create new file . . .
				File file = new File(CManager.getCacheFolderName("news"), core.getImageName(sUrl[0].substring(1)));
				// An image that is already cached is not downloaded again, and the path is still
				// returned.
				if (!file.exists()) {
					URL url = new URL(sUrl[0]);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("GET");
					// With output on, the platform would send the request as a POST.
					urlConnection.setDoOutput(false);
					
					// connect
					urlConnection.connect();
					
					//the input stream from the url . . . 
					// An error status throws here, before the file is made.
					InputStream inputStream = urlConnection.getInputStream();
					
					//create the output stream to the file . . .
					FileOutputStream fileOutput = new FileOutputStream(file);
					
					try {
						//this is the total size of the file
						int totalSize = urlConnection.getContentLength();
					
						//variable to store total downloaded bytes . . .
						int downloadedSize = 0;

						//create a buffer . . .
						byte[] buffer = new byte[1024];
						int bufferLength = 0;

						// read() returns -1 at end of stream, which ends the loop.
						while ((bufferLength = inputStream.read(buffer)) > 0 ) {
							fileOutput.write(buffer, 0, bufferLength);
							downloadedSize += bufferLength;

							// Percent done, e.g. 512 of 2048 bytes gives 25. onProgressUpdate only
							// calls super, so nothing displays it.
							publishProgress((int) ((downloadedSize / (float) totalSize)*100));
						}
					
						//close the output stream when complete //
						fileOutput.close();
					} catch (IOException e) {
						// A broken download leaves no file, so the next visit fetches it again.
						fileOutput.close();
						file.delete();
						throw e;
					} finally {
						inputStream.close();
						urlConnection.disconnect();
					}
				}
					
			}catch (final MalformedURLException e) {
				Log.e("DOWNLOAD IMAGE ERROR", e.toString());
			} catch (final IOException e) {
				Log.e("DOWNLOAD IMAGE ERROR", e.toString());
			}
			
			// the news image path
			newsImage = CManager.getCacheFolderName("news") + "/" + core.getImageName(sUrl[0]);					
			
			// Stored in the field so the nImage click listener can open the same file full size.
			return newsImage;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}
		
		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			
		
			// Load the image . . .
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize=2;
			Bitmap bm = BitmapFactory.decodeFile(result,options);
			nImage.setImageBitmap(bm);
			progbarLoadImage.setVisibility(View.GONE);
			
			
		}

	}
	
	
	/**
	 * Fetches the list of gallery images for this news and binds it to the gallery.
	 */
	class getNewsImages extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			
			DefaultHttpClient client = new DefaultHttpClient();
			
			/* Get  request */
			 // set the url . . .
			 HttpGet httpget = new HttpGet(urls[0]);
			 try {
			   
			   HttpResponse getResponse = client.execute(httpget);
			   InputStream inputStream = getResponse.getEntity().getContent(); 
			   
			   /* 
			    * Set the results . . . 
			    * So with returning this variable we'll parse this variable 
			    * on the onPostExecute Function . . .  
			    */
			   
			   // read the contents . . .  
			   BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStream));
			    String bufferedStrChunk = null;

			    while((bufferedStrChunk = bufferReader.readLine()) != null){
			    	response += bufferedStrChunk;
			    }
			   
			 } catch (Exception e) {
			  
			  e.printStackTrace();
			  
			 }
			 
			 
			 
			 return response;
			
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			GalleryImageAdapter imageAdapter = new GalleryImageAdapter(ReadNewsActivity.this, result);
			
			// With fewer than two images, the gallery and its title are hidden, but the adapter is
			// still set.
			if (imageAdapter.Images.length < 2) {
				nGallery.setVisibility(View.GONE);
				nGalleryTitle.setVisibility(View.GONE);
			}
			
			nGallery.setAdapter(imageAdapter);
			// Selection is set after the adapter is attached, which it needs to take effect.
			nGallery.setSelection(1);
			nGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() { // on photo gallery click listener
				
				public void onItemClick(AdapterView parent, View v, int position, long id) {
					//Load Animation
			        Animation anime = AnimationUtils.loadAnimation(ReadNewsActivity.this,R.anim.push_right_in);
			        fullImgArea.startAnimation(anime);
					
			        // Show the full image area and hide the scrollview . . .
					fullImgArea.setVisibility(View.VISIBLE);
					nScrollArea.setVisibility(View.GONE);
					
					// Load the image . . .
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize=2;
					// Gallery images are read from the temp cache folder under a name with a
					// leading '.', not from the news folder.
					Bitmap bm = BitmapFactory.decodeFile(CManager.getCacheFolderName("temp") + "/." + core.getImageName(imageAdapter.Images[position]),options);
					nFullImage.setImageBitmap(bm);
				}
			});
			
		}
	}
	
	
	/**
	 * Loads the news JSON from a URL or from a ':' prefixed cache name, caches it, and fills the
	 * view.
	 */
	class getResults extends AsyncTask<String, Void, String> {
		
		private BufferedReader br;

		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			
			for (String url : urls) {
				
				// A leading ':' marks a cache file name rather than a URL. replace() removes every
				// ':', so a cache name must not contain another colon.
				if (url.startsWith(":")) { // if the url starts with the char ':' that means we want to get a cached file content . . .
					// It's a Cached file . . .
					
					try {
						// get the file name without the ':' character . .  .
						String newUrl = url.replace(":", "");
						
						// select the file using the new fixed url . . .
						File cacheFile = new File(CManager.getCacheFolderName("news"), newUrl);
						br = new BufferedReader(new FileReader(cacheFile));
						// Only the first line is read. That is enough because the cached text is
						// the response joined without line breaks, so it is all on one line.
						response = br.readLine(); // read the first line
						br.close();
						// An empty file gives null, which stands for no reply.
						if (response == null)
							response = "";
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					
				} else { // It's a URL . . .
					DefaultHttpClient client = new DefaultHttpClient();

					/* Get  request */
					// set the url . . .
					HttpGet httpget = new HttpGet(url);
					try {

						HttpResponse getResponse = client.execute(httpget);
						InputStream inputStream = getResponse.getEntity().getContent(); 

						/* 
						 * Set the results . . . 
						 * So with returning this variable we'll parse this variable 
						 * on the onPostExecute Function . . .  
						 */

						// read the contents . . .  
						BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStream));
						String bufferedStrChunk = null;

						// Lines are joined with no separator, so line breaks in the response are
						// dropped; the one-line cache read depends on this.
						while((bufferedStrChunk = bufferReader.readLine()) != null) {
							response += bufferedStrChunk;
						}

					} catch (Exception e) {

						e.printStackTrace();

					}
				}
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
		if (!"".equals(result)) try {
			    
				// make a file and write the result to it to cache it . . .
				File root = Environment.getExternalStorageDirectory();
				// The cache is written only when the external storage root is writable; otherwise
				// the news still shows but cannot be read offline.
				if (root.canWrite()){
					// This name must match the ".news_" key built in onCreate. The file is
					// rewritten after every non-empty load, including loads from the cache itself;
					// an empty result leaves the previous cache in place.
					File cacheFile = new File(CManager.getCacheFolderName("news") , ".news_" + NewsId);
				    FileWriter writer = new FileWriter(cacheFile);
				    BufferedWriter out = new BufferedWriter(writer);
				    out.write(result);
				    out.close();
				}
			  } catch (IOException e) {
			    Log.e("Error", "Could not write file " + e.getMessage());
			  }
		
			
			// set the GUI Elements with this data . . .
			try {
				// A missing "imgs_id" throws here and skips both image downloads and the text. A
				// missing "text" or "date" is only logged inside the posted Runnable.
				final JSONObject obj = new JSONObject(result);
				
				// Download the main image using it's ID
				downloadGalleryImage downImage = new downloadGalleryImage();
				downImage.execute("http://news.example/ar-news/images/main/" + obj.get("imgs_id").toString() + ".jpg");
				
				
				// get more images for the gallery to load it further more .  . .
				getNewsImages myTask = new getNewsImages();
				myTask.execute("http://news.example/apps/persian/news_images.php?id=" + NewsId);

				
				// Post to the UI Thread . . .
				Handler refresh = new Handler(Looper.getMainLooper());
				refresh.post(new Runnable() {
					public void run() {
						try {
							// set the news text . . .
							nText.setText(obj.get("text").toString());
							// set the news date . . .
							nDate.setText(obj.get("date").toString());

							} catch (Exception e) {
								Log.e("Error", e.toString());
							}
						}
				});	

			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("Error", e.toString());
			}
			
		}
	}

}
