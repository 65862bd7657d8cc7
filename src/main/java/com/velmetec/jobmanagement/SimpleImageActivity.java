/*
 * Hosts a single image fragment chosen by the "FRAGMENT_INDEX" intent extra: 1 shows
 * ImageGridFragment, and any other value, including a missing extra, shows ImagePagerFragment. The
 * title bar text is built from the length of Constants.IMAGES, and the menu button is hidden. Both
 * the top-bar back button and the back key finish the activity with the same slide-out animation.
 */
package com.velmetec.jobmanagement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velmetec.jobmanagement.utils.Constants;

public class SimpleImageActivity extends FragmentActivity {
	// Button
	private Button btnBack, btnMenu;
	// TextView
	private TextView tvTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gallery_photo);

		btnBack = (Button) findViewById(R.id.topbar_btnBack);
		btnMenu = (Button) findViewById(R.id.topbar_btnMenu);
		tvTitle = (TextView) findViewById(R.id.topbar_tvClientTest);
		// The title always starts at the first image.
		tvTitle.setText("1/" + Constants.IMAGES.length);
		btnMenu.setVisibility(View.INVISIBLE);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_hold_show,
						R.anim.trans_right_out);
			}
		});

		int frIndex = getIntent().getIntExtra(
				"com.velmetec.jobmanagement.FRAGMENT_INDEX", 0);
		Fragment fr;
		String tag;
		int actNameId;

		switch (frIndex) {
		case 1:
			tag = ImageGridFragment.class.getSimpleName();
			// A fragment already registered under this tag, for example after the activity is
			// recreated, is reused with its existing arguments; a new one receives all the intent
			// extras.
			fr = getSupportFragmentManager().findFragmentByTag(tag);
			if (fr == null) {
				fr = new ImageGridFragment();
				fr.setArguments(getIntent().getExtras());
			}

			actNameId = R.string.ac_name_image_pager;
			break;
		case 0:
		default:
			tag = ImagePagerFragment.class.getSimpleName();
			fr = getSupportFragmentManager().findFragmentByTag(tag);
			if (fr == null) {
				fr = new ImagePagerFragment();
				fr.setArguments(getIntent().getExtras());
			}

			actNameId = R.string.ac_name_image_pager;
			break;
		}

		setTitle(actNameId);

		// Replacing rather than adding keeps exactly one fragment in the content container.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fr, tag)
				.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is finished here with the custom animation; every other key goes to the default
		// handling, whose result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.trans_hold_show,
					R.anim.trans_right_out);
		} else
			handled = super.onKeyDown(keyCode, event);

		return handled;
	}
}
