/*
 * Builds the rows of a dropdown menu, each with a title and a check button that is shown or
 * hidden. Two rows are found by comparing their title, without case, against string resources.
 * Those rows take their state from the static on_dashboard and isJobFollowed flags and copy it
 * into the item's show flag. Every other row uses its own show flag.
 */
package com.velmetec.jobmanagement.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velmetec.jobmanagement.EagleEyeApplication;
import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.models.MenuItems;

import java.util.List;

public class MenuArrayAdapter extends ArrayAdapter<MenuItems> {

    private Activity contextParent = null;

    private List<MenuItems> items = null;

    private int layoutId;

    /**
     * Taken from the activity once and used for every row.
     */
    private LayoutInflater inflater;

    /**
     * Instantiates a new menu item in menu dropdown
     * 
     * @param context
     *            the context
     * @param resource
     *            the resource layout file is used to inflate in this class
     * @param objects
     *            the objects is a list of MenuItems to inflate in this class
     */
    public MenuArrayAdapter(Activity context, int resource, List<MenuItems> objects){
        super(context, resource, objects);
        contextParent = context;
        items = objects;
        layoutId = resource;
        inflater = contextParent.getLayoutInflater();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // get view
        View view = inflater.inflate(layoutId, null);
        // The row inflated just above is new on every call, because convertView is never reused.
        TextView tvTitle = (TextView) view.findViewById(R.id.testClient_menuDropdown_item_tvTitle);

        if (tvTitle != null) {
            tvTitle.setText(items.get(position).getTitle());
        }

        Button btnCheck = (Button) view.findViewById(R.id.testClient_menuDropdown_item_btnDropdown);
        String strTitle = "";
        // strTitle stays empty when the title view is missing or blank, which sends the row to the
        // last branch.
        if (tvTitle != null && !TextUtils.isEmpty(tvTitle.getText())) {
            strTitle = tvTitle.getText().toString();
        }

        /* get Values of check boxes  */

        if (strTitle.equalsIgnoreCase(contextParent.getString(R.string.system_entry_on_job_wall))) {
            // Each time this row is drawn, its item's show flag is overwritten from the global
            // flag, so the model follows changes made elsewhere, such as by MemberArrayAdapter
            // after a successful update.
            items.get(position).setShow(EagleEyeApplication.on_dashboard);

            if (EagleEyeApplication.on_dashboard) {
                btnCheck.setVisibility(View.VISIBLE);

            } else {
                // INVISIBLE, unlike GONE, keeps the button's space in the layout.
                btnCheck.setVisibility(View.INVISIBLE);
            }

        } else if (strTitle.equalsIgnoreCase(contextParent.getResources().getString(R.string.system_entry_follow_job))) {
            items.get(position).setShow(EagleEyeApplication.isJobFollowed);

            // set checked checkBoxFolowed
            if (EagleEyeApplication.isJobFollowed) {
                btnCheck.setVisibility(View.VISIBLE);

            } else {
                btnCheck.setVisibility(View.INVISIBLE);
            }

            // set checked by position
        } else {
            // Other rows show the check only when their item's isShow is true.
            if (items.get(position).isShow()) {
                btnCheck.setVisibility(View.VISIBLE);
            } else {
                btnCheck.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }
}
