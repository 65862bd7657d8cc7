/*
 * Shows job journal entries in a list, with one row per entry: author, local date and time, text
 * styled by priority, a pin button and a preview of the first image attachment with a count. The
 * constructor builds a ContactsSectionIndexer from each entry's date, so the first row of each day
 * shows a date header. getView binds a row in a fixed order: time and header, text prefix,
 * priority styling, the two click listeners, then attachments, and this last step may re-show the
 * photo that priority 0 hid. The pin button calls the web service to flip the entry's pin state,
 * and tapping the photo fills Constants.IMAGES and opens SimpleImageActivity.
 */
package com.velmetec.jobmanagement.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetec.jobmanagement.EagleEyeApplication;
import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.SimpleImageActivity;
import com.velmetec.jobmanagement.SplashActivity;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.interfaces.OnClickAlertDialogListener;
import com.velmetec.jobmanagement.models.Attachments;
import com.velmetec.jobmanagement.models.DTime;
import com.velmetec.jobmanagement.models.File;
import com.velmetec.jobmanagement.models.JobJournalItems;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.Constants;
import com.velmetec.jobmanagement.utils.ContactsSectionIndexer;
import com.velmetec.jobmanagement.utils.LogUtil;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class JobJournalArrayAdapter extends ArrayAdapter<JobJournalItems> {
    /**
     * Built once from myArray in the constructor. If the list changes, setIndexer must be called
     * again, or the section headers will be placed by stale positions.
     */
    public ContactsSectionIndexer indexer = null;

    private Activity   contextParent = null;
    private List<JobJournalItems> myArray       = null;
    private LayoutInflater inflater      = null;
    private int            layoutId      = 0;

    /**
     * Six tabs put in front of each entry's text. Because its presence is checked before adding
     * it, rebinding the same entry never adds a second prefix.
     */
    private static final String TAB_SPACE = "\t\t\t\t\t\t";

    public JobJournalArrayAdapter(Activity context, int resource, List<JobJournalItems> objects) {
        super(context, resource, objects);

        contextParent = context;
        myArray = objects;
        layoutId = resource;
        inflater = contextParent.getLayoutInflater();
        // Must run after myArray is assigned, because setIndexer reads it.
        setIndexer();
    }

    @Override
    public int getCount() {
        // A null list is treated as an empty one, so the list shows no rows instead of failing.
        return (myArray != null ? myArray.size() : 0);
    }

    private class ViewHolderItem {
        TextView tvTestClientName;
        TextView tvTestClientInfo;
        TextView tvTestClientHour;
        TextView tvTimeZone;
        TextView tvTestClientCalendar;
        TextView sectionTextView;
        TextView tvImageCount;
        Button   btnTestCamera;
        Button   btnTestClientPin;
        ImageView imgPhoto;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolderItem();
            convertView = inflater.inflate(layoutId, null);
            initUI(viewHolder, convertView);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        final JobJournalItems currentJournal = myArray.get(position);
        setTimeView(viewHolder, currentJournal, position);
        // This changes the model's text in place, so the prefix stays on the entry after it has
        // been shown once.
        if (!currentJournal.getText().contains(TAB_SPACE)) {
            currentJournal.setText(TAB_SPACE + Utilities.setText(currentJournal.getText(), "", ""));
        }
        // The priority string is turned into a number that picks the styling case in
        // setJournalPriority.
        int priority = Utilities.parseInt(currentJournal.getPriority());

        final int link = currentJournal.getWarrantyLink();
        setJournalPriority(viewHolder, convertView, currentJournal, priority, link);
        setPinnedJournalEvent(viewHolder, currentJournal);
        setImageViewEvent(viewHolder, currentJournal);
        List<Attachments> attachList = currentJournal.getAttachments();
        setImageToItem(attachList, viewHolder);
        return convertView;
    }

    /**
     * Looks up every row view once and stores the holder in the row's tag, so getView can reuse it
     * for recycled rows.
     */
    private void initUI(ViewHolderItem viewHolder, View convertView) {
        viewHolder.sectionTextView = (TextView) convertView.findViewById(R.id.test_client_relDate_tvDate);
        viewHolder.tvTestClientInfo = (TextView) convertView.findViewById(R.id.testClient_item_tvInfo);
        viewHolder.tvTestClientName = (TextView) convertView.findViewById(R.id.testClient_item_tvName);
        viewHolder.tvTestClientCalendar = (TextView) convertView.findViewById(R.id.testClient_item_tvCalendar);
        viewHolder.tvTestClientHour = (TextView) convertView.findViewById(R.id.testClient_item_tvHour);
        viewHolder.tvTimeZone = (TextView) convertView.findViewById(R.id.testClient_item_tvTimeZone);
        viewHolder.btnTestClientPin = (Button) convertView.findViewById(R.id.testClient_item_btnPin);
        viewHolder.btnTestCamera = (Button) convertView.findViewById(R.id.testClient_item_btnCamera);
        viewHolder.tvImageCount = (TextView) convertView.findViewById(R.id.testClient_item_tvImageCount);
        viewHolder.imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
        convertView.setTag(viewHolder);
    }

    /**
     * Document attachments are stripped first, so both the preview and the "+N" count cover only
     * the remaining attachments. For example, three attachments with one document show "+2". If
     * the chosen URL's name fails onCheckImage, the row is laid out as if it had no attachments,
     * and the text widens back to 17 ems.
     */
    private void setImageToItem(List<Attachments> attachList, ViewHolderItem viewHolder) {
        handleAttachmentList(attachList);
        if (attachList != null && !attachList.isEmpty()) {
            String url = getImageUrl(attachList);
            String nameString = Utilities.getNameString(url);
            if (Utilities.onCheckImage(nameString, contextParent)) {
                setDisplayImage(nameString, viewHolder, attachList.size(), url);
            } else {
                setDisplayImage(null, viewHolder, attachList.size(), url);
            }
        } else {
            viewHolder.btnTestCamera.setVisibility(View.INVISIBLE);
            viewHolder.tvImageCount.setVisibility(View.INVISIBLE);
            viewHolder.imgPhoto.setVisibility(View.INVISIBLE);
            viewHolder.tvTestClientInfo.setMaxEms(17);
        }
    }

    /**
     * Removes entries whose category is "document" (ignoring case) from the list it is given, in
     * place. The i-- makes the loop recheck the index after a removal, so adjacent documents are
     * all caught. For example, [document, document, image] shrinks to [image].
     */
    private void handleAttachmentList(List<Attachments> attachList) {
        if (attachList != null && !attachList.isEmpty()) {
            for (int i = 0; i < attachList.size(); i++) {
                if ("document".equalsIgnoreCase(attachList.get(i).getCategory())) {
                    attachList.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * The header text comes from parseDateToString, so dTime's date must be in MM/dd/yyyy form, or
     * the header title is looked up with "". When convertLocaleTime returns null, the date, hour,
     * AM/PM and header views are left unchanged.
     */
    private void setTimeView(ViewHolderItem viewHolder, JobJournalItems journalItems, int position) {
        // handle time
        DTime dTime = Utilities.convertLocaleTime(journalItems.getUpdatedAt());
        if (dTime != null) {
            showSectionViewIfFirstItem(viewHolder.sectionTextView, parseDateToString(dTime.getDate()), position);
            viewHolder.tvTestClientCalendar.setText(dTime.getDate());
            viewHolder.tvTestClientHour.setText(dTime.getHour());
            viewHolder.tvTimeZone.setText(dTime.getAmPm());
        }
        if (journalItems.getUser() != null) {
            viewHolder.tvTestClientName.setText(journalItems.getUser().getName());
        } else {
            viewHolder.tvTestClientName.setText("");
        }
    }

    private void setPinnedJournalEvent(final ViewHolderItem viewHolderFinal, final JobJournalItems currentJournal) {
        viewHolderFinal.btnTestClientPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPinnedApiCall(viewHolderFinal, currentJournal);
            }
        });
    }

    /**
     * Priority 0 sets plain text on a light blue background and hides the pin and photo, but
     * setImageToItem runs later in getView and shows the photo again when an image attachment is
     * present. Priority 2 uses red text on a red background. Every other value, including 1, uses
     * the default styling with a transparent background.
     */
    private void setJournalPriority(ViewHolderItem viewHolder, View convertView, JobJournalItems currentJournal, int priority,
                                    int link) {
        String strTemp = currentJournal.getText();
        switch (priority) {
            case 0:
                setColorText(viewHolder, R.color.jobjournal_descrip_dark);
                viewHolder.tvTestClientInfo.setText(strTemp);
                convertView.setBackgroundColor(getColor(R.color.LightSkyBlue_Transparent));
                viewHolder.btnTestClientPin.setVisibility(View.INVISIBLE);
                viewHolder.imgPhoto.setVisibility(View.INVISIBLE);
                break;
            case 2:
                // Color Emergency
                handleCaseOfJournalPriority(viewHolder, convertView, strTemp, R.color.Red_1, R.color.RedLight_Transparent,
                        currentJournal, link);
                break;
            default:
                viewHolder.imgPhoto.setVisibility(View.VISIBLE);
                handleCaseOfJournalPriority(viewHolder, convertView, strTemp, R.color.jobjournal_descrip_dark,
                        android.R.color.transparent, currentJournal, link);
                break;
        }
    }

    /**
     * parseSpannable turns the text into styled text, and LinkMovementMethod lets links inside it
     * respond to taps.
     */
    private void handleCaseOfJournalPriority(ViewHolderItem viewHolder, View convertView, String strTemp, int textColor, int bgColor,
                                             JobJournalItems currentJournal, int link) {
        setColorText(viewHolder, textColor);
        viewHolder.tvTestClientInfo.setText(Utilities.parseSpannable(strTemp));
        viewHolder.tvTestClientInfo.setMovementMethod(LinkMovementMethod.getInstance());
        convertView.setBackgroundColor(getColor(bgColor));
        handlePinButton(viewHolder, link, currentJournal);
    }

    /**
     * The pin button appears only when the warranty link is 0. A pin state that is null or false
     * shows the unpinned icon.
     */
    private void handlePinButton(final ViewHolderItem viewHolder, int link, JobJournalItems currentJournal) {
        if (link == 0) {
            if (currentJournal.getPinPost() != null && currentJournal.getPinPost()) {
                viewHolder.btnTestClientPin.setBackground(getDrawable(R.drawable.icon_jobjour_btnpin));
            } else {
                viewHolder.btnTestClientPin.setBackground(getDrawable(R.drawable.icon_jobjour_btnunpin));
            }
            viewHolder.btnTestClientPin.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btnTestClientPin.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs EagleEyeApplication.sUserLogin and jobId to be set. The request asks for the opposite
     * of the current pin state. Only when checkResponseStatusCode reports success are the model,
     * the icon and the analytics event updated; the progress dialog is hidden in both outcomes.
     */
    private void setPinnedApiCall(final ViewHolderItem viewHolderFinal, final JobJournalItems currentJournal) {
        if (NetworkRegister.isNetworkAvailable()) {
            Utilities.showProgressDialog(contextParent);
            // a missing pin state counts as unpinned
            final boolean isPin = Boolean.TRUE.equals(currentJournal.getPinPost());
            WebServiceController.callPutJobPinOrUnpinJobEntry(hashCode(), "" + EagleEyeApplication.sUserLogin.getId(),
                    EagleEyeApplication.sUserLogin.getToken(), EagleEyeApplication.jobId, currentJournal.getId(), !isPin,
                    new ResponseDataInterface() {
                        @Override
                        public void processResponseData(ResponseData responseData) {
                            boolean success = WebServiceController.checkResponseStatusCode(responseData, contextParent,
                                    new OnClickAlertDialogListener() {
                                        @Override
                                        public void onOKClick() {

                                        }

                                        @Override
                                        public void onCancelClick() {

                                        }
                                    });
                            if (success) {
                                // Ends up as !isPin, the state the server was asked to set.
                                boolean currentPin = false;
                                if (!isPin) {
                                    currentPin = true;
                                }
                                EagleEyeApplication.sendEventToGoogle(contextParent.getString(R.string.TYPE_PIN_POST), String.valueOf(currentPin),
                                        contextParent.getString(R.string.LABEL_PIN_POST));
                                currentJournal.setPinPost(currentPin);
                                if (currentPin) {
                                    viewHolderFinal.btnTestClientPin.setBackground(getDrawable(R.drawable.icon_jobjour_btnpin));
                                } else {
                                    viewHolderFinal.btnTestClientPin.setBackground(getDrawable(R.drawable.icon_jobjour_btnunpin));
                                }
                                Utilities.hideProgressDialog();
                            } else {
                                Utilities.hideProgressDialog();
                            }
                        }
                    });
        } else {
            // Without a network, an alert is shown whose OK button opens SplashActivity with
            // FLAG_ACTIVITY_CLEAR_TOP, and whose cancel button only hides the progress dialog.
            Utilities.onCreateSystemAlertDialog(contextParent, contextParent.getString(R.string.network_error_title),
                    contextParent.getString(R.string.network_unavailable), contextParent.getString(R.string.ok_title),
                    contextParent.getString(R.string.cancel_title), new OnClickAlertDialogListener() {
                        @Override
                        public void onOKClick() {
                            Intent login = new Intent(contextParent, SplashActivity.class);
                            login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            contextParent.startActivity(login);
                            Utilities.hideProgressDialog();
                        }

                        @Override
                        public void onCancelClick() {
                            Utilities.hideProgressDialog();
                        }
                    }).show();
        }
    }

    /**
     * On a tap, Constants.IMAGES is rebuilt with one slot per attachment. Each slot prefers the
     * full URL, then medium, then thumb, which is the reverse of the row preview's order. A slot
     * whose name fails onCheckImage stays null. For example, with three attachments where the
     * second fails the check, the array is [url0, null, url2].
     */
    private void setImageViewEvent(ViewHolderItem viewHolderFinal, final JobJournalItems currentJournal) {
        viewHolderFinal.imgPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int size = currentJournal.getAttachments().size();
                Constants.IMAGES = new String[size];
                String url = "";
                for (int i = 0; i < size; i++) {
                    url = "";
                    File file = currentJournal.getAttachments().get(i).getFile();
                    if (file != null) {
                        if (file.getUrl() != null) {
                            url = file.getUrl();
                        } else if (file.getMedium() != null && file.getMedium().getUrl() != null) {
                            url = file.getMedium().getUrl();
                        } else if (file.getThumb() != null && file.getThumb().getUrl() != null) {
                            url = file.getThumb().getUrl();
                        }
                    }
                    String nameString = Utilities.getNameString(url);
                    if (Utilities.onCheckImage(nameString, contextParent)) {
                        Constants.IMAGES[i] = url;
                    }
                }
                EagleEyeApplication.sendEventToGoogle(contextParent.getString(R.string.TYPE_SHOW_PHOTOS), contextParent.getString(R.string.ACTION_SUCCESS),
                        contextParent.getString(R.string.LABEL_SHOW_PHOTOS_SUCCESS));
                Intent intent = new Intent(contextParent, SimpleImageActivity.class);
                intent.putExtra("com.velmetec.jobmanagement.FRAGMENT_INDEX", 2);
                contextParent.startActivityForResult(intent, 3);
                contextParent.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_hold_dim);
            }
        });
    }

    /**
     * An empty or null name hides the photo, count and camera button. A valid name shows them and
     * narrows the text from 17 to 13 ems, but only when it is at 17, so rebinding leaves other
     * widths alone.
     */
    private void setDisplayImage(String name, ViewHolderItem viewHolder, int count, String url) {
        if (!TextUtils.isEmpty(name)) {
            viewHolder.btnTestCamera.setVisibility(View.VISIBLE);
            viewHolder.imgPhoto.setVisibility(View.VISIBLE);
            if (viewHolder.tvTestClientInfo.getMaxEms() == 17) {
                viewHolder.tvTestClientInfo.setMaxEms(13);
            }
            ImageLoader.getInstance().displayImage(url, viewHolder.imgPhoto, EagleEyeApplication.options);
            viewHolder.tvImageCount.setVisibility(View.VISIBLE);
            viewHolder.tvImageCount.setText(String.valueOf("+" + count));
        } else {
            viewHolder.btnTestCamera.setVisibility(View.INVISIBLE);
            viewHolder.tvImageCount.setVisibility(View.INVISIBLE);
            viewHolder.imgPhoto.setVisibility(View.INVISIBLE);
            viewHolder.tvTestClientInfo.setMaxEms(17);
        }
    }

    /**
     * Walks the attachments in order and returns a URL from the first file that has one,
     * preferring thumb, then medium, then the full URL. It returns "" when no file has any URL.
     */
    private String getImageUrl(List<Attachments> attachList) {
        String url = "";
        for (Attachments attach : attachList) {
            File file = attach.getFile();
            if (file == null) {
                continue;
            }
            if (file.getThumb() != null && file.getThumb().getUrl() != null) {
                url = file.getThumb().getUrl();
                break;
            }
            if (file.getMedium() != null && file.getMedium().getUrl() != null) {
                url = file.getMedium().getUrl();
                break;
            }
            if (file.getUrl() != null) {
                url = attach.getFile().getUrl();
                break;
            }
        }
        return url;
    }

    private void setColorText(ViewHolderItem viewHolder, int id) {
        viewHolder.tvTestClientCalendar.setTextColor(getColor(id));
        viewHolder.tvTestClientHour.setTextColor(getColor(id));
        viewHolder.tvTestClientName.setTextColor(getColor(id));
        viewHolder.tvTestClientInfo.setTextColor(getColor(id));
    }

    private int getColor(int colorID) {
        return contextParent.getResources().getColor(colorID);
    }

    private Drawable getDrawable(int drawableID) {
        return contextParent.getResources().getDrawable(drawableID);
    }

    @Override
    public JobJournalItems getItem(int position) {

        return super.getItem(position);
    }

    /**
     * listFull gets one date title per entry, in list order. listIndex keeps a title only when it
     * differs from the one before it. For example, entries dated Mon, Mon, Tue give full [Mon,
     * Mon, Tue] and index [Mon, Tue], while Mon, Tue, Mon gives three sections.
     */
    public void setIndexer() {
        List<String> listFull = new ArrayList<String>();
        List<String> listIndex = getListDateTime(myArray, listFull);
        String[] list = new String[listIndex.size()];
        indexer = new ContactsSectionIndexer(listFull, listIndex.toArray(list));
    }

    private List<String> getListDateTime(List<JobJournalItems> list, List<String> listString) {
        List<String> listTime = new ArrayList<String>();
        String date = "";
        for (JobJournalItems item : list) {
            // Titles are compared ignoring case, and only against the previous entry, not against
            // all titles seen so far.
            String title = parseDateToString(Utilities.convertLocaleTime(item.getUpdatedAt()).getDate());
            listString.add(title);
            if (!date.equalsIgnoreCase(title)) {
                listTime.add(title);
                date = title;
            }
        }
        return listTime;
    }

    /**
     * Turns an MM/dd/yyyy string into "Weekday, Month D, YYYY", with US English names and no
     * leading zero on the day. Input that cannot be parsed is logged, and "" is returned.
     */
    public String parseDateToString(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.US);
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.US);
        Date date;
        Calendar calendar = Calendar.getInstance();
        try {
            date = sdf.parse(dateTime);
            calendar.setTime(date);
        } catch (Exception e) {
            LogUtil.e("JobJournalArrayAdapter", "parseDateToString", e);
            return "";
        }
        return dayFormat.format(date) + ", " + monthFormat.format(date) + " " + calendar.get(Calendar.DAY_OF_MONTH) + ", "
                + calendar.get(Calendar.YEAR);
    }

    /**
     * The header is shown only on the row the indexer marks as the first of its section. Other
     * rows use GONE, so they leave no blank space where the header would be.
     */
    private void showSectionViewIfFirstItem(TextView sectionTextView, String dateToString, int position) {
        if (indexer != null && indexer.isFirstItemInSection(position)) {
            String sectionTitle = indexer.getSectionTitle(dateToString);
            sectionTextView.setText(sectionTitle);
            sectionTextView.setVisibility(View.VISIBLE);
        } else {
            sectionTextView.setVisibility(View.GONE);
        }
    }
}
