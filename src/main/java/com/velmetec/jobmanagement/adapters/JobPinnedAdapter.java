/*
 * Displays pinned journal entries as list rows, each with its job's customer or business name, the
 * entry text, the author, the update time and an optional image preview. The constructor drops
 * unusable entries. Each call to getView reuses or inflates a row, caches its views in a holder,
 * fills and colours them, and then attaches click handlers. A row click sets static job fields on
 * the application and opens the journal screen, a preview click fills the shared Constants.IMAGES
 * array and opens the image screen, and the pin icon asks for confirmation before unpinning
 * through the web service, which removes the entry on success.
 */
package com.velmetec.jobmanagement.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetec.customviews.CustomTextView;
import com.velmetec.jobmanagement.EagleEyeApplication;
import com.velmetec.jobmanagement.JobJournalActivity;
import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.SimpleImageActivity;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.interfaces.OnClickAlertDialogListener;
import com.velmetec.jobmanagement.models.DTime;
import com.velmetec.jobmanagement.models.FileAttachment;
import com.velmetec.jobmanagement.models.FileMediumLink;
import com.velmetec.jobmanagement.models.FileThumbLink;
import com.velmetec.jobmanagement.models.FileToDownloadDocument;
import com.velmetec.jobmanagement.models.JobEntry;
import com.velmetec.jobmanagement.models.JobJournal;
import com.velmetec.jobmanagement.models.PinnedEntry;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.Constants;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.List;

public class JobPinnedAdapter extends ArrayAdapter<PinnedEntry> {
    /**
     * Prefix added to entry text before it is shown; its presence also marks text that has already
     * been prefixed.
     */
    private static final String TAB_SPACE = "\t\t";
    private LayoutInflater inflater;
    private Activity contextParent;
    /**
     * Same list that is handed to the superclass, so removals made here in the constructor and
     * after an unpin change the data the adapter shows.
     */
    private List<PinnedEntry> items;
    /**
     * Layout resource passed to the superclass and also inflated for every new row.
     */
    private int layoutId;


    public JobPinnedAdapter(Activity context, int textViewResourceId, List<PinnedEntry> objects) {
        super(context, textViewResourceId, objects);
        this.contextParent = context;
        this.layoutId = textViewResourceId;
        this.inflater = contextParent.getLayoutInflater();
        this.items = objects;

        //Validate object
        for (int i = 0; i < items.size(); i++) {
            // Entries without a JobEntry are removed because getView dereferences getJobEntry() on
            // every row.
            if (items.get(i) == null || items.get(i).getJobEntry() == null) {
                // The post-decrement keeps i on the same slot after a removal, so the element
                // shifted into it is checked too; for [A, null, null, B] the second null moves to
                // index 1 and is still removed, leaving [A, B].
                items.remove(i--);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolderItem viewHolder;
        // A recycled row already carries its holder as a tag, set in initUI, so views are looked
        // up only once per inflated row.
        if (convertView == null) {
            viewHolder = new ViewHolderItem();
            convertView = inflater.inflate(layoutId, null);
            initUI(viewHolder, convertView);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        final JobEntry jobEntry = items.get(position).getJobEntry();
        // Must run before the separator check below, which reads the two title texts this call has
        // just written.
        setDataToUI(jobEntry, viewHolder);

        // setBackgroundPriority
        setBackgroundPriority(jobEntry.getPriority(), viewHolder);

        // The dash is shown only when both the job name and the customer or business name are
        // non-empty; with either one blank the separator is cleared, so a recycled row keeps no
        // stale dash.
        if (!(viewHolder.tvRightTit.getText().toString()).isEmpty() && !(viewHolder.tvLeftTit.getText().toString()).isEmpty()) {
            viewHolder.tvSpace.setText("-");
        } else {
            viewHolder.tvSpace.setText("");
        }

        setDataController(viewHolder, convertView, jobEntry, position);
        return convertView;
    }

    private void setDataController(final ViewHolderItem viewHolder, View convertView, JobEntry jobEntry, final int position) {
        setItemClickEvent(convertView, jobEntry);

        setTitleTextEvent(viewHolder, position);

        setImageViewClickEvent(viewHolder, jobEntry);

        // Document attachments are removed from the entry's own list before preview and count are
        // computed, so the displayed count and the image list opened later exclude them.
        List<FileAttachment> attachment = jobEntry.getAttachments();
        if (attachment != null && !attachment.isEmpty()) {
            handleAttachmentList(attachment);
        }
        processImageData(attachment, viewHolder);
    }

    /**
     * we will delete file have "document" option
     * @param attachList will contain file from job journal response
     */
    private void handleAttachmentList(List<FileAttachment> attachList) {
        // An explicit Iterator is used because removing from a list inside a for-each loop would
        // throw ConcurrentModificationException.
        for(Iterator<FileAttachment> iterator = attachList.iterator(); iterator.hasNext();) {
            //remove element from list have category is "document"
            FileAttachment value = iterator.next();
            // Calling equalsIgnoreCase on the literal tolerates a null category, which is then
            // kept.
            if("document".equalsIgnoreCase(value.getCategory())) {
                iterator.remove();
            }
        }
    }

    private void initUI(ViewHolderItem viewHolder, View v) {
        viewHolder.relBody = (RelativeLayout) assignObj(v, R.id.job_pinned_item_rel_body);
        viewHolder.tvName = (TextView) assignObj(v, R.id.job_pinned_item_tvName);
        viewHolder.tvLeftTit = (TextView) assignObj(v, R.id.job_pinned_item_leftTit);
        viewHolder.tvRightTit = (TextView) assignObj(v, R.id.job_pinned_item_rightTit);
        viewHolder.tvInfo = (TextView) assignObj(v, R.id.job_pinned_item_tvInfo);
        viewHolder.tvDate = (TextView) assignObj(v, R.id.job_pinned_item_tvCalendar);
        viewHolder.tvHour = (TextView) assignObj(v, R.id.job_pinned_item_tvHour);
        viewHolder.tvSession = (TextView) assignObj(v, R.id.job_pinned_item_tvSession);
        viewHolder.imageView = (ImageView) assignObj(v, R.id.job_pinned_item_iv);
        viewHolder.ivTitle = (ImageView) assignObj(v, R.id.job_pinned_item_iv_title);
        viewHolder.ctvImageCount = (CustomTextView) assignObj(v, R.id.job_pinned_item_tvImageCount);
        viewHolder.btnCamera = (ImageView) assignObj(v, R.id.job_pinned_item_btnCamera);
        viewHolder.tvSpace = (TextView) assignObj(v, R.id.job_pinned_item_left_place);

        v.setTag(viewHolder);
    }

    /**
     * Returns the raw view so each caller casts it to the expected widget type; a wrong cast fails
     * at row creation.
     */
    private Object assignObj(View v, int resourceID) {
        return v.findViewById(resourceID);
    }

    private void setDataToUI(JobEntry jobEntry, ViewHolderItem viewHolder) {
        //Get JobEntry object
        JobJournal jobJournal = jobEntry.getJob();
        // With no job, or a job type other than the two handled, the left title is cleared so a
        // recycled row never shows an earlier customer.
        if(jobJournal != null){
            // Only these two job types have a left title; any other type clears it.
            if ("residential".equalsIgnoreCase(jobJournal.getJobType())) {
                final String lastName = jobJournal.getCustomerLastName();
                final String firstName = jobJournal.getCustomerFirstName();
                // Last name comes first, joined by a single space.
                String sCusName = Utilities.setText(lastName," ",firstName);

                viewHolder.tvLeftTit.setText(sCusName);
            } else if("commercial".equalsIgnoreCase(jobJournal.getJobType())) {
                viewHolder.tvLeftTit.setText(jobJournal.getBusinessName());
            } else {
                viewHolder.tvLeftTit.setText("");
            }
        }else{
            viewHolder.tvLeftTit.setText("");
        }

        // The prefix is written back into the model, so the contains check stops it being
        // prepended again each time the row is rebound; getText() must not be null here.
        if(!jobEntry.getText().contains(TAB_SPACE)){
            jobEntry.setText(TAB_SPACE + Utilities.setText(jobEntry.getText(), "", ""));
        }
        viewHolder.tvInfo.setText(Utilities.parseSpannable(jobEntry.getText()));
        // LinkMovementMethod lets links in the parsed spannable text respond to taps.
        viewHolder.tvInfo.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.tvName.setText(jobEntry.getUser().getName());
        // The job name goes to the right title, or empty text when the entry has no job.
        viewHolder.tvRightTit.setText(jobJournal != null ? Utilities.setText(jobJournal.getName(), "", "") : "");
        // The update time is split into separate date, hour and AM/PM parts, each with its own
        // view.
        final DTime dTime = Utilities.convertLocaleTime(jobEntry.getUpdatedAt());
        viewHolder.tvDate.setText(dTime.getDate());
        viewHolder.tvHour.setText(dTime.getHour());
        viewHolder.tvSession.setText(dTime.getAmPm());
    }

    private void setBackgroundPriority(int priority, ViewHolderItem viewHolder) {
        // Every branch sets both text and background colour so recycled rows never keep an earlier
        // priority's look; 0 and 2 get tinted backgrounds and every other value gets a transparent
        // one.
        switch (priority) {
            case 0:
                setColorText(viewHolder, R.color.jobjournal_descrip_dark);
                viewHolder.relBody.setBackgroundColor(getColor(R.color.LightSkyBlue_Transparent));
                break;
            case 2:
                setColorText(viewHolder, R.color.Red_1);
                viewHolder.relBody.setBackgroundColor(getColor(R.color.RedLight_Transparent));
                break;
            default:
                setColorText(viewHolder, R.color.jobjournal_descrip_dark);
                viewHolder.relBody.setBackgroundColor(getColor(android.R.color.transparent));
                break;
        }
    }

    private void unpinThePost(final int position) {
        // Without a network only an error dialog is shown and the list stays unchanged.
        if (!NetworkRegister.isNetworkAvailable()) {
            handleNetworkError();
        } else {
            // The progress dialog opened here is hidden in the callback whatever the response, so
            // a failed request does not leave it on screen.
            Utilities.showProgressDialog(contextParent);
            // The false flag selects unpin rather than pin; the job and entry ids come from the
            // entry at the position captured when the click listener was bound.
            WebServiceController.callPutJobPinOrUnpinJobEntry(hashCode(), String.valueOf(EagleEyeApplication.sUserLogin.getId()),
                    EagleEyeApplication.sUserLogin.getToken(), items.get(position).getJobId(),
                    String.valueOf(items.get(position).getJobEntryId()),
                    false, new ResponseDataInterface() {
                        @Override
                        public void processResponseData(ResponseData responseData) {
                            boolean success = WebServiceController.checkResponseStatusCode(responseData, contextParent ,null);

                            if (success) {
                                // The entry is removed locally only after a successful response,
                                // and notifyDataSetChanged rebinds the rows so positions move up.
                                items.remove(position);
                                notifyDataSetChanged();

                                // post event to google analytic
                                EagleEyeApplication.sendEventToGoogle(contextParent.getString(R.string.TYPE_UNPIN_POST),
                                        contextParent.getString(R.string.ACTION_SUCCESS),
                                        contextParent.getString(R.string.LABEL_UNPIN_POST_SUCCESS));
                            }
                            Utilities.hideProgressDialog();
                        }
                    });
        }
    }

    /**
     * Only name, date, hour and info text are recoloured; the title views keep their layout
     * colours.
     */
    private void setColorText(ViewHolderItem viewHolder, int id) {
        viewHolder.tvName.setTextColor(getColor(id));
        viewHolder.tvDate.setTextColor(getColor(id));
        viewHolder.tvHour.setTextColor(getColor(id));
        viewHolder.tvInfo.setTextColor(getColor(id));
    }

    private int getColor(int colorID) {
        return contextParent.getResources().getColor(colorID);
    }

    //------------------------------Controller------------------------------------------

    private void setImageViewClickEvent(final ViewHolderItem viewHolder, final JobEntry jobEntry) {
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constants.IMAGES is rebuilt before the activity starts so the image screen finds
                // this entry's images.
                getListImage(jobEntry);

                //Show image
                Intent intent = new Intent(contextParent, SimpleImageActivity.class);
                intent.putExtra("com.velmetec.jobmanagement.FRAGMENT_INDEX", 2);
                contextParent.startActivityForResult(intent, 3);
                contextParent.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_hold_dim);
            }
        });
    }

    private void getListImage(JobEntry jobEntry) {
        //Get list image
        int size = jobEntry.getAttachments().size();
        // The array is sized to all remaining attachments, but only image slots are filled; a
        // non-image attachment leaves a null at its index, so for [photo, pdf] the array is [url,
        // null].
        Constants.IMAGES = new String[size];
        for (int j = 0; j < size; j++) {
            FileToDownloadDocument file = jobEntry.getAttachments().get(j).getFile();
            // getAttachments() must be non-null here, which holds whenever a preview was shown,
            // since the preview only appears for a non-empty list.
            String url = checkUrl(file);
            String nameString = Utilities.getNameString(url);
            if (Utilities.onCheckImage(nameString, contextParent)) {
                Constants.IMAGES[j] = url;
            }
        }
    }

    /**
     * Prefers the full URL, then medium, then thumbnail, returning empty text when the file or all
     * links are missing; a non-null full URL is used even when empty, unlike the other two.
     */
    private String checkUrl(FileToDownloadDocument file) {
        String url = "";
        if(file != null){
            if (file.getUrl() != null) {
                url = file.getUrl();
            } else if (file.getMedium() != null && file.getMedium().getUrl() != null && !file.getMedium().getUrl().isEmpty()) {
                url = file.getMedium().getUrl();
            } else if (file.getThumb() != null && file.getThumb().getUrl() != null && !file.getThumb().getUrl().isEmpty()) {
                url = file.getThumb().getUrl();
            }
        }
        return url;
    }

    private void setTitleTextEvent(final ViewHolderItem viewHolder, final int position) {
        viewHolder.ivTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open confirm dialog
                Utilities.onCreateSystemAlertDialog(contextParent, contextParent.getString(R.string.warning_title), contextParent.getString(R.string.question_unpin), contextParent.getString(R.string.ok_title), contextParent.getString(R.string.cancel_title), new OnClickAlertDialogListener() {
                    @Override
                    public void onOKClick() {
                        unpinThePost(position);
                    }
                }).show();
            }
        });

        // Returning false leaves the event unconsumed, so the click listener above still opens the
        // confirmation dialog after the icon swap.
        viewHolder.ivTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // While pressed the icon switches to the unpin image, and it reverts on
                        // release.
                        viewHolder.ivTitle.setBackgroundResource(R.drawable.icon_jobjour_btnunpin);
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        viewHolder.ivTitle.setBackgroundResource(R.drawable.icon_jobjour_btnpin);
                        break;
                    }
                }

                return false;
            }

        });
    }

    private void setItemClickEvent(View convertView, final JobEntry jobEntry) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //get jobId and jobName from JobPinnedObject
                // An entry without its job, shown with no job name, has no journal to open.
                if (jobEntry.getJob() == null) {
                    return;
                }

                // These static application fields are written before the journal activity starts.
                EagleEyeApplication.jobId = String.valueOf(jobEntry.getJob().getId());
                EagleEyeApplication.jobName = jobEntry.getJob().getName();
                // Access level is resolved from the job's organisation before the journal opens.
                Utilities.getLevelAccess(jobEntry.getJob().getOrganizationId());

                Intent intent = new Intent(contextParent, JobJournalActivity.class);

                // Request code 4 identifies this launch in the activity's onActivityResult.
                contextParent.startActivityForResult(intent, 4);//show job journal
                contextParent.overridePendingTransition(R.anim.trans_hold_show, R.anim.trans_left_out);
            }
        });
    }

    private void processImageData(List<FileAttachment> attachment, ViewHolderItem viewHolder) {
        // A null or empty attachment list hides the preview, count and camera icon.
        if (attachment != null && !attachment.isEmpty()) {
            String url = null;
            String name = null;
            //If is image
            for (FileAttachment attach : attachment) {
                //check is image file
                url = getImageUrl(attach);
                String nameString = Utilities.getNameString(url);

                //If is image then show image
                if (Utilities.onCheckImage(nameString, contextParent)) {
                    name = nameString;
                    break;
                }
            }

            // The count passed is every non-document attachment, not only images: [document,
            // photo, pdf] shows a preview with a count of 2.
            setImageToUI(name, viewHolder, url, attachment.size());
        } else {
            setImageEmptyView(viewHolder);
        }
    }

    /**
     * Opposite order to checkUrl: the thumbnail is preferred for the small preview, then medium,
     * then the full URL.
     */
    private String getImageUrl(FileAttachment fileAttachment) {
        String url = "";
        FileToDownloadDocument file = fileAttachment.getFile();
        if(file != null) {
            FileThumbLink thumb = file.getThumb();
            FileMediumLink fileMediumLink = file.getMedium();
            if (thumb != null && thumb.getUrl() != null && !thumb.getUrl().isEmpty()) {
                url = file.getThumb().getUrl();
            } else if (fileMediumLink != null && fileMediumLink.getUrl() != null && !fileMediumLink.getUrl().isEmpty()) {
                url = file.getMedium().getUrl();
            } else if (file.getUrl() != null) {
                url = file.getUrl();
            }
        }
        return url;
    }

    private void setImageToUI(String fileName, ViewHolderItem viewHolder, String imageUrl, int iCount) {
        if (!TextUtils.isEmpty(fileName)) {
            viewHolder.btnCamera.setVisibility(View.VISIBLE);

            if (viewHolder.imageView != null) {
                viewHolder.imageView.setVisibility(View.VISIBLE);
                // Showing the preview narrows the info text from 15 to 11 ems to leave room; the
                // check keeps any other width unchanged.
                if (viewHolder.tvInfo.getMaxEms() == 15) {
                    viewHolder.tvInfo.setMaxEms(11);
                }

                ImageLoader.getInstance().displayImage(imageUrl, viewHolder.imageView, EagleEyeApplication.options);
            }

            viewHolder.ctvImageCount.setVisibility(View.VISIBLE);
            viewHolder.ctvImageCount.setText(Utilities.parseStr(iCount));
        } else {
            viewHolder.btnCamera.setVisibility(View.GONE);
            viewHolder.ctvImageCount.setVisibility(View.GONE);
            viewHolder.imageView.setVisibility(View.GONE);
            // Restores the full text width that the image branch narrows, since a recycled row may
            // have held an image.
            viewHolder.tvInfo.setMaxEms(15);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.tvInfo.getLayoutParams();
            // setMargins takes pixels, so these offsets are not scaled by screen density.
            params.setMargins(13, 25, 0, 25);
            viewHolder.tvInfo.setLayoutParams(params);
        }
    }

    /**
     * Same hidden state as the no-image branch of setImageToUI, used when there are no attachments
     * at all.
     */
    private void setImageEmptyView(ViewHolderItem viewHolder) {
        viewHolder.imageView.setVisibility(View.GONE);
        viewHolder.ctvImageCount.setVisibility(View.GONE);
        viewHolder.btnCamera.setVisibility(View.GONE);
        viewHolder.tvInfo.setMaxEms(15);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.tvInfo.getLayoutParams();
        params.setMargins(13, 25, 0, 25);
        viewHolder.tvInfo.setLayoutParams(params);
    }

    //-------------------------------------------------------------
    private void handleNetworkError() {
        // Hides any progress dialog still showing before the network error alert.
        Utilities.hideProgressDialog();
        // The alert has only an OK button and no listener, so dismissing it does nothing further.
        Utilities.onCreateSystemAlertDialog(contextParent, contextParent.getString(R.string.network_error_title), contextParent.getString(R.string.network_unavailable), contextParent.getString(R.string.ok_title2), null, null).show();
    }

    //-------------------------------------------------------------
    private class ViewHolderItem {
        /**
         * Per-row cache of looked-up views, stored as the row's tag by initUI and read back in
         * getView.
         */
        ImageView ivTitle;
        ImageView imageView;
        ImageView btnCamera;
        CustomTextView ctvImageCount;
        RelativeLayout relBody;
        TextView tvName, tvLeftTit, tvRightTit, tvInfo, tvDate, tvHour, tvSession, tvSpace;

    }
}
