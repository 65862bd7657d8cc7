/*
 * Builds the grid in code, with no layout file, and gives it an ImageAdapter, which fills each
 * cell from the image list using the application's shared display options.
 */
package com.velmetec.jobmanagement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.velmetec.jobmanagement.adapters.ImageAdapter;

/**
 * Grid of the images in Constants.IMAGES, three to a row.
 */
public class ImageGridFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView gridView = new GridView(getActivity());
		gridView.setNumColumns(3);
		gridView.setAdapter(new ImageAdapter(getActivity()));
		return gridView;
	}
}
