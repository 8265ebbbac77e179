/*
 * Shows one gallery photo full screen with a title and a share button. onCreate keeps the image
 * name from the "photoPath" extra in CurrentImage and starts getPhotoInformation, which fetches a
 * reply from the gallery info URL on a background thread. The reply is split on "#item#" into
 * Info. When there are at least two parts, part 0 becomes the title and part 1 goes to
 * downloadGalleryImage, which saves the file in the gallery folder if it isn't there yet and then
 * decodes it into the image view. With fewer parts, the photo is decoded straight from the gallery
 * folder if a copy exists, and a toast is shown otherwise.
 */
package net.ixnolio.persian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GalleryPhotoActivity extends Activity{

	/**
	 * getGalleryPath is joined to the external storage root wherever the photo is saved, read or
	 * shared.
	 */
	CacheManager CManager;
	ImageView mainImage;
	ImageButton mainShare;
	TextView mainTitle;
	ProgressBar progbar;
	Functions core;
	Context context;
	
	/**
	 * Reset to "" in onCreate, then replaced by core.getImageName of the extra; its first
	 * character is dropped with substring(1) wherever it is joined into a file path.
	 */
	String CurrentImage ;
	
	/**
	 * Fields of the info reply: index 0 is the title and index 1 the image URL handed to the
	 * download task.
	 */
	String[] Info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A window feature must be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gallery_photo_activity);
		
		// If the app folder on external storage is missing, only a toast appears and no views,
		// listeners or tasks are set up. MainActivity creates this folder at start-up.
		File direct = new File(Environment.getExternalStorageDirectory()+"/Ixnolio/Persian");
		if(!direct.exists()){
			Toast.makeText(this,"اتصال به اينترنت را بررسي كنيد" ,Toast.LENGTH_LONG).show();
		}else{
		// set variable and view in layout
		CurrentImage = "";
		context = this;
		mainImage = (ImageView)this.findViewById(R.id.gallery_photo_mainphoto);
		mainTitle = (TextView)this.findViewById(R.id.gallery_photo_title);
		mainShare = (ImageButton)this.findViewById(R.id.gallery_photo_share);
		progbar = (ProgressBar) this.findViewById(R.id.gallery_photo_loader);
		
		// set click listener for share button
		mainShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(CurrentImage != null){
					Intent share = new Intent(Intent.ACTION_SEND);
				    share.setType("image/*");
				    // The stream is a file URI into the gallery folder, so the shared photo is the
				    // copy saved there by the download task or found there earlier.
				    share.putExtra(Intent.EXTRA_STREAM,Uri.parse("file:///"+Environment.getExternalStorageDirectory()+CManager.getGalleryPath()+"/"+CurrentImage.substring(1)));
				    startActivity(Intent.createChooser(share, "به اشتراک گذاری عکس"));				
				}
			}
		});
		
		// set instance from Class  about manage functions
		core = new Functions();
		// The share listener reads CManager only when clicked, which is after this line has run.
		CManager = new CacheManager();
		
		// Without extras no task starts, so the progress bar keeps showing and the image stays
		// empty.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String photoPath = extras.getString("photoPath");
			
			CurrentImage	= core.getImageName(photoPath);
			getPhotoInformation getInfo = new getPhotoInformation();
			// The name is URL-encoded so that characters such as spaces or '&' don't break the
			// query string.
			getInfo.execute("http://app-server.example/apps/persian/gallery_info.php?image="+Uri.encode(core.getImageName(photoPath)));
		}
		}
		
		
	}
	// create async task
		class getPhotoInformation extends AsyncTask<String, Void, String> {

			// do in background
			@Override
			protected String doInBackground(String... params) {
				// Stays "" when offline or when every request fails. onPostExecute then takes the
				// local-file branch, because "".split("#item#") gives a single element.
				String result = "";
				
				if(core.checkConnect(context)){					
					// The bodies of all URLs are appended to one string, and readLine drops line
					// breaks, so lines are joined without separators.
					for (String url : params) {
						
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
							Log.e("Exception : ","Exception : "+e.toString());
						} finally {
							// Shutting down the connection manager here releases the connection
							// even when reading threw.
							client.getConnectionManager().shutdown();
						}
		 
					}
				}
				return result;
 
			}
			
			// on post result
			@Override 
			protected void onPostExecute(String result) {
			
				Info = result.split("#item#");
				
				if(Info.length > 1){
					// start download image
					downloadGalleryImage downImage = new downloadGalleryImage();
					
					downImage.execute(Info[1]);
				
					// start set title in handler
					 
					final Handler refresh = new Handler(Looper.getMainLooper());
					// onPostExecute already runs on the main thread, so posting to the main looper
					// only defers the setText until the current message is done.
					refresh.post(new Runnable() {
					    public void run() {
					    	// code for add photo title   
					    	try {
								mainTitle.setText(Info[0]); 
							} catch (Exception e) {
								Toast.makeText(GalleryPhotoActivity.this ,"Error : "+e.toString() ,Toast.LENGTH_LONG).show();
							}			    	
					    	}
					});
					
				}else{
					
					File SDCardRoot = Environment.getExternalStorageDirectory();					
					
					// A name of one character leaves nothing after its first character is dropped,
					// and that is reported as a failed download.
					if(!CurrentImage.substring(1).equals("")){
						File file = new File(SDCardRoot,CManager.getGalleryPath()+"/"+CurrentImage.substring(1));
						if(file.exists()){
							progbar.setVisibility(View.INVISIBLE);
							// start load image view
							BitmapFactory.Options options = new BitmapFactory.Options();
							// A sample size of 2 decodes at half width and half height, a quarter
							// of the pixels, to save memory.
							options.inSampleSize = 2;
						    
							Bitmap bm = BitmapFactory.decodeFile(SDCardRoot.toString()+"/"+CManager.getGalleryPath()+"/"+CurrentImage.substring(1), options);
						    mainImage.setImageBitmap(bm);							
						}else{
							Toast.makeText(context,"خطا در دانلود عکس رخ داده است" ,Toast.LENGTH_LONG).show();
						}						
					}else{
						Toast.makeText(context,"خطا در دانلود عکس رخ داده است" ,Toast.LENGTH_LONG).show();
					}					
				}			
			}
		}	
	
	// create class for download image 
	class downloadGalleryImage extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... sUrl) {
			try {

				File SDCardRoot = Environment.getExternalStorageDirectory();
				// The saved file name is core.getImageName applied to the URL without its first
				// character.
				File file = new File(SDCardRoot,CManager.getGalleryPath()+ "/" + core.getImageName(sUrl[0].substring(1)));
				// Canonical paths resolve "..", so a name that would land outside the gallery
				// folder throws. That IOException is caught below, nothing is downloaded, and a
				// path is still returned.
				if (!isInsideFolder(new File(SDCardRoot, CManager.getGalleryPath()), file)) {
					throw new IOException("Invalid image name: " + sUrl[0]);
				}
			
				// An existing file is reused without contacting the server, so the gallery folder
				// works as a cache.
				if (!file.exists()) {
					URL url = new URL(sUrl[0]);
					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();
					urlConnection.setRequestMethod("GET");
					// With output on, the platform would send the request as a POST.
					urlConnection.setDoOutput(false);

					urlConnection.connect();
					// An error status throws here, before the file is made.
					InputStream inputStream = urlConnection.getInputStream();
					FileOutputStream fileOutput = new FileOutputStream(file);
					try {
						int totalSize = urlConnection.getContentLength();
						int downloadedSize = 0;
						byte[] buffer = new byte[1024];
						int bufferLength = 0;
						while ((bufferLength = inputStream.read(buffer)) > 0) {
							fileOutput.write(buffer, 0, bufferLength);
							downloadedSize += bufferLength;
							// Percentage of the announced length, e.g. 512 of 2048 bytes gives 25.
							publishProgress((int) (downloadedSize / (float) totalSize * 100));
						}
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
			} catch (MalformedURLException e) {
				e.printStackTrace();
				Log.e("DOWNLOAD IMAGE ERROR", e.toString());
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("DOWNLOAD IMAGE ERROR", e.toString());
			}

			// Returned even after a failure. decodeFile yields null for a missing or unreadable
			// file, and setImageBitmap(null) then leaves the view empty.
			return CManager.getGalleryPath() + "/" + core.getImageName(sUrl[0]);
		}

		private boolean isInsideFolder(File folder, File file) throws IOException {
			String base = folder.getCanonicalPath();
			String path = file.getCanonicalPath();
			// Adding the separator keeps a sibling such as "photos2" from matching the base
			// "photos".
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Only the base call runs, so the published percentages are not shown anywhere.
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			progbar.setVisibility(View.INVISIBLE);
			// start load image view
			
			File SDCardRoot = Environment.getExternalStorageDirectory();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
		    
			Bitmap bm = BitmapFactory.decodeFile(SDCardRoot.toString()+"/"+result, options);
		    mainImage.setImageBitmap(bm);
		}
	}

}
