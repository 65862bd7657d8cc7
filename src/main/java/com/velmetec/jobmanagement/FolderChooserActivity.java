/*
 * Lists the visible subfolders of external storage that have images in MediaStore, each with a
 * thumbnail, and returns the image paths of the folder the user picks. folderNames and imageList
 * are handed to the adapter as the same list objects, so refilling them and calling
 * notifyDataSetChanged redraws the screen. getImgDirectory both checks for images and appends
 * their paths to imageList. While listing, imageList collects the images of every listed folder,
 * and the adapter searches it for thumbnails. On a pick, imageList is cleared and refilled with
 * only the chosen folder's images, then returned under "urlPath". The top-bar back button moves up
 * one folder, or closes the screen at the storage root.
 */
package com.velmetec.jobmanagement;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmetec.jobmanagement.utils.LogUtil;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderChooserActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "FolderChooserActivity";
	/**
	 * The storage root; onClick compares the current folder with it to decide between going up and
	 * finishing.
	 */
	private final String sdCardPath = Environment.getExternalStorageDirectory().toString();
	/**
	 * The folder listed last, set by getListFolder; onClick reads its parent.
	 */
	private File file;
	/**
	 * The same list object the adapter uses as mList.
	 */
	List<String> folderNames = new ArrayList<String>();
	private FolderArrayAdapter arrayAdapter;
	/**
	 * The same list object the adapter uses as imagePaths; it holds paths from every
	 * getImgDirectory call since the last clear.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fonder_chooser_);
		// Runs before setListView, so the adapter is created with lists that are already filled.
		getListFolder(sdCardPath);
		Button btnTopBarBack = (Button) findViewById(R.id.topbar_btnBack);
		btnTopBarBack.setOnClickListener(this);

		// Disable Menu Button
		Button topbarMenu = (Button) findViewById(R.id.topbar_btnMenu);
		topbarMenu.setVisibility(Button.GONE);

		setTitleView();
		setListView();

	}

	private void setTitleView() {
		TextView title = (TextView) findViewById(R.id.topbar_tvClientTest);
		title.setText(getString(R.string.select_an_album));
		title.setAllCaps(false);
		title.setTextSize(20.0f);
		title.setEms(10);
	}

	private void setListView() {
		ListView lvFolderList = (ListView) findViewById(R.id.lvFolderChooser);
		if (arrayAdapter == null) {
			arrayAdapter = new FolderArrayAdapter(this, R.layout.row_folder_choosers, folderNames, imageList);

			lvFolderList.setAdapter(arrayAdapter);
		} else
			arrayAdapter.notifyDataSetChanged();
		lvFolderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The launching intent is reused as the result intent.
				Intent intentfoder = FolderChooserActivity.this.getIntent();
				// Clearing drops the thumbnails gathered while listing, so the result holds only
				// the chosen folder's images, newest modified first.
				imageList.clear();
				getImgDirectory(folderNames.get(position));
				intentfoder.putStringArrayListExtra("urlPath", imageList);
				setResult(RESULT_OK, intentfoder);
				FolderChooserActivity.this.finish();
				FolderChooserActivity.this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

			}
		});
	}

	void getListFolder(String currentPath) {
		file = new File(currentPath);
		// listFiles returns null when the path is not a readable directory; folderNames is then
		// left as it was.
		File[] list = file.listFiles();
		if (list != null && list.length >= 0) {
			folderNames.clear();
			for (File sFile : list) {
				if (sFile.isDirectory() && !sFile.isHidden()) {

					// The check also appends the folder's images to imageList, and folders with no
					// indexed images are left out of the list.
					if (getImgDirectory(sFile.getName()))
						folderNames.add(sFile.getName());
				}
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_fonder_chooser_, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Adds the paths of the images in folders of that name to imageList
	 * 
	 * @param mDirectory
	 * @return true if images were found in the folder
	 */
	public boolean getImgDirectory(String mDirectory) {

		// get All Images from the folder
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.parse(mDirectory));
		sendBroadcast(mediaScanIntent);
		String COLUMN_DATA = MediaStore.Images.Media.DATA;
		String column = MediaStore.Images.Media.DATE_ADDED;
		String selection = COLUMN_DATA + " like ?";
		// For mDirectory "Camera" the argument is "%/Camera/%", which matches any image path with
		// a Camera segment anywhere, such as .../DCIM/Camera/a.jpg.
		String[] selectionArgs = { "%/" + mDirectory + "/%" };
		String[] projection = { COLUMN_DATA, column, MediaStore.Images.Media.SIZE };
		List<String> imagePath = new ArrayList<String>();
		Cursor imageCursor = null;
		try {
			// Results are ordered newest modified first; of the projected columns, only DATA is
			// read.
			imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");

			imagePath = getPathListCursor(imageCursor, COLUMN_DATA);
		} catch (Exception e) {
			LogUtil.e(TAG, "onPause", e);
		} finally {
			// The cursor is closed in finally whether or not the query or the reading threw.
			if (imageCursor != null) {
				imageCursor.close();
			}
		}

		if (!imagePath.isEmpty()) {
			imageList.addAll(imagePath);
			return true;
		}

		return false;
	}

	/**
	 * getPathListCursor
	 * 
	 * @param imageCursor
	 * @param COLUMN_DATA
	 * @return imagePathList
	 */
	private List<String> getPathListCursor(Cursor imageCursor, String COLUMN_DATA) {
		List<String> imagePathList = new ArrayList<String>();
		// moveToFirst is false for an empty cursor, so an empty list comes back.
		if (imageCursor != null && imageCursor.moveToFirst()) {
			do {
				String path = imageCursor.getString(imageCursor.getColumnIndex(COLUMN_DATA));

				// Empty path strings are skipped.
				if (!"".equalsIgnoreCase(path)) {
					imagePathList.add(path);
				}
			} while (imageCursor.moveToNext());
		}
		return imagePathList;
	}

	/**
	 * Goes up to the parent folder, or closes the screen at the storage root
	 */
	@Override
	public void onClick(View v) {
		imageList.clear();
		folderNames.clear();
		// Both lists are cleared before this, so finishing at the root also leaves them empty.
		String parent = file.getParent();
		// The comparison is on the string form; for example, at "/storage/emulated/0/DCIM" the
		// parent "/storage/emulated/0" is listed, and at the root itself the screen finishes.
		if (file.toString().equals(sdCardPath)) {
			finish();
		} else {
			getListFolder(parent);
			arrayAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Reads the activity's lists directly, so it has no copy of its own to keep in step.
	 */
	public class FolderArrayAdapter extends BaseAdapter {

		Context mContext;
		int mReSourceID;
		List<String> mList;
		List<String> imagePaths;

		public FolderArrayAdapter(Context mContext, int reSourceID, List<String> mList, List<String> imgURL) {
			this.mContext = mContext;
			this.mReSourceID = reSourceID;
			this.mList = mList;
			this.imagePaths = imgURL;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView ivFolderImage;
			TextView tvFolderName;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row takes its holder from the view's tag, so the newly made holder is
			// used only for a freshly inflated row.
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(this.mReSourceID, null);
				viewHolder.ivFolderImage = (ImageView) convertView.findViewById(R.id.ivFolders);
				viewHolder.tvFolderName = (TextView) convertView.findViewById(R.id.tvFolderName);
				convertView.setTag(viewHolder);
			} else // Get Object Tags
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String imageURL = "";
			// set image
			for (int i = 0; i < imagePaths.size(); i++) {
				if (imagePaths.get(i).contains("/" + mList.get(position) + "/")) {
					imageURL = imagePaths.get(i);
					break;
				}
			}

			viewHolder.tvFolderName.setText(mList.get(position));

			if (!TextUtils.isEmpty(imageURL))

				imageLoader.displayImage("file://" + imageURL, viewHolder.ivFolderImage, EagleEyeApplication.options, listener);
			return convertView;
		}
	}

	/**
	 * Does nothing beyond calling the default handler.
	 */
	SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);

		}
	};

}
