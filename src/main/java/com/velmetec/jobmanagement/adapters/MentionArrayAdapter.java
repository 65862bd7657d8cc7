/*
 * Shows the users offered in a mention popup and, when a name is tapped, writes that user's handle
 * into the message field at the cursor. Each row is inflated fresh and tagged with its UserLogin.
 * Its label is the name, plus the username in brackets unless that username is empty, all or #all.
 * A tap splices the text around the last @ before the cursor, moves the cursor past the inserted
 * handle and closes the popup.
 */
package com.velmetec.jobmanagement.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmetec.jobmanagement.EagleEyeApplication;
import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.database_gen.UserLogin;

import java.util.List;

public class MentionArrayAdapter extends BaseAdapter {

    private List<UserLogin> userList;

    private Activity parentActivity;

    private EditText tvMessage;

    private PopupWindow popupWindow;

    public MentionArrayAdapter(Activity activity, List<UserLogin> list, EditText tvMessage, PopupWindow popupWindows) {
        userList = list;
        parentActivity = activity;
        this.tvMessage = tvMessage;
        popupWindow = popupWindows;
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, and the recycled view passed in is ignored.
        View convertView = parentActivity.getLayoutInflater().inflate(R.layout.layout_mention_list_item, null);

        TextView tvName = (TextView) convertView.findViewById(R.id.jobjournal_mention_list_item);

        String usernameSuffix = "";
        if (userList != null && userList.get(i) != null) {
            UserLogin user = userList.get(i);
            if (user.getUsername() != null && !user.getUsername().isEmpty() && !"all".equalsIgnoreCase(user.getUsername()) && !"#all".equalsIgnoreCase(user.getUsername())){
                usernameSuffix = " (" + user.getUsername() + ")";
            }

            String name = user.getName();
            if (name != null) {
                name += usernameSuffix;
                tvName.setText(name);
            }

            // onClickTvName reads this tag to learn which user was picked.
            convertView.setTag(user);
        }

        tvName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickTvName(convertView);

            }
        });

        return convertView;
    }

    private void onClickTvName(View convertView) {
        /*
         * get message
         */
        String sMessages = EagleEyeApplication.sMessages;
        // The text comes from the static sMessages while the cursor comes from tvMessage, so both
        // must describe the same message.
        String tempString = "";
        String stringFirst = "";
        String stringEnd = "";

        /*
         * get position of the cursor and get @ start position here.
         */
        int position = tvMessage.getSelectionStart();

        /* convert first part to string */
        if (position != 1) {

            // Takes the text up to the cursor, or all of it when the cursor is at the end or
            // beyond.
            if (position < sMessages.length()) {
                tempString = sMessages.substring(0, position);

            } else {
                tempString = sMessages.substring(0, sMessages.length());
            }

            if (!tempString.isEmpty()) {
                // Keeps everything up to and including the last @ before the cursor; with no @,
                // lastIndexOf gives -1 and the result is empty. Example: "hi @jo there" with the
                // cursor at 6 gives "hi @", which drops the partly typed "jo".
                stringFirst = tempString.substring(0, tempString.lastIndexOf("@") + 1);
            }
        }

        /* convert the end part to string */
        if (position != sMessages.length() + 1) {
            // Continuing the example, stringEnd is " there".
            stringEnd = sMessages.substring(position, sMessages.length());
        }

        /*
         * if no @ was found before the cursor then start with one
         */
        if (stringFirst.isEmpty()) {
            // With no @ before the cursor, the inserted handle still becomes a mention.
            stringFirst += "@";
        }

        /* insert name to between first part and end part */
        UserLogin user = (UserLogin) convertView.getTag();
        // A user without a username is listed, and inserted, by name.
        String username = user.getUsername() != null ? user.getUsername() : user.getName();
        // Example: username john gives "hi @john  there"; the added space sits before the tail it
        // keeps.
        sMessages = stringFirst + username + " " + stringEnd;

        /*
         * change position of cursor to after name
         */
        position = stringFirst.length() + username.length() + 1;

        tvMessage.setText(sMessages);
        // The cursor lands after the handle and its space: 4 + 4 + 1 = 9 in the example.
        tvMessage.setSelection(position);

        popupWindow.dismiss();
        tvMessage.setLines(4);
    }
}
