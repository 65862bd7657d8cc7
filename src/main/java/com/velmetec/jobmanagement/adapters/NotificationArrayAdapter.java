/*
 * Binds a list of JobEntry notifications to reusable row views. getView inflates a row only when
 * none is offered for reuse, caches its child views in a ViewHolderItem kept as the view's tag,
 * then calls setDataToUI to fill it: unread marker, job title, user name, converted timestamp,
 * linked text, base job id, priority styling and the first image attachment. Because rows are
 * recycled, each styling step sets both the shown and the hidden state. Tapping the thumbnail
 * writes that entry's image URLs into the static Constants.IMAGES and then starts
 * SimpleImageActivity.
 */
package com.velmetec.jobmanagement.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetec.customviews.CustomTextView;
import com.velmetec.jobmanagement.EagleEyeApplication;
import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.SimpleImageActivity;
import com.velmetec.jobmanagement.models.DTime;
import com.velmetec.jobmanagement.models.FileAttachment;
import com.velmetec.jobmanagement.models.FileToDownloadDocument;
import com.velmetec.jobmanagement.models.JobEntry;
import com.velmetec.jobmanagement.utils.Constants;
import com.velmetec.jobmanagement.utils.LogUtil;
import com.velmetec.jobmanagement.utils.Utilities;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NotificationArrayAdapter extends ArrayAdapter<JobEntry>{
	
	/**
	 * The hosting activity supplies the inflater and resources, and starts the image viewer.
	 */
	private Activity 			contextParent;
	/**
	 * Row layout resource, passed in as textViewResourceId and inflated for every new row.
	 */
	private int 				layoutId;
	/**
	 * The same list handed to the superclass; positions from getView index into it directly.
	 */
	private List<JobEntry> 	items;
	
	public NotificationArrayAdapter(Activity contextParent, int textViewResourceId, List<JobEntry> items) {
		super(contextParent, textViewResourceId, items);

		this.contextParent 	= contextParent;
		this.items         		= items;
		this.layoutId      	= textViewResourceId;
	}
	
	/**
	 * Cache of one row's child views, looked up once in initUI so rebinding a recycled row skips
	 * findViewById.
	 */
	public class ViewHolderItem {
		
		TextView tvTitle;
		TextView tvInfo;
		TextView tvJobBaseID;
		TextView tvName;
		TextView tvDate;
		TextView tvHour;
		TextView tvTimeZone;
		
		ImageView imageView;
		ImageView btnCamera;
		ImageView ivIsUnRead;

		RelativeLayout relBody;
		
		CustomTextView ctvImageCount;
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = contextParent.getLayoutInflater();
		
		final ViewHolderItem viewHolder;
		
		// A null convertView means no row is free for reuse, so a new one is inflated and its
		// holder is built and attached as the tag.
		if (convertView == null) {
			
			viewHolder = new ViewHolderItem();

			convertView = inflater.inflate(layoutId, null);

			initUI(viewHolder, convertView);
			
			convertView.setTag(viewHolder);
			
		} else {
			// A recycled row already carries the holder created when it was first inflated.
			viewHolder = (ViewHolderItem) convertView.getTag();
		}
		
		// Set data to UI
		setDataToUI(position, viewHolder);
		
		return convertView;
	}
	

	private void initUI(ViewHolderItem viewHolder, View convertView) {
		
		viewHolder.tvTitle				= (TextView) 		convertView.findViewById(R.id.notification_item_title);
		viewHolder.tvInfo				= (TextView) 		convertView.findViewById(R.id.notification_item_tvRightInfo);
		viewHolder.imageView			= (ImageView) 		convertView.findViewById(R.id.notification_item_iv);
		viewHolder.tvName				= (TextView)		convertView.findViewById(R.id.notification_item_tvName);
		viewHolder.tvDate				= (TextView) 		convertView.findViewById(R.id.notification_item_tvCalendar);
		viewHolder.tvHour				= (TextView) 		convertView.findViewById(R.id.notification_item_tvHour);
		viewHolder.tvTimeZone		    = (TextView)		convertView.findViewById(R.id.notification_item_tvSession);	
		viewHolder.tvJobBaseID			= (TextView) 		convertView.findViewById(R.id.notification_item_tvRight);
		viewHolder.btnCamera			= (ImageView)		convertView.findViewById(R.id.notification_item_btnCamera);
		viewHolder.ctvImageCount		= (CustomTextView)	convertView.findViewById(R.id.notification_item_tvImageCount);
		viewHolder.relBody				= (RelativeLayout)	convertView.findViewById(R.id.notification_item_relBody);
		viewHolder.ivIsUnRead		    = (ImageView)	    convertView.findViewById(R.id.iv_isRead);

		convertView.setTag(viewHolder);
	}
	/**
	 * 
	 * @param name
	 * @return Type Boolean
	 */
	public Boolean onCheckImage(String name){
		// Matches the name's ending against each suffix in the R.array.image string array; the
		// check is case-sensitive, and a null name gives false.
		if(name!=null){
			String[] listAcceptFiles = contextParent.getResources().getStringArray(R.array.image);
			for(String imageType : listAcceptFiles){
				if(name.endsWith(imageType))
					return true;
			}
			return false;
			
		}else{
			return false;
		}
	}
	
	/**
	 * A non-null name means handleImageUrl found an image attachment, so the thumbnail, camera
	 * icon and count are shown; otherwise all three are hidden.
	 */
	void handleDisplayImageView(String name, ViewHolderItem viewHolder, String url, int position){
		
		if(name != null){
			
			viewHolder.btnCamera.setVisibility(View.VISIBLE);
			viewHolder.imageView.setVisibility(View.VISIBLE);
			
			// The info text narrows from 17 to 13 ems to make room for the thumbnail; the else
			// branch restores 17 so a recycled row gets its full width back.
			if(viewHolder.tvInfo.getMaxEms() == 17)
				viewHolder.tvInfo.setMaxEms(13);
			
				
			ImageLoader.getInstance().displayImage(url, viewHolder.imageView, EagleEyeApplication.options);

			viewHolder.ctvImageCount.setVisibility(View.VISIBLE);
			
			// The count covers every attachment, not only images: three attachments with one image
			// show "+3".
			String nCount = Utilities.parseStr(items.get(position).getAttachments().size());
			
			viewHolder.ctvImageCount.setText("+" + nCount);
			
		} else {
			
			viewHolder.btnCamera.setVisibility(View.GONE);
			viewHolder.ctvImageCount.setVisibility(View.GONE);
			viewHolder.imageView.setVisibility(View.GONE);
			viewHolder.tvInfo.setMaxEms(17);
			
		}
	}

	/**
	 * 
	 * @param attachment
	 * @param viewHolder
	 */
	private void handleImageUrl(List<FileAttachment> attachment, ViewHolderItem viewHolder, int position) {


		if (attachment != null && attachment.size() > 0) {
			
			String url = null;
			String name = null;
				
				try {
					// For each attachment the thumb URL is preferred, then the medium one, then
					// the full one, and the loop stops at the first whose file name passes the
					// image check. For example, with [pdf, jpg] the pdf fails, then the jpg's
					// thumb sets name and breaks.
					for (FileAttachment attach : attachment) {

						FileToDownloadDocument file = attach.getFile();
						if (file.getThumb() != null && file.getThumb().getUrl() != null)
							url = file.getThumb().getUrl();
						else if (file.getMedium() != null && file.getMedium().getUrl() != null)
							url = file.getMedium().getUrl();
						else if (file.getUrl() != null)
							url = file.getUrl();
						
						String nameString = Utilities.getNameString(url);
						if (Utilities.onCheckImage(nameString, contextParent)) {
							name = nameString;
							break;
						}
					}

				} catch (Exception e) {
					LogUtil.e("JobJournalArrayAdapter", "getView", e);
				}
				
				handleDisplayImageView(name, viewHolder, url, position);
								
		} else{
			
			// Hiding all three views and restoring 17 ems here matters because a recycled row may
			// still show the previous entry's image.
			viewHolder.imageView.setVisibility(View.GONE);
			viewHolder.ctvImageCount.setVisibility(View.GONE);
			viewHolder.btnCamera.setVisibility(View.GONE);
			viewHolder.tvInfo.setMaxEms(17);

		}
	}
	
	/**
	 * 
	 * @param position
	 * @param viewHolder
	 */
	void setDataToUI(int position, final ViewHolderItem viewHolder){

		JobEntry jobEntry = items.get(position);

		if (jobEntry != null) {
			// The unread marker is set in both directions so a reused row does not keep a stale
			// marker.
			if ((items.get(position).isUnread()) == true) {
				viewHolder.ivIsUnRead.setVisibility(View.VISIBLE);
			} else 
				viewHolder.ivIsUnRead.setVisibility(View.GONE);
			
			// Stays empty when the entry has no job, so the title is cleared rather than left
			// over.
			String tempName = "";
			
			if(items.get(position).getJob() != null)
				tempName = Utilities.setText(items.get(position).getJob().getName(), "", "");
			
			// Colours are reset to gray before the priority styling so that red text from an
			// urgent entry shown earlier in this row does not carry over.
			resetItemView(viewHolder);
			
			int priority 	= items.get(position).getPriority();

			setNotifyTypeColor(viewHolder, priority);
			
			viewHolder.tvTitle.setText(tempName);
			viewHolder.tvName.setText(Utilities.setText(items.get(position).getUser().getName(), "", ""));

			// Convert time
			DTime dTime = Utilities.convertLocaleTime(items.get(position).getCreatedAt());
			String tmpString = Utilities.setText(items.get(position).getText(), "", "");
			// When conversion returns null, the date, hour and am/pm views are not written.
			if (dTime != null) {
				viewHolder.tvDate.setText(dTime.getDate());
				viewHolder.tvHour.setText(dTime.getHour());
				viewHolder.tvTimeZone.setText(dTime.getAmPm());
			}

			viewHolder.tvInfo.setText(Utilities.parseSpannable(tmpString));
			// Without LinkMovementMethod, links in the parsed spannable would not respond to taps.
			viewHolder.tvInfo.setMovementMethod(LinkMovementMethod.getInstance());
			if (items.get(position).getJob() != null)
				viewHolder.tvJobBaseID.setText(Utilities.setText(items.get(position).getJob().getBaseJobId(), "", ""));
			else
				viewHolder.tvJobBaseID.setText("");
			// The listener is replaced on each bind so the position it captures is this row's
			// current one.
			setImageViewEvent(viewHolder, position);
			List<FileAttachment> attachment = items.get(position).getAttachments();

			handleImageUrl(attachment, viewHolder, position);
		}
	}
	/**
	 * reset view on item
	 * @param viewHolder
	 */
	private void resetItemView(ViewHolderItem viewHolder) {
		viewHolder.tvInfo.setTextColor(getColor(R.color.Gray));
		viewHolder.tvJobBaseID.setTextColor(getColor(R.color.Gray));
		viewHolder.tvName.setTextColor(getColor(R.color.Gray));
		viewHolder.tvDate.setTextColor(getColor(R.color.Gray));
		viewHolder.tvHour.setTextColor(getColor(R.color.Gray));
	}
	
	void setImageViewEvent(final ViewHolderItem viewHolder, final int position){
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The URL array is stored in the static field before the activity starts.
				Constants.IMAGES = handleOnClickImage(position, contextParent , items);

				Intent intent = new Intent(contextParent, SimpleImageActivity.class);
				intent.putExtra("com.velmetec.jobmanagement.FRAGMENT_INDEX", 2);

				// Fragment index 2 is passed as an extra, and request code 3 routes the result
				// back to this activity.
				contextParent.startActivityForResult(intent, 3);
				contextParent.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_hold_dim);
									
			}
			
		});
	}
	/**
	 * Build the image url array for the attachments of the entry at position
	 * @param position
	 * @param context
	 */
	private String[] handleOnClickImage(int position, Context context, List<JobEntry> lsEntries) {

		// Here the full URL is preferred over medium and thumb, the reverse of the thumbnail
		// order, and empty medium or thumb URLs are skipped. The array length equals the
		// attachment count, so indexes line up and non-image slots stay null: [jpg, pdf, png]
		// gives [url0, null, url2].
		String[] images = null;

		// init images array from list attachments
		int size = lsEntries.get(position).getAttachments().size();
		images = new String[size];
		for (int i = 0; i < size; i++) {
			String url = "";
			FileToDownloadDocument file = lsEntries.get(position).getAttachments().get(i).getFile();
			// An attachment without a file has no image and leaves its slot null.
			if (file == null)
				continue;
			if (file.getUrl() != null)
				url = file.getUrl();
			else if (file.getMedium() != null && file.getMedium().getUrl() != null && !file.getMedium().getUrl().isEmpty())
				url = file.getMedium().getUrl();
			else if (file.getThumb() != null && file.getThumb().getUrl() != null && !file.getThumb().getUrl().isEmpty())
				url = file.getThumb().getUrl();

			String name = Utilities.getNameString(url);
			if (Utilities.onCheckImage(name, context))
				images[i] = url;
		}

		return images;
	}
	/**
	 * Set color view
	 * @param viewHolder
	 * @param priority
	 */
	void setNotifyTypeColor(ViewHolderItem viewHolder, int priority) {
		// Priorities 0 and 3 use the normal bell and 1 the "at" bell, all on a transparent
		// background. Priority 2 applies the urgent red styling, and any other value uses the
		// message bell.
		switch (priority) {
		case 0:
			viewHolder.relBody.setBackgroundColor(getColor(android.R.color.transparent));
			viewHolder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_notification_item_bell_normal), null, null, null);
			break;
		case 1:
			viewHolder.relBody.setBackgroundColor(getColor(android.R.color.transparent));
			viewHolder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_notification_item_bell_at), null, null, null);
			break;
		case 2:
			setUrgentViewBackground(viewHolder);
			break;
		case 3:
			viewHolder.relBody.setBackgroundColor(getColor(android.R.color.transparent));
			viewHolder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_notification_item_bell_normal), null, null, null);
			break;
		default:
			viewHolder.relBody.setBackgroundColor(getColor(android.R.color.transparent));
			viewHolder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_notification_item_bell_message), null, null, null);
			break;
		}
	}
	/**
	 * Set colors of urgent view
	 * @param viewHolder
	 */
	private void setUrgentViewBackground(ViewHolderItem viewHolder) {
		// These red colours override the gray that resetItemView applied just before.
		viewHolder.tvInfo.setTextColor(getColor(R.color.Red_1));
		viewHolder.tvJobBaseID.setTextColor(getColor(R.color.Red_1));
		viewHolder.tvName.setTextColor(getColor(R.color.Red_1));
		viewHolder.tvDate.setTextColor(getColor(R.color.Red_1));
		viewHolder.tvHour.setTextColor(getColor(R.color.Red_1));
		viewHolder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_notification_item_bell_urgent), null, null, null);
		viewHolder.relBody.setBackgroundColor(getColor(R.color.RedLight_Transparent));
	}
	
	private int getColor(int color){
		// Resolves a colour resource id through the activity's resources.
		return contextParent.getResources().getColor(color);
	}
	
	private Drawable getDrawable(int drawable){
		// Resolves a drawable resource id through the activity's resources.
		return contextParent.getResources().getDrawable(drawable);
	}
}
