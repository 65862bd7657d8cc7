/*
 * Builds a ViewPager in code. Its adapter creates one ImageView per page and loads the image at
 * that index through the shared ImageLoader. A page change listener writes the title into the host
 * activity's top bar, so the host's layout must contain topbar_tvClientTest.
 */
package com.velmetec.jobmanagement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetec.jobmanagement.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full-screen pager over Constants.IMAGES, one image per page. The top bar title shows the page
 * as "n/N". A null entry shows the empty-url image.
 */
public class ImagePagerFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewPager pager = new ViewPager(getActivity());
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return Constants.IMAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so an identity check is
				// enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(getActivity());
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(Constants.IMAGES[position], imageView, EagleEyeApplication.options);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// A page the pager drops leaves the container; if it comes back, it is built and
				// loaded again.
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				TextView tvTitle = (TextView) getActivity().findViewById(R.id.topbar_tvClientTest);
				// Positions start at 0, so the first of 5 images shows 1/5.
				tvTitle.setText((position + 1) + "/" + Constants.IMAGES.length);
			}
		});
		return pager;
	}
}
