/*
 * Shows a grid of thumbnails whose names come from a string-array resource and whose images are
 * loaded from the app's assets. Tapping a cell opens a content activity, and a long press offers
 * wallpaper and share actions. onCreate computes the grid geometry once and stores it in fields
 * that the inner adapter reads when sizing each cell. Share builds a content URI for the asset;
 * wallpaper either streams the asset to WallpaperManager or copies it into public picture storage,
 * finds or inserts its MediaStore row and offers it to "set as" handlers. A receiver registered in
 * onCreate works with mWallpaperPending to show a success toast.
 */
package com.mivorio.dev500504.app603587;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery88560 extends SherlockActivity {
	GalleryAdapter adapter;
	/**
	 * Starts at -1 so onCreate looks the theme up once; onStart reuses the stored value when it
	 * reapplies the action bar theme.
	 */
	int themeIndex = -1;
	/**
	 * Static, so all instances of this activity share one settings helper.
	 */
	private static ActivityHelper.Settings helper = new ActivityHelper.Settings();
	
	private int mSelectedIndex = -1;
	private boolean mWallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean mShareEnabled = true;
	/**
	 * Set true just before setStream and cleared on an IOException or by WallpaperReceiver, so
	 * only a wallpaper change started here produces the success toast.
	 */
	private boolean mWallpaperPending = false;
	private final BroadcastReceiver mWallpaperReceiver = new WallpaperReceiver();
	/**
	 * Filled in onCreate before the adapter is built, because getView sizes every new cell from
	 * this value.
	 */
	private int mGalleryItemSize = 0;
	private int mNumGridColumns = 0;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_index_gallery88560);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks, or unregistering throws.
		registerReceiver(mWallpaperReceiver, filter);
		
		if (themeIndex == -1) {
			themeIndex = ActivityHelper.getThemeIndex(this);
		}

		ActionBar actionBar = getSupportActionBar();
	    if (actionBar != null) {
			boolean fromApp = false;
			boolean homeAsUpEnabled = false;
			boolean classicEnabled = helper.isEnabled(this, "classic");
	    	ActivityHelper.setupActionBar(actionBar, fromApp, homeAsUpEnabled | classicEnabled);
	    	ActivityHelper.applyTheme(this, actionBar, themeIndex);
	    }
	    
	    GridView gridView = (GridView) findViewById(R.id.gridview);
	    if (gridView != null) {
	    	Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	    	int totalItems = 3;
	    	// The integer divisions run before the float conversion. For a 500x800 display,
	    	// width/3 is 166 and height/3 is 266, so maxSize is 166.0.
	    	float maxSize = Math.min(display.getWidth()/totalItems, display.getHeight()/totalItems);
	    	mNumGridColumns   = display.getWidth()/(int) maxSize;
	    	// Rounds the column count up when the width does not divide evenly, so no cell is
	    	// wider than maxSize. For 500 wide: 500/166 is 3, but 500/166.0 is about 3.01, so 4
	    	// columns are used.
	    	if (mNumGridColumns < (double)display.getWidth()/maxSize) mNumGridColumns++;
	    	// Continuing the example, each cell is 500/4 - 4 = 121 pixels square.
	    	mGalleryItemSize = (display.getWidth()/mNumGridColumns) - 4; // subtracting 4 so there's always a little bit of white space
	    	adapter = new GalleryAdapter(this);
	    	gridView.setNumColumns(mNumGridColumns);
			gridView.setAdapter(adapter);
			// mShareEnabled is initialised true and never reassigned here, so the context menu is
			// registered whenever the grid exists.
			if (mWallpaperEnabled || mShareEnabled) {
				registerForContextMenu(gridView);
			}
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			    	// the content activity is looked up by name
			    	try {
			    		// If the class cannot be found, the exception is swallowed and the tap
			    		// does nothing.
			    		Class custom_content = Class.forName("com.mivorio.dev500504.app603587.Gallery88560_Content");
			    		Intent contentIntent = new Intent(Gallery88560.this, custom_content);
					    contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    // Passes the tapped grid position so the opened activity can show the
					    // matching image.
					    contentIntent.putExtra("index_position", position);
						ActivityLauncher.start(Gallery88560.this, contentIntent);
			        } catch (ClassNotFoundException e) 
			        {
			        }
			    }
			});
	    }
	    
		ActivityLifecycle.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
		CreateHook.run(this);
	}
	
	@Override
	public void onDestroy() {
		// The lifecycle hook runs before super.onDestroy, and the receiver is released last.
		ActivityLifecycle.onDestroy(this);
		super.onDestroy();
		unregisterReceiver(mWallpaperReceiver);		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycle.onStart(this);
		
		ActionBar actionBar = getSupportActionBar();
		ActivityHelper.applyActionBarTheme(actionBar, themeIndex);
	}
	
	@Override
	protected void onStop() {	
		super.onStop();
		ActivityLifecycle.onStop(this);
	}
	
	@Override
	protected void onPause() {
		ActivityLifecycle.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityLifecycle.onResume(this);
	}
	
	@Override
	public void onBackPressed() {
		ActivityLifecycle.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Caches the thumbnail lookup on a recycled cell view through setTag, so findViewById runs
	 * only when a cell is first inflated.
	 */
	static final class ViewHolder {
		ImageView thumbnail = null;
	}
	
	/**
	 * The item count is the length of the index-file array. getItem returns null, so callers work
	 * with the position and item id, which are the same number.
	 */
	public final class GalleryAdapter extends BaseAdapter {
	    private Context context;
	    private final LayoutInflater inflater;
	    private ImageLoader imageLoader = null;
	    int photoArrayId = R.array.Gallery88560_photo_index_files;
	    Resources resources = getResources();
	    /**
	     * These field initialisers call the activity's getResources, so the adapter can only be
	     * built once the activity is created, as onCreate does.
	     */
	    String[] fileNames = resources.getStringArray(photoArrayId);
	    
	    public GalleryAdapter(Context context) {
	    	this.context = context;
	    	this.inflater = LayoutInflater.from(this.context);
	    	this.imageLoader = ImageLoader.getInstance(context);
	    }
	    
	    public final int getCount() { 
	    	return fileNames.length; 
	    }
	
	    public final Object getItem(int position) { 
	    	return null;
	   	}
	
	    public final long getItemId(int position) { 
	    	return position; 
	    }
	    
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View curConvertView = convertView;
			// A negative position yields no view.
			if (position < 0) {
				return null;
			}
			if (curConvertView == null) {
				if (inflater != null) {
					curConvertView = inflater.inflate(R.layout.index_grid_entry, parent, false);
					if (curConvertView != null) {
						holder = new ViewHolder();
						holder.thumbnail = (ImageView) curConvertView.findViewById(R.id.thumbnail);
						// Every thumbnail is forced to a square of mGalleryItemSize.
						holder.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(mGalleryItemSize, mGalleryItemSize));
						curConvertView.setTag(holder);
					}
				}
			}
			if (curConvertView != null) {
			    holder = (ViewHolder) curConvertView.getTag();
			    if (holder != null) {
			        if (holder.thumbnail != null) {
			        	// Thumbnails come from Gallery88560_photo_index_files. The same position
			        	// indexes Gallery88560_photo_files in getAssetPath for share and
			        	// wallpaper, so the two arrays are read in step.
			        	String assetPath = "Gallery88560/gallery_603587_500504_88560/" + fileNames[position];
						ThumbnailTask task = new ThumbnailTask(holder.thumbnail, assetPath);
						// The tag marks the view as waiting for this path. It is cleared at once
						// when loadDrawable returns a drawable synchronously; otherwise the task
						// holds the view and path.
						holder.thumbnail.setTag(assetPath);
			            BitmapDrawable thumb = imageLoader.loadDrawable(assetPath, task);
			            if (thumb != null) {
							holder.thumbnail.setImageDrawable(thumb);
							holder.thumbnail.setTag(null);
						}
			        }
			    }
			}
			return curConvertView;
		}
	}
    
   	@Override
   	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
   		super.onCreateContextMenu(menu, v, menuInfo);
   		menu.setHeaderTitle(R.string.photo_context_menu_title);
   		// Each item's id is the grid position and its group picks the action, so
   		// onContextItemSelected needs no other state.
   		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
   		// group 1: wallpaper, group 3: share
   		if (mWallpaperEnabled) menu.add(1, info.position, 0, R.string.photo_context_menu_wallpaper);
   		if (mShareEnabled) menu.add(3, info.position, 0, R.string.photo_context_menu_share);
   	}
	
   	@Override
   	public boolean onContextItemSelected(MenuItem item) {
   		boolean result = false;
   		Intent intent = null;
   		int categoryId = item.getGroupId();
   		int imageIndex = item.getItemId();
   		// An item id of -1 carries no image position and is left to the superclass.
   		if (imageIndex == -1) {
   			return super.onContextItemSelected(item);
   		}
   		switch (categoryId) {
	   		case 3: // share
	   		{
	   			result = true;
	   			if (mShareEnabled) {
	   				// Create share intent
		   			if (mShareEnabled) {
		   				Intent shareIntent = new Intent(Intent.ACTION_SEND);
		   				shareIntent.setType("image/jpeg");
		   				// Compose file content uri to the asset
		   				String assetPath = getAssetPath(imageIndex);
		   				if (assetPath != "") {
		   					// The URI is the provider authority followed by the asset path, for
		   					// example
		   					// ".../FileAssetProvider/Gallery88560/gallery_603587_500504_88560/<name>".
		   					Uri uri = Uri.parse("content://com.mivorio.dev500504.app603587.provider.FileAssetProvider/"+assetPath);
		   					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		   					intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
		   				}
		   			}
				}
		   		if (intent != null) {
		   			startActivity(intent);
		   		}
	   		}
	   			break;
	   		case 1: // wallpaper
	   			result = true;
	   			if (!mWallpaperEnabled) {
	   				break;
	   			}
	   			if (mWallpaperEnabled) {
	   				int apiLevel = Build.VERSION.SDK_INT;
	   				// Below Gingerbread, and without WallpaperChooser support, the asset is
	   				// streamed straight to WallpaperManager with no copy to storage.
	   				if (apiLevel < Build.VERSION_CODES.GINGERBREAD && !WallpaperChooser.isSupported()) { 
	   	   				String assetPath = getAssetPath(imageIndex);
	   	   				if (assetPath != "") {
	   	   					try {
	   	   						// Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast
	   	   						// triggered by the call finds it true.
	   	   						mWallpaperPending = true;
	   	   						InputStream wallpaperStream = getResources().getAssets().open(assetPath);    
	   	   						WallpaperManager.getInstance(this).setStream(wallpaperStream);
	   	   						wallpaperStream.close();
	   	   					} 
	   	   					catch (IOException ex) { 
	   	   						mWallpaperPending = false;
	   	   						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	   	   					}
	   	   				}
	   				}
	   				else {
	   					if (mWallpaperEnabled) {
	   		   				String assetPath = getAssetPath(imageIndex);
	   		   				if (assetPath != "") {
	   		   					// Copy the image to the local file system
	   		   					Uri uri = null;
	   		   					// With wallpaper true, the copy is named "wallpaper" plus the
	   		   					// asset's extension, with a number added if that name is taken.
	   		   					Uri copiedUri = copyAssetToGallery(imageIndex, mWallpaperEnabled);
	   		   					File file = new File(copiedUri.getPath());
   	   		   					String filePath = file.getAbsolutePath();
   	   		   					String where = MediaStore.Images.Media.DATA + "=? ";
   	   		   					String[] selectionArgs = new String[] { filePath };
   	   		   					String[] projection = new String[] { MediaStore.Images.ImageColumns._ID };
   	   		   					// Looks for an existing MediaStore row whose DATA column equals
   	   		   					// the copied file's absolute path.
   	   		   					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, selectionArgs, null);
   	   		   					if (cursor != null && cursor.moveToFirst()) {
	   	   		   					int idColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
	   	   		   					int photoId = cursor.getInt(idColumn);
	   	   		   					uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + photoId);
   	   		   					}
   	   		   					else if (file.exists()) {
   	   		   						// When there is no row but the file is on disk, one is
   	   		   						// inserted so that "set as" handlers receive a MediaStore
   	   		   						// content URI.
   	   		   						ContentValues values = new ContentValues();
   	   		   						values.put(MediaStore.Images.Media.DATA, filePath);
   	   		   						uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
   	   		   					}
   	   		   					// The cursor is closed whichever branch produced the URI.
   	   		   					if (cursor != null) {
   	   		   						cursor.close();
   	   		   					}
	   		   					
	   		   					if (uri != null) {
	   		   						// Offer the image to "set as" handlers
	   		   						intent = new Intent(Intent.ACTION_ATTACH_DATA);
	   		   						intent.setDataAndType(uri, "image/*"); 
	   		   						intent.putExtra("mimeType", "image/*");
	   		   						// Create intent chooser to pick activity to use.
	   		   						Intent chooseIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				       				// NEW_TASK lets the chooser start as its own task.
				       				chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				       				try {
				       					startActivity(chooseIntent);
				       				}
				       				catch (ActivityNotFoundException x) {
				       					// When no handler accepts ATTACH_DATA, the app's own
				       					// chooser is preferred; otherwise the asset is streamed to
				       					// WallpaperManager directly.
				       					if (WallpaperChooser.isAvailable()) {
				       						WallpaperChooser.show(this);
				       						result = true;
				       						// Leaves the switch with result already true.
				       						break;
				       					} else {				       		   				
						       				// Activity was not found,go for the standard wallpaper intent
						       				try {
						   		   				if (assetPath != "") {
						   		   					try {
						   		   						mWallpaperPending = true;
						   		   						InputStream wallpaperStream = getResources().getAssets().open(assetPath);    
						   		   						WallpaperManager.getInstance(this).setStream(wallpaperStream);
						   		   						wallpaperStream.close();
						   		   					} 
						   		   					catch (IOException ex) { 
						   		   						mWallpaperPending = false;
						   		   						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						   		   					}
						   		   				}
						   					} 
						   					catch (NullPointerException ex) {
						   						result = true;
						   						break;
						   					}
				       					}
				       				}
	   		   					}
	   		   				}
	   		   			}
	   				}
	   			}	   			
	   			break;
	   		// Group 2 is never added by onCreateContextMenu; any such item is consumed without
	   		// action.
	   		case 2:
	   			result = true;
	   			break;
	    	default:
	    		// Groups other than 1, 2 and 3 go to the superclass, which decides the return
	    		// value.
	    		result = super.onContextItemSelected(item);
	    		break;
    	}
   		
   		return result;
   	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater helperInflater = getSupportMenuInflater();
		if (helperInflater != null) {
			// The helper fills the menu before the superclass builds the action bar.
			ActivityHelper.inflateMenu(helperInflater, menu);
		}

	    // action bar stuff
	    return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// The helper gets the first chance at each item; anything it declines goes to the
		// superclass.
		if (ActivityHelper.handleOptionsItem(this, item)) {
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Returns "" when the array entry is empty, meaning there is no asset; otherwise it prefixes
	 * the gallery's asset folder. An index past the array's end throws.
	 */
	private String getAssetPath(int imageIndex) {
		Resources resources = getResources();
		String[] paths = resources.getStringArray(R.array.Gallery88560_photo_files);
		String assetPath = "";
		if (!"".equals(paths[imageIndex])) {
			assetPath = "Gallery88560/gallery_603587_500504_88560/" + paths[imageIndex];
		}
		return assetPath;
	}
	
	private Uri copyAssetToGallery(int imageIndex, boolean wallpaper) {
		String assetPath = getAssetPath(imageIndex);
		Uri copyUri = null;
		if (assetPath != "") {
			// Parsing the relative asset path lets getLastPathSegment pull out the bare file name.
			Uri fileUri = Uri.parse(assetPath);
			if (fileUri == null) return copyUri;
			String extension = "";
			String fileName = fileUri.getLastPathSegment();
			// The extension keeps its leading dot: "photo.jpg" gives ".jpg".
			extension = fileName.substring(fileName.lastIndexOf("."));
			if (wallpaper) {
				if (fileName != null && !"".equals(fileName)) {
					extension = fileName.substring(fileName.lastIndexOf("."));
					// For wallpaper the base name becomes "wallpaper", keeping the asset's
					// extension.
					fileName = "wallpaper";
				}
				else {
					fileName = "wallpaper";
					extension = ".jpg";
				}
			}
			else {
				if (fileName == null || "".equals(fileName)) {
					fileName = "image";
					extension = ".jpg";
				}
			}
			
			File targetDir;
			// From Froyo onward the public Pictures directory API is used; older versions build
			// the same layout by hand under external storage.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Exotic Girls Wallpapers");
			}
			else {
				targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Exotic Girls Wallpapers");
			}
			if (!targetDir.exists()) {
				targetDir.mkdirs();
			}
			String targetPath = targetDir.getAbsolutePath();
			if (targetPath != null) {
				// Picks a name that does not yet exist, so earlier copies are never overwritten.
				targetPath = Gallery88560.uniqueFileUri(targetPath, fileName, extension);
			}
			copyUri = null;
			File fileCopy = null;
			if (targetPath != null) {
				copyUri = Uri.parse(targetPath);
				if (copyUri != null) {
					fileCopy = new File(copyUri.getPath());
				}
			}
			
			if (fileCopy != null) {
				try {
					// Reads the asset through its file descriptor. A failed copy is only logged,
					// and the URI is still returned.
					Gallery88560.copyStream(getResources().getAssets().openFd(assetPath), fileCopy);
					// Inform the media scanner so the image shows up in the gallery
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copyUri));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return copyUri;
	}
    
    /**
     * Copies in 8 KB chunks and closes both streams in finally. Any IOException is logged and
     * rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor sourceDescriptor, File targetFile) throws IOException{
        BufferedInputStream inStream = null;
        BufferedOutputStream outStream = null;
        try{
         inStream = new BufferedInputStream(sourceDescriptor.createInputStream());
         outStream = new BufferedOutputStream(new FileOutputStream(targetFile));

         byte[] buffer = new byte[8192];
         int bytesRead = 0;
         while ((bytesRead = inStream.read(buffer)) != -1){
          outStream.write(buffer, 0, bytesRead);
         }
        }
        catch (IOException e){
         e.printStackTrace();
         throw e;
        }
        finally{
         try{
          // Closing the output stream flushes its buffer, so the file is only complete after this.
          if(inStream != null) inStream.close();
          if(outStream != null) outStream.close();
         }
         catch (IOException e){
          e.printStackTrace();
          throw e;
         }
        }
       }

	private static String uniqueFileUri(String folder, String name, String extension) {
		String uniqueName = name + extension;
		File file = new File(folder, uniqueName);
		int counter = 0;

		while (file.exists()) {
			counter++;
			uniqueName = name + counter + extension;
			file = new File(folder, uniqueName);
		}
		return "file://" + folder + File.separator + uniqueName;
	}
	
	/**
	 * Reacts to every ACTION_WALLPAPER_CHANGED broadcast but shows the toast only while a change
	 * started here is pending, then clears the flag.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Gallery88560.this.mWallpaperPending) {
        		Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        		Gallery88560.this.mWallpaperPending = false;
        	}
		}
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		// Dialog id 0 is built by DialogFactory; any other id goes to the superclass.
		case 0:
			dialog = DialogFactory.create(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}
}
