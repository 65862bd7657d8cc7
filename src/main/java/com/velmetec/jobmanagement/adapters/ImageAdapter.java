/*
 * Feeds a grid of ImageViews, one per entry of the image array, and loads each through the shared
 * ImageLoader with the application's display options. getView reuses the recycled view when the
 * grid passes one in, and sets size and scaling only on a view it makes itself.
 */
package com.velmetec.jobmanagement.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velmetec.jobmanagement.EagleEyeApplication;
import com.velmetec.jobmanagement.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Grid cells for the images in Constants.IMAGES, read when the adapter is made. Entries are urls
 * or local file paths; a null entry shows the empty-url image.
 */
public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private String[] images;

	public ImageAdapter(Context context) {
		this.mContext = context;
		// Only the reference is kept, so changes to the array's elements show up in later getView
		// calls.
		this.images = Constants.IMAGES;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id follows the slot, not the image.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// A new view gets its height once: on a 1080 px wide screen the cells are 360 px high.
			imageView = new ImageView(mContext);
			// Square-ish cells, a third of the screen width high.
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					mContext.getResources().getDisplayMetrics().widthPixels / 3));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String image = images[position];
		// A path taken by the camera or picked from the gallery needs the file scheme.
		if (image != null && image.startsWith("/")) {
			image = "file://" + image;
		}
		ImageLoader.getInstance().displayImage(image, imageView, EagleEyeApplication.options);
		return imageView;
	}
}
