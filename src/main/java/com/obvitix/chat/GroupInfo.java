/*
 * Shows the group name and count strings that the group chat screen passes in through intent
 * extras.
 */
package com.obvitix.chat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.obvitix.searchengine.R;

public class GroupInfo extends Activity {

    TextView nameGroup;
    TextView countGroup;
    String groupName;
    String groupCount;
    String groupImage;
    private static final String TAG = "GroupInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_info);

        nameGroup = (TextView) findViewById(R.id.name_group);
        countGroup = (TextView) findViewById(R.id.count_group);

        loadGroupInfo();

    }

    private void loadGroupInfo() {

        // getExtras is called outside the try, so this screen must be started with extras; without
        // the groupNameChatPage key the views keep their layout text.
        Bundle fromGroupChatPage = getIntent().getExtras();
        if (fromGroupChatPage.containsKey("groupNameChatPage")) {
            try {
                groupName = fromGroupChatPage
                        .getString("groupNameChatPage");
                groupCount = fromGroupChatPage
                        .getString("groupCountChatPage");
                groupImage = fromGroupChatPage
                        .getString("groupImageChatPage");

                // A missing count key gives null, and setText shows an empty view for it.
                nameGroup.setText(groupName);
                countGroup.setText(groupCount);
            } catch (NullPointerException ne) {
                ne.printStackTrace();
                Log.e(TAG + " bundle error : ", "" + ne.toString());
            } 

        }
    }

}
