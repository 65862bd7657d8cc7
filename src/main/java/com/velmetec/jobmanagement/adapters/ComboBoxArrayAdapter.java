/*
 * Adapter for a share-with list of EntryObjectShare entries. Each row shows the entry's label and
 * shows a check icon only when the entry is checked. Rows are recycled through a ViewHolder stored
 * as the view's tag, and an item's id is its position.
 */
package com.velmetec.jobmanagement.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.models.EntryObjectShare;

import java.util.ArrayList;

public class ComboBoxArrayAdapter extends BaseAdapter {

	private ArrayList<EntryObjectShare> userList;
	private LayoutInflater inflater = null;

	public ComboBoxArrayAdapter(Context context, ArrayList<EntryObjectShare> list) {
		this.userList = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int i) {
		return userList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is just the position, so it changes when entries are added or removed before it.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;

		if (view == null) {
			viewHolder = new ViewHolder();

			view = inflater.inflate(R.layout.layout_share_with_list_item, null);
			viewHolder.tvName = (TextView) view.findViewById(R.id.jobjournal_share_with_tvName);
			viewHolder.ivCheck = (ImageView) view.findViewById(R.id.jobjournal_share_with_icon_check);

			view.setTag(viewHolder);
		}
		else {
			// A recycled view already carries the ViewHolder set when it was first inflated.
			viewHolder = (ViewHolder) view.getTag();
		}

		Boolean check = userList.get(i).isChecked();
		viewHolder.tvName.setText(userList.get(i).getLabel());

		// INVISIBLE rather than GONE keeps the icon's space in the row whether it is checked or
		// not.
		if (check) {
			viewHolder.ivCheck.setVisibility(View.VISIBLE);
		}
		else {
			viewHolder.ivCheck.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	class ViewHolder {
		TextView tvName;
		ImageView ivCheck;
	}
}
