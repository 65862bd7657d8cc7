/*
 * Shows a job's package header: job number, name, related job number, salesperson, project manager
 * and a cover image from the job's attachment URL. onAttach reads the job from the FragmentDetail
 * host and extracts the image URL before any view exists. onCreateView then binds and fills the
 * views. The salesperson and project manager names are tappable: a tap dials the mobile number
 * stored as the view's tag, or shows a warning dialog when that tag is empty.
 */
package com.velmetec.jobmanagement;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetec.jobmanagement.database_gen.UserLogin;
import com.velmetec.jobmanagement.models.JobDetail;
import com.velmetec.jobmanagement.models.JobJournal;
import com.velmetec.jobmanagement.utils.Utilities;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FragmentDetailPackage extends Fragment implements View.OnClickListener {
    private TextView tvJobId, tvJobName, tvRelatedJobId;
    private TextView tvSP, tvPM;
    private ImageView ivCoverImage;
    private LinearLayout rlCoverLayout;
    private FragmentDetail aActivity;
    private JobJournal jobJournal;
    private String imageUrl = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casting here ties this fragment to a FragmentDetail host; the JobDetail is read at once,
        // so it must already be available at attach time.
        aActivity = (FragmentDetail) activity;
        JobDetail jobDetail = aActivity.getJobDetail();
        jobJournal = jobDetail.getJob();
        
        // Each link of the attachment chain is checked; if any is missing, imageUrl stays empty
        // and setImageViewIcon hides the cover block.
        if (jobJournal.getAttachments() != null && jobJournal.getAttachments().getFile() != null
                && jobJournal.getAttachments().getFile().getUrl() != null) {
            imageUrl = jobJournal.getAttachments().getFile().getUrl();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_jobjournal_detail_package, container, false);
        initUI(view);
        if (jobJournal != null) {
            setPeopleNameAndAction(jobJournal.getSalesPerson(), tvSP);
            setPeopleNameAndAction(jobJournal.getProjectManager(), tvPM);

            // A base id such as "1024" is shown as "#1024"; an empty id leaves the blank text set
            // in initUI.
            if (!TextUtils.isEmpty(jobJournal.getBaseJobId()))
                tvJobId.setText(String.valueOf("#" + getString(jobJournal.getBaseJobId())));

            Utilities.setTextView(tvJobName, getString(jobJournal.getName()));
            if (!TextUtils.isEmpty(jobJournal.getRelatedJobId()))
                tvRelatedJobId.setText(String.valueOf("#" + getString(jobJournal.getRelatedJobId())));

            setImageViewIcon(ivCoverImage);
        }
        return view;
    }

    private void initUI(View view) {
        tvJobId = (TextView) view.findViewById(R.id.testclient_detail_package_1stRel_tvJobId);
        tvJobName = (TextView) view.findViewById(R.id.testclient_detail_package_1stRel_tvJobName);

        tvSP = (TextView) view.findViewById(R.id.testclient_detail_package_1stRel_tvSP);
        tvPM = (TextView) view.findViewById(R.id.testclient_detail_package_1stRel_tvPM);

        ivCoverImage = (ImageView) view.findViewById(R.id.testclient_detail_package_1stLin_iv);
        rlCoverLayout = (LinearLayout) view.findViewById(R.id.testclient_detail_package_1stLin);

        tvRelatedJobId = (TextView) view.findViewById(R.id.testclient_detail_package_1stRel_relatedJobId);

        // These views are cleared so that missing people or a missing job id show as blank.
        tvSP.setText("");
        tvPM.setText("");
        tvJobId.setText("");

    }

    //OnClick method------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        // Only the two name views reach this listener. Their tag is the mobile number, or "" when
        // it was null or empty, so an empty tag leads to the warning dialog.
        if (v.getTag() != null && !TextUtils.isEmpty(v.getTag().toString())) {
            String number = "tel:" + v.getTag().toString().trim();
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
            startActivity(callIntent);
        } else {
            // These getString calls take resource ids, so they resolve to Fragment's own
            // getString(int) and not to the String helper below.
            Utilities.onCreateSystemAlertDialog(aActivity, getString(R.string.warning_title),
                    getString(R.string.phone_fail), getString(R.string.ok_title2), "").show();
        }
    }

    /**
     * A null person leaves the view blank and without a listener, so it cannot be tapped.
     */
    private void setPeopleNameAndAction(UserLogin objPeople, TextView tvName) {
        if (objPeople != null) {
            tvName.setTag(getString(objPeople.getMobile_phone()));
            tvName.setText(getString(objPeople.getName()));
            tvName.setOnClickListener(this);
        }
    }

    /**
     * A non-empty URL is loaded asynchronously through ImageLoader with the application's shared
     * display options; otherwise the whole cover layout is removed from view.
     */
    private void setImageViewIcon(ImageView ivCoverImage) {
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, ivCoverImage, EagleEyeApplication.options);
        } else {
            rlCoverLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps null or empty text to "", so callers can pass getter results straight into views and
     * tags.
     */
    private String getString(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

}
