/*
 * Fills the Data tab from the hosting FragmentDetail, which it reaches by casting getActivity. The
 * view is inflated and filled only once per fragment instance and then reused, so data loaded
 * later is not shown again on that instance. Each custom field group becomes one inflated text
 * row. Referral, type, colour and notes fill fixed text views.
 */
package com.velmetec.jobmanagement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetec.customviews.CustomTextView;
import com.velmetec.jobmanagement.models.CustomSales;
import com.velmetec.jobmanagement.models.JobDescription;
import com.velmetec.jobmanagement.models.JobJournal;
import com.velmetec.jobmanagement.models.OrganizationInfos;
import com.velmetec.jobmanagement.utils.Utilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link FragmentDetailData} is used to display Data tab view in Job
 * Detail screen
 * 
 * 
 */

public class FragmentDetailData extends Fragment {

	/**
	 * Cached root view. Later onCreateView calls return it as is, without running setData again.
	 */
	private View mRootView;
	private TextView tvReferredBy, tvNotes, tvShingleColor, tvShingleType;
	private LinearLayout lnLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.layout_jobjournal_detail_data, container, false);
			initUI(mRootView);
			setData();
		}
		return mRootView;
	}

	private void setData() {
		HashMap<String, List<CustomSales>> customList = ((FragmentDetail) getActivity()).getCustomList();
		JobJournal jobJournal = ((FragmentDetail) getActivity()).getJournal();
		// With no journal, every view keeps its layout default and the custom rows are not
		// cleared.
		if (jobJournal != null) {
			// remove child view
			lnLayout.removeAllViews();
			// custom fields are missing when the response could not be parsed
			if (customList != null) setCustomSaleField(customList);
			Utilities.setTextView(tvReferredBy, "Referred by - " + getString(jobJournal.getReferredBy()));
			setSingleType(jobJournal);
			setSingleColor(jobJournal);
			tvNotes.setText(getString(jobJournal.getJobNotes()));
		}
	}

	/**
	 * Adds one row per map entry. Each entry's list must be non-empty because get(0) supplies the
	 * field name. For example, name "Roof" with choices "A", empty and "B" gives "Roof - A, B".
	 */
	private void setCustomSaleField(HashMap<String, List<CustomSales>> customList) {
		for (Map.Entry<String, List<CustomSales>> entry : customList.entrySet()) {
			CustomTextView textView = createNewInstance();
			String nTitleText = "";
			String fieldName = entry.getValue().get(0).getFieldName();
			if (!TextUtils.isEmpty(fieldName)) nTitleText = fieldName + " - ";
			// Prefix length, 7 for "Roof - ". The row text only grows past it once a choice has
			// been appended, which is what triggers the comma.
			int nTitleLength = nTitleText.length();
			for (int i = 0; i < entry.getValue().size(); i++) {
				// Trace for "Roof - ": i=0 adds "A" with no comma, i=1 adds nothing for the empty
				// choice, and i=2 sees length 8 > 7 and adds ", B".
				nTitleText += handleCustomSaleText(entry, i, nTitleText.length() > nTitleLength);
			}
			textView.setText(nTitleText);
			lnLayout.addView(textView);
			lnLayout.invalidate();
			Log.e(entry.getKey(), entry.getValue().get(0).toString());
		}
	}

	private String handleCustomSaleText(Map.Entry<String, List<CustomSales>> entry, int position, boolean afterChoice) {
		CustomSales customSales = entry.getValue().get(position);
		String nTitleText = "";
		if (customSales != null && customSales.getCustomSalesField() != null
			&& !TextUtils.isEmpty(customSales.getCustomSalesField().getChoiceText())) {
			// Puts a comma only after an earlier item's choice text.
			if (afterChoice) nTitleText += ", ";
			nTitleText += customSales.getCustomSalesField().getChoiceText();
		}
		return nTitleText;
	}

	private CustomTextView createNewInstance() {
		// Inflated with a null parent and then added to lnLayout afterwards by setCustomSaleField.
		return (CustomTextView) getLayoutInflater(getArguments()).inflate(R.layout.textview_custom_sale_field, null);
	}

	private void initUI(View view) {
		tvReferredBy = (TextView) view.findViewById(R.id.testclient_detail_data_1stRel_tvRef);
		tvShingleColor = (TextView) view.findViewById(R.id.testclient_detail_data_1stRel_tvShingleColor);
		tvShingleType = (TextView) view.findViewById(R.id.testclient_detail_data_1stRel_tvShingleType);
		tvNotes = (TextView) view.findViewById(R.id.testclient_detail_data_2ndRel_tvNotes);
		lnLayout = (LinearLayout) view.findViewById(R.id.custom_field_text);
		Utilities.hideSoftKeyBoardWhenClickOnScreen(view.findViewById(R.id.container), getActivity());
	}

	/**
	 * Maps null or empty text to "", so missing fields show as blank instead of "null".
	 */
	private String getString(String text) {
		return TextUtils.isEmpty(text) ? "" : text;
	}

	/**
	 * Builds "category name - description". With no organization name only the description shows,
	 * and with neither the line is empty.
	 */
	private void setSingleType(JobJournal jobJournal) {

		OrganizationInfos organizationInfos = jobJournal.getOrganization();
		String sShingleType = "";
		if (organizationInfos != null) {
			if (!TextUtils.isEmpty(organizationInfos.getJobDescriptionCategoryName())) {
				sShingleType = organizationInfos.getJobDescriptionCategoryName() + " - ";
			} else
				sShingleType = "";
		}

		JobDescription jobShingleType = jobJournal.getJobDescriptionCategory();
		if (jobShingleType != null) {
			sShingleType += getString(jobShingleType.getDescriptionText());
		}
		Utilities.setTextView(tvShingleType, sShingleType);
	}

	/**
	 * Same pattern as setSingleType, using the subcategory name and subcategory description for
	 * the colour line.
	 */
	private void setSingleColor(JobJournal jobJournal) {

		JobDescription jobShingleTypeColor = jobJournal.getJobDescriptionSubcategory();
		String sShingleTypeColor = "";
		OrganizationInfos organizationInfos = jobJournal.getOrganization();
		if (organizationInfos != null) {
			if (!TextUtils.isEmpty(organizationInfos.getJobDescriptionSubcategoryName())) {
				sShingleTypeColor = organizationInfos.getJobDescriptionSubcategoryName() + " - ";
			} else
				sShingleTypeColor = "";
		}
		if (jobShingleTypeColor != null) {
			sShingleTypeColor += getString(jobShingleTypeColor.getDescriptionText());
		}
		Utilities.setTextView(tvShingleColor, sShingleTypeColor);
	}
}
