/*
 * Third step of a form that posts a business listing: it reads two value lists from the launching
 * Intent, collects up to eight product/service names, a keyword and an optional offer (title,
 * description, person count, amount saved, start and end dates, image), and sends everything as
 * one multipart POST. onCreate wires the views, checkFeilds shows as many product fields as the
 * spinner count asks for, and the publish checkbox shows or hides the offer fields. The date
 * buttons share one picker whose listener writes to the button named by dateTarget, and the offer
 * image arrives from gallery or camera through onActivityResult. Submitting validates the date
 * pair in onClick; processtoSend then fills reqEntity and starts sendToServer, which posts it off
 * the UI thread and, on a reply of "1", finishes this activity and the ones held in
 * FreeListingProcess.fp and Freelistingsteptwo.ftwo.
 */
package com.obvitix.searchengine;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.obvitix.util.Constants;
import com.obvitix.util.DefaultConnection;
import com.obvitix.util.Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Acts as the click listener only for the submit button fsub; every other button gets its own
 * anonymous listener in onCreate.
 */
public class FreeListingStepthree extends BaseActivity implements OnClickListener {
	/**
	 * Dialog id passed to showDialog and switched on in onCreateDialog for the shared date picker;
	 * IMAGEID plays the same role for the gallery/camera chooser.
	 */
	static final int DATE_DIALOG_ID = 0;
	private Button fsub, fstart, fend;
	private EditText enof, esaved;
	private EditText ekey;
	private EditText edec, offerTitleEdit;
	private CheckBox check;
	private ImageView fofrimg;
	/**
	 * Last date picked, stored by mDateSetListener with the month already made one-based.
	 */
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	static final int IMAGEID = 1;
	/**
	 * Which button the next picked date goes to: 1 writes fstart, any other value writes fend.
	 */
	private int dateTarget;
	/**
	 * File path of the offer image; an empty string means none, and processtoSend then sends the
	 * text "no image" in its place.
	 */
	private String selectedImagePath = "";
	/**
	 * Values from the alist2 extra, unpacked by position 0 to 10 in onCreate.
	 */
	private String landmark = "", landline = "", mobitwo = "", stime = "",
			etime = "", spec = "", sdays = "", skey1 = "", skey2 = "",
			skey3 = "", skey4 = "";

	/**
	 * Values from the alist1 extra, unpacked by position 0 to 16; banerstrin and bussstring are
	 * file paths, with an empty string meaning no image.
	 */
	private String busname = "", catname = "", subcat = "", othcat = "",
			stat = "", city = "", sarea = "", servearea = "", adrss = "",
			zzipcode = "", slandnum = "", ssmobilenum = "", semail = "",
			scont = "", swebsite = "", banerstrin = "", bussstring = "";

	/**
	 * Comma-separated names for each list position, used only as log tags in onCreate.
	 */
	private String alist1Keys;
	private String alist2Keys;
	private ArrayList<String> alist1 = new ArrayList<String>();
	private ArrayList<String> alist2 = new ArrayList<String>();
	/**
	 * Whole request body: filled by processtoSend on the UI thread, then posted by sendToServer on
	 * its background thread.
	 */
	MultipartEntity reqEntity = new MultipartEntity();

	private Spinner numberSpinner;
	private String numarrays[];
	/**
	 * Spinner choice kept as text; it starts as "0", so the first checkFeilds call in onCreate
	 * hides all eight product fields.
	 */
	private String productServiceCount = "0", productServiceText1 = "",
			productServiceText2 = "", productServiceText3 = "",
			productServiceText4 = "", productServiceText5 = "",
			productServiceText6 = "", productServiceText7 = "",
			productServiceText8 = "";
	private EditText productService1Edit, productService2Edit,
			productService3Edit, productService4Edit, productService5Edit,
			productService6Edit, productService7Edit, productService8Edit;
	/**
	 * Values read from the form at submit time; strtdate and enddte hold the date button labels
	 * and become empty strings when neither date was picked.
	 */
	private String skeywords, strtdate = "", enddte = "", snofper = "", sofrtitle,
			sofrdesc, ssaved;
	private int temp=1;

	
	/**
	 * Captures the current date and time once, when the activity object is built; mYear, mMonth
	 * (zero-based, as Calendar gives it) and mDay become both the date picker's starting value and
	 * the floor it rolls back to.
	 */
	public FreeListingStepthree() {
		super(R.layout.freelistingstepthree);
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate so it is applied when the window is
		// created.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setHomeUpVisibility(true);

		// When Constants.DB equals "AR" the alternate layout is used; the same test further down
		// sets that mode's hints and right alignment.
		if (Constants.DB.equals("AR")) {
			setContentView(R.layout.freelistingstepthree_ar);
		} else {
			setContentView(R.layout.freelistingstepthree);
		}
		fsub = (Button) findViewById(R.id.button6);
		fstart = (Button) findViewById(R.id.startdate);
		fend = (Button) findViewById(R.id.enddate);

		numarrays = getResources().getStringArray(R.array.numbers);
		numberSpinner = (Spinner) findViewById(R.id.spinner1);
		productService1Edit = (EditText) findViewById(R.id.Productservice1);
		productService2Edit = (EditText) findViewById(R.id.Productservice2);
		productService3Edit = (EditText) findViewById(R.id.Productservice3);
		productService4Edit = (EditText) findViewById(R.id.Productservice4);
		productService5Edit = (EditText) findViewById(R.id.Productservice5);
		productService6Edit = (EditText) findViewById(R.id.Productservice6);
		productService7Edit = (EditText) findViewById(R.id.Productservice7);
		productService8Edit = (EditText) findViewById(R.id.Productservice8);

		fofr = (Button) findViewById(R.id.button2);
		fofrimg = (ImageView) findViewById(R.id.imageView1);

		ekey = (EditText) findViewById(R.id.keywords);
		offerTitleEdit = (EditText) findViewById(R.id.ofrtitle);
		edec = (EditText) findViewById(R.id.ofrdesc);
		enof = (EditText) findViewById(R.id.noofper);
		esaved = (EditText) findViewById(R.id.saving);
		check = (CheckBox) findViewById(R.id.checkpublish);


		// The offer section starts hidden; the checkbox listener below shows or hides these same
		// eight views together.
		offerTitleEdit.setVisibility(View.GONE);
		edec.setVisibility(View.GONE);
		enof.setVisibility(View.GONE);
		esaved.setVisibility(View.GONE);
		fofr.setVisibility(View.GONE);
		fofrimg.setVisibility(View.GONE);
		fstart.setVisibility(View.GONE);
		fend.setVisibility(View.GONE);

		// Hints for the alternate layout, with all text fields aligned right.
		if (Constants.DB.equals("AR")) {

			productService1Edit.setHint(""+"المنتج / الخدمة 1");
			productService2Edit.setHint(""+"المنتج / الخدمة 2");
			productService3Edit.setHint(""+"المنتج / الخدمة 3");
			productService4Edit.setHint(""+"المنتج / الخدمة 4");
			productService5Edit.setHint(""+"المنتج / الخدمة 5");
			productService6Edit.setHint(""+"المنتج / الخدمة 6");
			productService7Edit.setHint(""+"المنتج / الخدمة 7");
			productService8Edit.setHint(""+"المنتج / الخدمة 8");

			ekey.setHint(""+"\u0643\u0644\u0645\u0629 \u0645\u0641\u062a\u0627\u062d\u064a\u064e\u0651\u0629 4");

			offerTitleEdit.setHint(""+"عنوان العرض");
			edec.setHint(""+"تفاصيل العرض");
			enof.setHint(""+"عرض لعدد من الأشخاص");
			esaved.setHint(""+"كم تم الحفظ");
			
			productService1Edit.setGravity(Gravity.RIGHT);
			productService2Edit.setGravity(Gravity.RIGHT);
			productService3Edit.setGravity(Gravity.RIGHT);
			productService4Edit.setGravity(Gravity.RIGHT);
			productService5Edit.setGravity(Gravity.RIGHT);
			productService6Edit.setGravity(Gravity.RIGHT);
			productService7Edit.setGravity(Gravity.RIGHT);
			productService8Edit.setGravity(Gravity.RIGHT);
			ekey.setGravity(Gravity.RIGHT);
			offerTitleEdit.setGravity(Gravity.RIGHT);
			edec.setGravity(Gravity.RIGHT);
			enof.setGravity(Gravity.RIGHT);
			esaved.setGravity(Gravity.RIGHT);
		}

		check.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					offerTitleEdit.setVisibility(View.VISIBLE);
					edec.setVisibility(View.VISIBLE);
					enof.setVisibility(View.VISIBLE);
					esaved.setVisibility(View.VISIBLE);
					fofr.setVisibility(View.VISIBLE);
					fofrimg.setVisibility(View.VISIBLE);
					fstart.setVisibility(View.VISIBLE);
					fend.setVisibility(View.VISIBLE);
				} else if (!isChecked) {
					offerTitleEdit.setVisibility(View.GONE);
					edec.setVisibility(View.GONE);
					enof.setVisibility(View.GONE);
					esaved.setVisibility(View.GONE);
					fofr.setVisibility(View.GONE);
					fofrimg.setVisibility(View.GONE);
					fstart.setVisibility(View.GONE);
					fend.setVisibility(View.GONE);
				}
			}
		});

		// The previous step must put both lists in the Intent: alist2 needs at least 11 entries
		// and alist1 at least 17, or the get calls below throw.
		Intent in = getIntent();
		alist1 = in.getStringArrayListExtra("alist1");
		alist2 = in.getStringArrayListExtra("alist2");

		
			landmark = alist2.get(0);
			landline = alist2.get(1);
			mobitwo = alist2.get(2);
			stime = alist2.get(3);
			etime = alist2.get(4);
			spec = alist2.get(5);
			sdays = alist2.get(6);
			skey1 = alist2.get(7);
			skey2 = alist2.get(8);
			skey3 = alist2.get(9);
			skey4 = alist2.get(10);

			busname = alist1.get(0);
			catname = alist1.get(1);
			subcat = alist1.get(2);
			othcat = alist1.get(3);
			stat = alist1.get(4);
			city = alist1.get(5);
			sarea = alist1.get(6);
			servearea = alist1.get(7);
			adrss = alist1.get(8);
			zzipcode = alist1.get(9);
			slandnum = alist1.get(10);
			ssmobilenum = alist1.get(11);
			semail = alist1.get(12);
			scont = alist1.get(13);
			swebsite = alist1.get(14);
			banerstrin = alist1.get(15);
			bussstring = alist1.get(16);

			alist1Keys = "busname,catname,subcat,othcat,stat,cty,"
					+ "sarea,servearea,adrss,zzipcode,slandnum,ssmobilenum,"
					+ "semail,scont,swebsite, banerstrin,bussstring";

			alist2Keys = "landmark,landline,mobitwo,stime,etime,"
					+ "spec,sdays,skey1,skey2,skey3,skey4";

			// Each value is logged under the name at the same position; the loops take the list
			// sizes as given, so the lists are expected to be no longer than keys1 (17 names) and
			// keys2 (11 names).
			String[] keys1 = alist1Keys.split(",");
			String keys2[] = alist2Keys.split(",");

			for (int i = 0; i < alist1.size(); i++) {
				Log.d(keys1[i], alist1.get(i).toString());

			}

			for (int i = 0; i < alist2.size(); i++) {
				Log.d(keys2[i], alist2.get(i).toString());

			}
		

		// Runs while productServiceCount is still "0", hiding every product field until the
		// spinner reports a choice.
		checkFeilds();

		// Both date buttons open the same picker dialog; dateTarget records which one opened it,
		// so mDateSetListener writes the chosen date to that button.
		fstart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dateTarget = 1;
				showDialog(DATE_DIALOG_ID);
			}
		});

		fend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dateTarget = 2;
				showDialog(DATE_DIALOG_ID);
			}
		});

		// Opens the chooser that lets the user pick the offer image from the gallery or take it
		// with the camera.
		fofr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showDialog(IMAGEID);
			}
		});
		fsub.setOnClickListener(this);

		numberSpinner.setPrompt("Select Number of Product/services");
		/* a adapter for spinner */
		ArrayAdapter<String> adp = new ArrayAdapter<String>(
				getApplicationContext(), android.R.layout.simple_spinner_item,
				numarrays);
		numberSpinner.setAdapter(adp);
		// The selected item's text is parsed as an integer in checkFeilds, so the entries of
		// R.array.numbers must be whole numbers; 0 to 8 change the visibility, and any other value
		// leaves it as it is.
		numberSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				productServiceCount = numberSpinner.getItemAtPosition(
						position).toString();
				checkFeilds();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (item.getItemId() == android.R.id.home) {
			finish();
			// Opens a drawer through HomeScreen's static fields, so a HomeScreen must already have
			// set them before this menu is used.
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList);
			handled = true;
		}

		else if (item.getItemId() == R.id.wallet_button) {
			finish();
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList_right);
			handled = true;
		}

		else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/* to show the selected product/service fields */
	private void checkFeilds() {
		// A count of n shows fields 1 to n and hides the rest; for example "3" shows the first
		// three fields and hides fields 4 to 8.
		switch (Integer.parseInt(productServiceCount)) {

		case 0:
			productService1Edit.setVisibility(View.GONE);
			productService2Edit.setVisibility(View.GONE);
			productService3Edit.setVisibility(View.GONE);
			productService4Edit.setVisibility(View.GONE);
			productService5Edit.setVisibility(View.GONE);
			productService6Edit.setVisibility(View.GONE);
			productService7Edit.setVisibility(View.GONE);
			productService8Edit.setVisibility(View.GONE);
			break;

		case 1:
			productService1Edit.setVisibility(View.VISIBLE);
			productService2Edit.setVisibility(View.GONE);
			productService3Edit.setVisibility(View.GONE);
			productService4Edit.setVisibility(View.GONE);
			productService5Edit.setVisibility(View.GONE);
			productService6Edit.setVisibility(View.GONE);
			productService7Edit.setVisibility(View.GONE);
			productService8Edit.setVisibility(View.GONE);
			break;

		case 2:
			productService1Edit.setVisibility(View.VISIBLE);
			productService2Edit.setVisibility(View.VISIBLE);
			productService3Edit.setVisibility(View.GONE);
			productService4Edit.setVisibility(View.GONE);
			productService5Edit.setVisibility(View.GONE);
			productService6Edit.setVisibility(View.GONE);
			productService7Edit.setVisibility(View.GONE);
			productService8Edit.setVisibility(View.GONE);
			break;

		case 3:
			productService1Edit.setVisibility(View.VISIBLE);
			productService2Edit.setVisibility(View.VISIBLE);
			productService3Edit.setVisibility(View.VISIBLE);
			productService4Edit.setVisibility(View.GONE);
			productService5Edit.setVisibility(View.GONE);
			productService6Edit.setVisibility(View.GONE);
			productService7Edit.setVisibility(View.GONE);
			productService8Edit.setVisibility(View.GONE);
			break;

		case 4:
			productService1Edit.setVisibility(View.VISIBLE);
			productService2Edit.setVisibility(View.VISIBLE);
			productService3Edit.setVisibility(View.VISIBLE);
			productService4Edit.setVisibility(View.VISIBLE);
			productService5Edit.setVisibility(View.GONE);
			productService6Edit.setVisibility(View.GONE);
			productService7Edit.setVisibility(View.GONE);
			productService8Edit.setVisibility(View.GONE);
			break;

		case 5:
			productService1Edit.setVisibility(View.VISIBLE);
			productService2Edit.setVisibility(View.VISIBLE);
			productService3Edit.setVisibility(View.VISIBLE);
			productService4Edit.setVisibility(View.VISIBLE);
			productService5Edit.setVisibility(View.VISIBLE);
			productService6Edit.setVisibility(View.GONE);
			productService7Edit.setVisibility(View.GONE);
			productService8Edit.setVisibility(View.GONE);
			break;

		case 6:
			productService1Edit.setVisibility(View.VISIBLE);
			productService2Edit.setVisibility(View.VISIBLE);
			productService3Edit.setVisibility(View.VISIBLE);
			productService4Edit.setVisibility(View.VISIBLE);
			productService5Edit.setVisibility(View.VISIBLE);
			productService6Edit.setVisibility(View.VISIBLE);
			productService7Edit.setVisibility(View.GONE);
			productService8Edit.setVisibility(View.GONE);
			break;

		case 7:
			productService1Edit.setVisibility(View.VISIBLE);
			productService2Edit.setVisibility(View.VISIBLE);
			productService3Edit.setVisibility(View.VISIBLE);
			productService4Edit.setVisibility(View.VISIBLE);
			productService5Edit.setVisibility(View.VISIBLE);
			productService6Edit.setVisibility(View.VISIBLE);
			productService7Edit.setVisibility(View.VISIBLE);
			productService8Edit.setVisibility(View.GONE);
			break;

		case 8:
			productService1Edit.setVisibility(View.VISIBLE);
			productService2Edit.setVisibility(View.VISIBLE);
			productService3Edit.setVisibility(View.VISIBLE);
			productService4Edit.setVisibility(View.VISIBLE);
			productService5Edit.setVisibility(View.VISIBLE);
			productService6Edit.setVisibility(View.VISIBLE);
			productService7Edit.setVisibility(View.VISIBLE);
			productService8Edit.setVisibility(View.VISIBLE);
			break;

		}
	}

	private Button fofr, fprev;

	/**
	 * Picker months are zero-based, so one is added: a pick of day 7 in the picker's month index 2
	 * is written as year-3-7, without zero padding. onClick later splits exactly this form on "-".
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int yearSelected,
				int monthOfYear, int dayOfMonth) {
			year = yearSelected;
			month = monthOfYear + 1;
			day = dayOfMonth;

			if (dateTarget == 1)
				fstart.setText(new StringBuilder().append(year).append("-")
						.append(month).append("-").append(day));
			else
				fend.setText(new StringBuilder().append(year).append("-")
						.append(month).append("-").append(day));
		}
	};

	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {

		// Month is passed zero-based here, matching the DatePickerDialog API.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay) {
				// Moves the picker back to the construction-time date when the user scrolls to an
				// earlier year, or to an earlier month of the same year.
				@Override
				public void onDateChanged(DatePicker view, int year, int month,
						int day) {
					super.onDateChanged(view, year, month, day);
					if ((year < mYear) || (month < mMonth && year == mYear)
							|| (day < mDay && year == mYear && year == mMonth)) {
						view.updateDate(mYear, mMonth, mDay);
					}
				}
			};
		// This case builds and shows its own dialog instead of returning one; both of its buttons
		// use SELECT_PICTURE, so onActivityResult handles gallery and camera results in the same
		// way.
		case IMAGEID:

			// custom dialog
			final Dialog d1 = new Dialog(this);
			d1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d1.setContentView(R.layout.dialog_gallery);
			Button browseButton = (Button) d1.findViewById(R.id.browse);
			Button captureButton = (Button) d1.findViewById(R.id.capture);
			browseButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(
							Intent.createChooser(intent, "Select Picture"),
							SELECT_PICTURE);
					d1.dismiss();
				}
			});
			captureButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent cameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(cameraIntent, SELECT_PICTURE);
					d1.dismiss();
				}
			});

			d1.show();

		}

		return super.onCreateDialog(id);

	}

	/**
	 * Request code shared by the gallery pick and the camera capture.
	 */
	private static final int SELECT_PICTURE = 3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick is ignored, so any earlier image and path stay in place.
		if (resultCode == RESULT_OK) {

			if (requestCode == SELECT_PICTURE) {
				Uri selectedImageUri = data.getData();
				// A photo taken without a file to keep it in comes back with no Uri: no offer image.
				selectedImagePath = selectedImageUri == null ? "" : getPath(selectedImageUri);
				// The first pass reads only the image's width and height, without allocating its
				// pixels.
				final BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(selectedImagePath, o);
				int width_tmp = o.outWidth, height_tmp = o.outHeight;
				int scale = 1;

				// Halve both sides until each is under 1024, doubling the sample size each time: a
				// 3000 by 2000 image becomes 1500 by 1000 at scale 2, then 750 by 500 at scale 4.
				while (true) {
					if (width_tmp < 1024 && height_tmp < 1024) {
						break;
					}
					width_tmp /= 2;
					height_tmp /= 2;
					scale *= 2;
				}

				// decode with inSampleSize
				BitmapFactory.Options o2 = new BitmapFactory.Options();

				// A sample size of 4 keeps one pixel in four along each side, so the preview
				// bitmap has a sixteenth of the pixels; the full-size file is still what gets
				// uploaded.
				o2.inSampleSize = scale;

				Bitmap bitmapOrg = BitmapFactory.decodeFile(selectedImagePath,
						o2);
				System.out.println("Image Path : " + selectedImagePath);
				fofrimg.setImageBitmap(bitmapOrg);

			}
		}
	}

	/**
	 * helper to retrieve the path of an image URI
	 */
	@SuppressWarnings("deprecation")
	private String getPath(Uri uri) {

		// Asks the content provider for the DATA column (the file path) of the Uri and returns the
		// first row; managedQuery ties the cursor to this activity's lifecycle.
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);

	}

	@Override
	public void onClick(View v) {

		// Every field is read whether or not it is visible, so an unticked offer section still
		// sends whatever text it holds.
		if (v == fsub) {
			productServiceText1 = productService1Edit.getText().toString();
			productServiceText2 = productService2Edit.getText().toString();
			productServiceText3 = productService3Edit.getText().toString();
			productServiceText4 = productService4Edit.getText().toString();
			productServiceText5 = productService5Edit.getText().toString();
			productServiceText6 = productService6Edit.getText().toString();
			productServiceText7 = productService7Edit.getText().toString();
			productServiceText8 = productService8Edit.getText().toString();
			skeywords = ekey.getText().toString();
			sofrtitle = offerTitleEdit.getText().toString();
			sofrdesc = edec.getText().toString();
			snofper = enof.getText().toString();
			// An empty person count is sent as "0".
			if (snofper.length() == 0)
				snofper = "0";
			ssaved = esaved.getText().toString();
			strtdate = fstart.getText().toString();
			enddte = fend.getText().toString();
			
			// The exact labels "Starting Date" and "Ending Date" mean no date was picked; when
			// only one of the two dates is picked, a toast is shown and nothing is sent.
			if(strtdate.equals("Starting Date")&& !enddte.equals("Ending Date"))
			{
				Toast.makeText(getApplicationContext(), "Please Select Starting Date", 1111).show();
			}else if(!strtdate.equals("Starting Date")&& enddte.equals("Ending Date"))
			{
				Toast.makeText(getApplicationContext(), "Please Select Ending Date", 1111).show();
			}else if(!strtdate.equals("Starting Date") && !enddte.equals("Ending Date")){

				// Both labels are in the year-month-day form written by mDateSetListener, so index
				// 0 is the year, 1 the month and 2 the day.
				String st1[] = strtdate.split("-");
				String st2[] = enddte.split("-");
				
				// Refused when the end is before the start: year first, then month, then day.
				if(st1[0].equals(st2[0])&& st1[1].equals(st2[1]) && Integer.parseInt(st1[2]) > Integer.parseInt(st2[2]))
				{
					Toast.makeText(this, "Starting Date Should Fix First", 1111).show();
				}else if(Integer.parseInt(st1[0])>Integer.parseInt(st2[0]))
				{
					Toast.makeText(this, "Starting Year Should Fix First", 1111).show();
				}else if(st1[0].equals(st2[0]) && Integer.parseInt(st1[1])>Integer.parseInt(st2[1]))
				{
					Toast.makeText(this, "Starting Month Should Fix First", 1111).show();
				}else {
					try {
						processtoSend();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}else if (strtdate.equals("Starting Date")&& enddte.equals("Ending Date")) {
				// With neither date picked, both dates are sent as empty strings.
				strtdate = "";
				enddte = "";
				try {
					processtoSend();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/* for processing data and sending to server */
	private void processtoSend() throws UnsupportedEncodingException {
		// Every value is added as a text part under a fixed field name, so this block alone
		// decides which list position goes to which field.
		reqEntity.addPart("name", new StringBody(busname));
		reqEntity.addPart("cat", new StringBody(catname));
		reqEntity.addPart("city", new StringBody(city));
		reqEntity.addPart("area", new StringBody(sarea));
		reqEntity.addPart("address", new StringBody(adrss));
		reqEntity.addPart("ph1", new StringBody(slandnum));
		reqEntity.addPart("ph2", new StringBody(landline));
		reqEntity.addPart("mob1", new StringBody(ssmobilenum));
		reqEntity.addPart("mob2", new StringBody(mobitwo));
		reqEntity.addPart("email", new StringBody(semail));
		reqEntity.addPart("website", new StringBody(swebsite));
		reqEntity.addPart("start_time", new StringBody(stime));
		reqEntity.addPart("end_time", new StringBody(etime));
		reqEntity.addPart("landmark", new StringBody(landmark));
		reqEntity.addPart("specialization", new StringBody(spec));
		reqEntity.addPart("contact_phone", new StringBody(scont));
		reqEntity.addPart("subcat", new StringBody(subcat));
		reqEntity.addPart("othercat", new StringBody(othcat));
		reqEntity.addPart("workingdays", new StringBody(sdays));
		reqEntity.addPart("keywords1", new StringBody(skey1));
		reqEntity.addPart("keywords2", new StringBody(skey2));
		reqEntity.addPart("keywords3", new StringBody(skey3));
		reqEntity.addPart("keywords4", new StringBody(skey4));
		reqEntity.addPart("areas_services", new StringBody(servearea));
		reqEntity.addPart("product1", new StringBody(productServiceText1));
		reqEntity.addPart("product2", new StringBody(productServiceText2));
		reqEntity.addPart("product3", new StringBody(productServiceText3));
		reqEntity.addPart("product4", new StringBody(productServiceText4));
		reqEntity.addPart("product5", new StringBody(productServiceText5));
		reqEntity.addPart("product6", new StringBody(productServiceText6));
		reqEntity.addPart("product7", new StringBody(productServiceText7));
		reqEntity.addPart("product8", new StringBody(productServiceText8));
		reqEntity.addPart("keyword5", new StringBody(skeywords));
		reqEntity.addPart("offer_title", new StringBody(sofrtitle));
		reqEntity.addPart("offer_description", new StringBody(sofrdesc));
		reqEntity.addPart("offer_start_date", new StringBody(strtdate));
		reqEntity.addPart("offer_end_date", new StringBody(enddte));
		reqEntity.addPart("offer_valid", new StringBody(snofper));
		reqEntity.addPart("amount_saved", new StringBody(ssaved));

		// A non-empty image path is attached as a file part; otherwise the same field carries the
		// text "no image". The same rule holds for the banner, business and offer images.
		if (!banerstrin.toString().equals("")) {
			FileBody filebody = new FileBody(new File(banerstrin));
			reqEntity.addPart("banner_image", filebody);
		} else {
			reqEntity.addPart("banner_image", new StringBody("no image"));
		}

		if (!bussstring.equals("")) {
			FileBody filebody = new FileBody(new File(bussstring));
			reqEntity.addPart("business_image", filebody);
		} else {
			reqEntity.addPart("business_image", new StringBody("no image"));
		}
		if (!(selectedImagePath.equals(""))) {
			FileBody filebody = new FileBody(new File(selectedImagePath));
			reqEntity.addPart("offer_image", filebody);
		} else {
			reqEntity.addPart("offer_image", new StringBody("no image"));
		}

		// The db part carries Constants.DB, the same value that picked the layout.
		reqEntity.addPart("db", new StringBody(Constants.DB));
		// The upload runs in an AsyncTask because Android refuses network calls on the UI thread.
		new sendToServer().execute();

	}

	/**
	 * Posts reqEntity in the background and reports the server reply on the UI thread.
	 */
	class sendToServer extends AsyncTask<Void, Void, Void> {
		String response1;
		String res;

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(FreeListingStepthree.this,
					"Posting Your Business", "Please Wait");
			// The user can cancel the progress dialog, but the post keeps running and
			// onPostExecute still dismisses the dialog.
			pd.setCancelable(true);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			String url = Constants.BaseURL + "freeListingSubmit";
			response1 = null;
			// Any failure while building, sending or reading the request leaves response1 null, so
			// res is null and onPostExecute only closes the progress dialog.
			try {
				HttpClient httpclient = DefaultConnection.getHttpClient();

				HttpPost httppost = new HttpPost(url);
				httppost.setEntity(reqEntity);
				Log.d("reqEntity", reqEntity.toString());
				System.out.println("executing request "
						+ httppost.getRequestLine());
				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				response1 = Util.convertHttpResponseToString(response);

			} catch (Exception e) {
			}
			// Trimmed so that a reply of "1" surrounded by whitespace or a newline still counts as
			// success.
			res = response1 != null ? response1.trim() : null;

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			// Only the exact reply "1" counts as success: it finishes the two earlier activities
			// through their static references and then this one. Any other non-null reply shows a
			// failure toast and keeps the form open.
			if (res != null) {
				if (res.equals("1")) {
					Toast.makeText(FreeListingStepthree.this,
							"Your Classified Posted successfully..!!", 1000)
							.show();
					FreeListingProcess.fp.finish();
					Freelistingsteptwo.ftwo.finish();
					finish();
				} else {
					Toast.makeText(FreeListingStepthree.this,
							"Sending Canceld", 1000).show();
				}
			}

		}

	}
}
