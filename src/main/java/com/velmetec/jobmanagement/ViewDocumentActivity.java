/*
 * Shows a local text file. The title comes from the "NAME" intent extra, and the body is read line
 * by line from the file path in the "URL" extra. The hardware back key and the top-bar back button
 * both close the screen with the same slide-out animation.
 */
package com.velmetec.jobmanagement;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velmetec.jobmanagement.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ViewDocumentActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_document_activity);

		Button btnMenu = (Button) findViewById(R.id.topbar_btnMenu);
		Button btnBack = (Button) findViewById(R.id.topbar_btnBack);

		TextView tvTitle = (TextView) findViewById(R.id.topbar_tvClientTest);
		TextView tvDocument = (TextView) findViewById(R.id.view_document_tvText);

		btnMenu.setVisibility(View.INVISIBLE);
		btnBack.setOnClickListener(this);
		String docName = getIntent().getStringExtra("NAME");

		tvTitle.setText(docName);

		String docPath = getIntent().getStringExtra("URL");
		// With an empty or missing path the text view keeps its layout content and no file is
		// opened.
		if (!TextUtils.isEmpty(docPath)) {
			getTextOnDocument(docPath, tvDocument);
		}
	}

	private void getTextOnDocument(String url, TextView tvDocument) {
		File file = new File(url);
		StringBuilder text = new StringBuilder();

		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;

			// readLine drops the line endings and the '\n' puts one back after each line. For
			// example, "a\r\nb" is shown as "a\nb\n".
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			br.close();
		}
		catch (IOException e) {
			// The text is set after the catch, so a read error still shows the lines read before
			// it; a file that cannot be opened shows empty text.
			LogUtil.e("ViewDocumentActivity", "getTextOnDocument", e);
		}

		tvDocument.setText(text);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		if (keyCode != KeyEvent.KEYCODE_BACK) {
			result = super.onKeyDown(keyCode, event);
		}
		else {
			finish();
			overridePendingTransition(R.anim.trans_hold_show, R.anim.trans_right_out);
			// Back is handled here by finishing with the slide-out animation, in place of the
			// default back handling.
			result = false;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.topbar_btnBack) {
			finish();
			overridePendingTransition(R.anim.trans_hold_show, R.anim.trans_right_out);
		}
	}

}
