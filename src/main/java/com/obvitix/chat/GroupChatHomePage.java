package com.obvitix.chat;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvitix.searchengine.R;

import java.io.File;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;

/**
 * Where a group is begun: its name and an optional image, kept in the statics GroupMemberSelection
 * posts with the picked members.
 */
public class GroupChatHomePage extends Activity {
	public static final String TAG = "GroupChatHomePage";
	private static final int SELECT_PICTURE = 1;
	public static String gr_name;
	public static boolean imageSelected;
	public static ContentBody filebody;
	EditText groupNameEdit;
	ImageView groupImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_chat_home);
		imageSelected = false;
		filebody = null;
		groupNameEdit = (EditText) findViewById(R.id.group_name_edit);
		groupImage = (ImageView) findViewById(R.id.group_image);
		Button next = (Button) findViewById(R.id.group_next);

		groupImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(intent, getString(R.string.group_select_image)),
						SELECT_PICTURE);
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = groupNameEdit.getText().toString().trim();
				if (name.equals("")) {
					Toast.makeText(getApplicationContext(), R.string.group_enter_name, Toast.LENGTH_SHORT).show();
				} else {
					gr_name = name;
					startActivity(new Intent(GroupChatHomePage.this, GroupMemberSelection.class));
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && data != null) {
			try {
				String path = getPath(data.getData());
				filebody = new FileBody(new File(path));
				imageSelected = true;
				groupImage.setImageURI(Uri.fromFile(new File(path)));
			} catch (Exception e) {
				Log.e(TAG + " image err : ", "" + e.toString());
			}
		}
	}

	/** The file path of a picked image's Uri. */
	private String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		try {
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		} finally {
			cursor.close();
		}
	}
}
