/*
 * Lets the user pick images folder by folder and return the chosen file paths. onCreate opens
 * FolderChooserActivity at once; when it returns a "urlPath" list, the folder name becomes the
 * title and ImageAdapter fills the grid. Tapping a cell flips its flag in the adapter's
 * SparseBooleanArray and adds or removes the path in chosenPictureList. That list lives across
 * folder switches, while the title shows how many images are checked in the current folder. Back,
 * whether the key or the top-bar button, reopens the folder chooser; a cancelled chooser finishes
 * the picker; btnChoosePhotosClick returns a copy of the chosen paths under "arrayImages".
 */
package com.velmetec.jobmanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MultiPhotosSelectActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used to size each grid cell to 35% of the screen width.
	 */
	private Display mDisplay;
	
	/**
	 * Paths from the latest chooser result, which the adapter's getCount and getView read
	 * directly.
	 */
	private ArrayList<String> imageUrls;
	private String tempDirUrl="";
			
	private TextView tvTitle;
	private String title;
	/**
	 * The external storage root, used as the default directory.
	 */
	final String sdCardUrl = Environment.getExternalStorageDirectory().toString();
	
	/**
	 * Holds the full paths selected across every folder visited; it is created in the constructor
	 * and emptied only after it has been returned.
	 */
	private ArrayList<String> chosenPictureList;
	public MultiPhotosSelectActivity() {
		super();
		chosenPictureList = new ArrayList<String>();
	}
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_photos_select);        
        mDisplay = this.getWindowManager().getDefaultDisplay();
     
        Button btnTopBarBack=(Button)findViewById(R.id.topbar_btnBack);
		Button btnTopBarMenu=(Button)findViewById(R.id.topbar_btnMenu);
		btnTopBarBack.setOnClickListener(this);
		btnTopBarMenu.setVisibility(View.GONE);
		
		tvTitle=(TextView)findViewById(R.id.topbar_tvClientTest);	
		tvTitle.setAllCaps(false);
		tvTitle.setTextSize(20f);
		tvTitle.setEms(10);
        
		// The chooser starts before the grid has any data, so the grid stays empty until
		// onActivityResult receives a folder.
		goToChooseFolder();       

		// Without a "nextScreen" extra, tempDirUrl falls back to the storage root.
		if (this.getIntent().hasExtra("nextScreen")) {
			tempDirUrl = this.getIntent().getExtras().getString("nextScreen");
			if(tempDirUrl!=null && tempDirUrl.isEmpty())
			tempDirUrl=tempDirUrl.equals("") ? sdCardUrl  : tempDirUrl ;
			
		}else
		tempDirUrl =sdCardUrl  ;	

    }

	private void goToChooseFolder() {
		Intent nextIntent = new Intent(this, FolderChooserActivity.class);
		// Request code 8 is the only one this activity uses, and onActivityResult does not check
		// it.
		startActivityForResult(nextIntent, 8);
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handel=false;
		// Back does not leave the picker; it reopens the folder chooser and returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goToChooseFolder();
		}else
		{
			handel=super.onKeyDown(keyCode, event);
		}
		return handel;
	}
 
    private void setPathImage(ArrayList<String> temList){
    	
    	// A new adapter is built for each folder, and its flags start empty, so the loop below
    	// restores selections from chosenPictureList.
    	ImageAdapter imageAdapter = new ImageAdapter(this,temList,tvTitle);
    	// Paths already chosen, e.g. before the same folder was picked again, show as selected.
    	for(int i=0;i<temList.size();i++)
    		imageAdapter.mSparseBooleanArray.put(i, chosenPictureList.contains(temList.get(i)));
        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(imageAdapter);
       
        
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result that is neither OK nor canceled is ignored.
		if (resultCode == RESULT_OK) {

			if (data.hasExtra("urlPath")) {
				imageUrls = data.getExtras().getStringArrayList("urlPath");
				// title is the name of the folder holding the images
				if(imageUrls!=null && !imageUrls.isEmpty())
				{
					// The folder name is the second-to-last path segment; for "/a/Camera/x.jpg"
					// the split gives ["", "a", "Camera", "x.jpg"] and index 2 yields "Camera".
					String[] titles=imageUrls.get(0).split("/");
					title=titles[titles.length-2];
					tvTitle.setText(title);
					
				}
			}	
			if(!"".equals(tvTitle.getText()))
			setPathImage(imageUrls);
		}else if(resultCode ==RESULT_CANCELED)
		{
			// Finishing without setResult returns RESULT_CANCELED to the caller, so no paths are
			// handed back.
			finish();
		}
	}
	@Override
	protected void onStop() {		
		// Stops the image loader's work while the screen is not visible.
		imageLoader.stop();
		super.onStop();
	}
	
    /**
     * Caches a cell's views in its tag so recycled cells skip findViewById.
     */
    static class ViewHolder {
		ImageView imageView;
		ImageView ivChoose;
		View vChoose;
	}
    
	public class ImageAdapter extends BaseAdapter {
		
		ArrayList<String> mList = new ArrayList<String>();
		Context mContext;
		TextView mTvTitle;
		LayoutInflater mInflater;
		/**
		 * Checked state per grid position in the current folder; keys that were never set read as
		 * false.
		 */
		SparseBooleanArray mSparseBooleanArray;

		public ImageAdapter(Context context, ArrayList<String> imageList,TextView tvTile) {
			
			mContext			= context;
			mInflater			= LayoutInflater.from(mContext);
			mSparseBooleanArray	= new SparseBooleanArray();
			mList				= new ArrayList<String>();
			// The list passed in replaces the empty one created on the previous line, so mList
			// refers to the caller's list.
			mList				= imageList;
			mTvTitle= tvTile;

		}

	/**
	 * Collects only the current folder's checked paths; with positions 0 and 2 checked out of
	 * four, it returns those two paths.
	 */
	public ArrayList<String> getCheckedItems() {
		
		ArrayList<String> mTempArray = new ArrayList<String>();
		
		for(int i=0;i<mList.size();i++) {
			if(mSparseBooleanArray.get(i)) {
				mTempArray.add(mList.get(i));
			}
		}
		
		return mTempArray;
	}

		@Override
		public int getCount() {
		
			return imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
	        ViewHolder holder ;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.row_multiphoto_item, null);
                holder = new ViewHolder();
                assert convertView != null;
                holder.imageView =  (ImageView) convertView.findViewById(R.id.imageView1);
                // For example, a display 1080 pixels wide gives cells 1080*35/100 = 378 pixels
                // tall, with integer division.
                holder.imageView.getLayoutParams().height=mDisplay.getWidth()*35/100;
                holder.ivChoose=(ImageView)convertView.findViewById(R.id.imgChoose);
                holder.vChoose=convertView.findViewById(R.id.vChoose);
                holder.vChoose.getLayoutParams().height=mDisplay.getWidth()*35/100;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
      
            imageLoader.displayImage("file://" + imageUrls.get(position), holder.imageView, EagleEyeApplication.options);
            // A recycled view gets a new position on each bind, so the click listener and the
            // overlay check read the position from this tag.
            holder.imageView.setTag(position);
            
            final ViewHolder clickHolder =holder;
            convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Flips the cell's flag, where an unset key counts as false, and then updates
					// the title and the overlay.
					mSparseBooleanArray.put((Integer) clickHolder.imageView.getTag(), !mSparseBooleanArray.get((Integer) clickHolder.imageView.getTag()));
					setTitle((Integer) clickHolder.imageView.getTag(),clickHolder);
				}
			});
            
       
            //change visible for select or not
            if (!mSparseBooleanArray.get( (Integer) holder.imageView.getTag()))  {
            	holder.ivChoose.setVisibility(View.GONE);
            	holder.vChoose.setVisibility(View.GONE);
            }else
            {
            	holder.ivChoose.setVisibility(View.VISIBLE);
            	holder.vChoose.setVisibility(View.VISIBLE);
            }  
			return convertView;
		}

		private void setTitle(int position,ViewHolder viewHolder) {
			
			// The count includes the flip just made, because setTitle runs after the put; 1 uses
			// the singular label, 2 or more the plural, and 0 restores the folder name.
			int photo= getCheckedItems().size();
			
			if(mSparseBooleanArray.get(position)) {
				 chosenPictureList.add(imageUrls.get(position));
	            	viewHolder.ivChoose.setVisibility(View.VISIBLE);
	            	viewHolder.vChoose.setVisibility(View.VISIBLE);
			}else
			{
				chosenPictureList.remove(imageUrls.get(position));
				viewHolder.ivChoose.setVisibility(View.GONE);
				viewHolder.vChoose.setVisibility(View.GONE);
			}
			
			if(photo>0 )
			{
				String titlePhoto = "";
				if(photo==1)
				{
					titlePhoto = photo+" "+mContext.getString(R.string.title_selected_image);
				}else
				{
					titlePhoto = photo+" "+mContext.getString(R.string.title_selected_images);
				}
				mTvTitle.setText(titlePhoto);
			}
			else
			{
				this.mTvTitle.setText(MultiPhotosSelectActivity.this.title);
			}
		}
	}

	public void btnChoosePhotosClick(View view) {
		
		// The paths are copied before the clear below, so the list returned is not emptied.
		ArrayList<String> list = new ArrayList<String>();
		list.addAll(chosenPictureList);
			
    	Intent  intent = getIntent();
		// The paths are placed on the intent that launched this activity, which is then sent back
		// as the result.
		intent.putStringArrayListExtra("arrayImages", list);
		
		setResult(RESULT_OK, intent);
		
		chosenPictureList.clear();
		finish();
	}

	@Override
	public void onClick(View view) {
		// The top-bar back button is the only view using this listener, so any click reopens the
		// folder chooser.
		goToChooseFolder();
		
	}
}
