/*
 * Base activity giving subclasses the shared image loader instance as a field.
 */
package com.velmetec.jobmanagement;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseActivity extends Activity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();

}
