/*
 * Shows a job's billing address, its insurance and claim details, its mortgage details and a paid
 * marker, all read from the FragmentDetail host's JobDetail when the view is created. setDataToUI
 * fills every field, turning null into empty text, and only then wires the two phone buttons. When
 * there is no job, the fields keep their layout text and the phone buttons do nothing. Tapping the
 * insurance or mortgage phone button dials whatever text the button shows at that moment.
 */
package com.velmetec.jobmanagement;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmetec.customviews.CustomButton;
import com.velmetec.customviews.CustomTextView;
import com.velmetec.jobmanagement.models.JobDetail;
import com.velmetec.jobmanagement.models.JobJournal;
import com.velmetec.jobmanagement.utils.Utilities;

public class FragmentDetailPrice extends Fragment {

    private TextView tvAddress;
    private TextView tvCity;
    private TextView tvState;
    private TextView tvZip;
    private CustomButton tvInsuranceCompany;
    private CustomButton tvInsurancePhone;
    private CustomButton tvInsuranceFax;
    private CustomButton tvClaimNumber;
    private CustomButton tvClaimRepresentative;
    private CustomButton tvMortgageCompany;
    private CustomButton tvMortgagePhone;
    private CustomTextView ivPaidIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_jobjournal_detail_price, container, false);
        initUI(view);
        // The host must be a FragmentDetail or the cast throws; a null JobDetail skips filling
        // entirely.
        JobDetail jobDetail = ((FragmentDetail) getActivity()).getJobDetail();
        if (jobDetail != null) {
            JobJournal jobJournal = jobDetail.getJob();
            setDataToUI(jobJournal);
        }
        return view;
    }

    /**
     * Each listener reads the button text at tap time, so " 555 0100" becomes "tel:555 0100".
     * ACTION_CALL dials directly and needs the CALL_PHONE permission. The other insurance and
     * mortgage buttons get no listener.
     */
    private void onSetEvent() {
        tvInsurancePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = "tel:" + tvInsurancePhone.getText().toString().trim();
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
                startActivity(callIntent);
            }
        });
        tvMortgagePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = "tel:" + tvMortgagePhone.getText().toString().trim();
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
                startActivity(callIntent);

            }
        });
    }
    /**
     * Turns only null into "", and leaves empty strings unchanged. This String overload sits
     * beside Fragment's getString(int) without replacing it.
     */
    private String getString(String sString) {
        return sString == null ? "" : sString;
    }
    private void initUI(View view) {
        ivPaidIcon = (CustomTextView) view.findViewById(R.id.iv_billing_ico);

        //.................Billing address layout .............................
        tvAddress = (TextView) view.findViewById(R.id.testclient_detail_price_1stRel_tvStatus);
        tvCity = (TextView) view.findViewById(R.id.testclient_detail_price_1stRel_tvH);
        tvState = (TextView) view.findViewById(R.id.testclient_detail_price_1stRel_tvW);
        tvZip = (TextView) view.findViewById(R.id.testclient_detail_price_1stRel_tvM);

        //.................Insurance info layout .............................
        tvInsuranceCompany = (CustomButton) view.findViewById(R.id.testclient_detail_price_2ndRel_tvAddress1);
        tvInsurancePhone = (CustomButton) view.findViewById(R.id.testclient_detail_price_2ndRel_tvAddress2);
        tvInsuranceFax = (CustomButton) view.findViewById(R.id.testclient_detail_price_2ndRel_tvAddress3);
        tvClaimNumber = (CustomButton) view.findViewById(R.id.testclient_detail_price_2ndRel_tvAddress4);
        tvClaimRepresentative = (CustomButton) view.findViewById(R.id.testclient_detail_price_2ndRel_tvAddress5);
        tvMortgageCompany = (CustomButton) view.findViewById(R.id.testclient_detail_price_2ndRel_tvAddress6);
        tvMortgagePhone = (CustomButton) view.findViewById(R.id.testclient_detail_price_2ndRel_tvAddress7);
    }

    private void setDataToUI(JobJournal jobJournal) {
        // Every view update and the listener wiring depend on a non-null job.
        if (jobJournal != null) {
            // Visibility is set in both branches, so the marker reflects the paid flag rather than
            // whatever the layout declares.
            if (jobJournal.getPaid()) ivPaidIcon.setVisibility(View.VISIBLE);
            else ivPaidIcon.setVisibility(View.GONE);

            //--------------------------Show data--------------------------------------------
            Utilities.setTextView(tvAddress, getString(jobJournal.getBillingStreetAddress()));
            Utilities.setTextView(tvCity, getString(jobJournal.getBillingCity()));
            Utilities.setTextView(tvState, getString(jobJournal.getBillingState()));
            Utilities.setTextView(tvZip, getString(jobJournal.getBillingZip()));
            Utilities.setTextView(tvInsuranceCompany, getString(jobJournal.getInsuranceCompany()));
            Utilities.setTextView(tvInsurancePhone, getString(jobJournal.getInsurancePhone()));
            Utilities.setTextView(tvInsuranceFax, getString(jobJournal.getInsuranceFax()));
            Utilities.setTextView(tvClaimNumber, getString(jobJournal.getClaimNumber()));
            Utilities.setTextView(tvClaimRepresentative, getString(jobJournal.getClaimRepresentative()));
            Utilities.setTextView(tvMortgageCompany, getString(jobJournal.getMortgageCompany()));
            Utilities.setTextView(tvMortgagePhone, getString(jobJournal.getMortgagePhone()));

            //-----------Add events once the data is shown---------------------------------------
            onSetEvent();
        }
    }
}
