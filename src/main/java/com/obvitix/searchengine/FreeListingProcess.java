/*
 * Collects the first step of a free business listing: text fields, a category picked on a separate
 * screen, and a banner and a business image taken from the gallery or the camera. Picking a city
 * from the autocomplete starts LoadData, which fetches that city's areas off the main thread and
 * hands them to both area fields through setAutoArea. Image picks go through a dialog whose
 * request code comes from imageTarget, and onActivityResult uses that code to store the path in
 * banerstrin or bussstring. The Next button copies the field text into the string fields, runs
 * validation, and on success passes all values as extras val1 to val17 to Freelistingsteptwo.
 */
package com.obvitix.searchengine;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.obvitix.model.NamesPojo;
import com.obvitix.parsing.NamesJsonParsing;
import com.obvitix.util.Constants;
import com.obvitix.util.Validations;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class FreeListingProcess extends BaseActivity {
	private RelativeLayout rlCategorySelection;
	/**
	 * 1 means a tap on the category row opens the category screen; onActivityResult sets 2 once a
	 * category comes back, and the next tap then only resets it to 1.
	 */
	private int categoryState=1;
	/**
	 * Set to 2 by the banner view and 3 by the business image view just before the dialog opens;
	 * the dialog buttons read it to pick the request code. The starting value 1 matches neither
	 * branch there.
	 */
	private int imageTarget=1;
	private EditText ebusname,eadrs,ezip,eslad,emobile,eemail,econt,eweb; 
	private ImageView fbanerimg,fbusimg;
	private AutoCompleteTextView estat,ecty,earea,eserve;
	private Button fnext;
	/**
	 * An empty string means no image chosen yet; validation shows the warning icon for "" and the
	 * values go to the next screen as val16 and val17.
	 */
	private String banerstrin="",bussstring="";
	public	static FreeListingProcess fp;
	private TextView tvCatSelection;
	/**
	 * cat1 to cat3 start empty so validation's all-empty category check fails until the category
	 * screen returns a result.
	 */
	private String cat1 = "",cat2="",cat3="",busname,catname,subcat,othcat,stat,cty,sarea,servearea,adrss,zzipcode,slandnum,ssmobilenum,semail,scont,swebsite;
	private ProgressDialog pbar;
	private String areaUrl;
	private String city_name;
	private ArrayList<NamesPojo> area_list;
	private ArrayList<String> area_stringsList,alist1;
	private NamesJsonParsing parser = new NamesJsonParsing();
	SharedPreferences citySharedPref,profileSharedPref,loginStatusSharedPref;
	SharedPreferences.Editor editor; 
	public FreeListingProcess() {
		super(R.layout.freelistingprocess);
	}

	/**
	 * Kept apart from SELECT_PICTURE (1) and BSELECT_PICTURE (3) so onActivityResult can tell the
	 * category result from an image result.
	 */
	private static final int ACTVITY_RESULT_CODE = 2;
	@Override
	public void onBackPressed() {
		finish();
	}
	private static final int BSELECT_PICTURE = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setHomeUpVisibility(true);
		fp = this;
		loginStatusSharedPref = getSharedPreferences(Constants.getLoginStatusSharedPref, MODE_PRIVATE);
		// An "AR" database selects the Arabic layout; the same check below sets Arabic hints and
		// right alignment on every field.
		if(Constants.DB.equals("AR")){
					setContentView(R.layout.freelistingprocess_ar);
				}else{
					setContentView(R.layout.freelistingprocess);
				}
		if(!loginStatusSharedPref.getBoolean(Constants.isLoggedIn, false)){
			Intent nextActivity = new Intent(getApplicationContext(), LoginActivity.class);
			nextActivity.putExtra("from", "menu");

			startActivityForResult(nextActivity, 1);
			finish();
		}

		rlCategorySelection=(RelativeLayout)findViewById(R.id.rl_cat_selection);
		tvCatSelection = (TextView)findViewById(R.id.tv_category_selection);
		fbanerimg=(ImageView)findViewById(R.id.banerimage);
		fbusimg=(ImageView)findViewById(R.id.businsimage);
		ebusname=(EditText)findViewById(R.id.Business_Name);
		estat=(AutoCompleteTextView)findViewById(R.id.statename);
		ecty=(AutoCompleteTextView)findViewById(R.id.cityname);
		earea=(AutoCompleteTextView)findViewById(R.id.areaname);
		eserve=(AutoCompleteTextView)findViewById(R.id.servearea);
		eadrs=(EditText)findViewById(R.id.eaddress);
		ezip=(EditText)findViewById(R.id.zipcode);
		eslad=(EditText)findViewById(R.id.landline);
		emobile=(EditText)findViewById(R.id.mobileone);
		eemail=(EditText)findViewById(R.id.e_mails);
		econt=(EditText)findViewById(R.id.contactmobile);
		eweb=(EditText)findViewById(R.id.website);
		fnext=(Button)findViewById(R.id.next);


		if(Constants.DB.equals("AR")){ 
			ebusname.setHint("الاسم التجارى");
			estat.setHint("ادخل اسم الدولة");
			ecty.setHint("أدخل اسم المدينة");
			earea.setHint("أدخل اسم المنطقة");
			eserve.setHint("ادخل اسم المنطقة التي تقدم الخدمة");
			eadrs.setHint("عنوان");
			ezip.setHint("ادخل الرمز البريدي");
			eslad.setHint("رقم الهاتف الارضي");
			emobile.setHint("متنقل");
			eemail.setHint("البريد الإلكتروني");
			econt.setHint("رقم جوال جهة الاتصال");
			eweb.setHint("ادخل اسم الموقع الالكتروني");
			ebusname.setGravity(Gravity.RIGHT);
			estat.setGravity(Gravity.RIGHT);
			ecty.setGravity(Gravity.RIGHT);
			earea.setGravity(Gravity.RIGHT);
			eserve.setGravity(Gravity.RIGHT);
			eadrs.setGravity(Gravity.RIGHT);
			ezip.setGravity(Gravity.RIGHT);
			eslad.setGravity(Gravity.RIGHT);
			emobile.setGravity(Gravity.RIGHT);
			eemail.setGravity(Gravity.RIGHT);			
			econt.setGravity(Gravity.RIGHT);
			eweb.setGravity(Gravity.RIGHT);

					}	
		citySharedPref = getSharedPreferences(Constants.getCitySharedPref1, MODE_PRIVATE);
		String cityName = citySharedPref.getString(Constants.getCities1, null);
		alist1 = new ArrayList<String>();

		// The cities are stored as one comma-separated string, so "A,B" gives the two suggestions
		// "A" and "B".
		String[] cityssarray=(cityName).split(",");
		for (int i = 0; i < cityssarray.length; i++) {
			alist1.add(cityssarray[i]);
		}

		final ArrayAdapter<String> city_adapter = new ArrayAdapter<String>(this, R.layout.empty_text, R.id.list_content, alist1);
		city_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ecty.setAdapter(city_adapter);

		ecty.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				// The name is URL-encoded as UTF-8 because doInBackground appends it to a query
				// string; a space, for example, becomes "+". A fresh area_stringsList is made on
				// each pick so areas from an earlier city are not kept.
				city_name = city_adapter.getItem(position).toString();
				if(city_name!=null){
					try {
						city_name =URLEncoder.encode(city_name, "UTF-8");
						area_stringsList = new ArrayList<String>();
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					new LoadData().execute();
				}
			}
		}); 

		profileSharedPref=getSharedPreferences(Constants.getProfileSharedPref, MODE_PRIVATE);
		String name=profileSharedPref.getString(Constants.getUserName, null);
		String email=profileSharedPref.getString(Constants.getUserEmail, null);
		String mobileno=profileSharedPref.getString(Constants.getUserMobile, null);
		// The contact mobile comes from the saved profile and is disabled so it cannot be edited;
		// the email is prefilled but stays editable.
		econt.setText(mobileno);
		econt.setEnabled(false);
		eemail.setText(email);

		rlCategorySelection.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				if(categoryState==2){
					Toast.makeText(getApplicationContext(), "You Can Reselect Again", Toast.LENGTH_LONG).show();
					categoryState=1;
				}
				else
				{
					Intent in=new Intent(getApplicationContext(),CatagorySelection.class);
					startActivityForResult(in, ACTVITY_RESULT_CODE);
				}
			}
		});

		fbanerimg.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// imageTarget must be set before showDialog(1) because the dialog's buttons read
				// it to choose which image the result goes to.
				imageTarget=2;
				showDialog(1);

			}
		});
		fbusimg.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				imageTarget=3;
				showDialog(1);
			}
		});

		fnext.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Field values are read only at tap time; validation checks these copies, so they
				// have to be filled before it runs.
				busname=ebusname.getText().toString();
				catname=cat1;
				subcat=cat2;
				othcat=cat3;
				stat=estat.getText().toString();
				cty=ecty.getText().toString();
				sarea=earea.getText().toString();
				servearea=eserve.getText().toString();
				adrss=eadrs.getText().toString();
				zzipcode=ezip.getText().toString();
				slandnum=eslad.getText().toString();
				ssmobilenum=emobile.getText().toString();
				semail=eemail.getText().toString();
				scont=econt.getText().toString();
				swebsite=eweb.getText().toString();

				if(validation()){

					Intent in=new Intent(getApplicationContext(),Freelistingsteptwo.class);
					in.putExtra("val1", busname);
					in.putExtra("val2", catname);
					in.putExtra("val3", subcat);
					in.putExtra("val4", othcat);
					in.putExtra("val5", stat);
					in.putExtra("val6", cty);
					in.putExtra("val7", sarea);
					in.putExtra("val8", servearea);
					in.putExtra("val9", adrss);
					in.putExtra("val10", zzipcode);
					in.putExtra("val11", slandnum);
					in.putExtra("val12", ssmobilenum);
					in.putExtra("val13", semail);
					in.putExtra("val14", scont);
					in.putExtra("val15", swebsite);
					in.putExtra("val16", banerstrin);
					in.putExtra("val17", bussstring);
					startActivity(in);
				}

			}



			private boolean validation(){
				boolean valid=true;


				// Every check runs with no early return, so all failing fields show their errors
				// at once. Only valid decides the result.
				if(busname.equals("")){

					ebusname.setError(getResources().getString(R.string.hintp_BusinessName));
					valid=false;
				}
				// The category counts as missing only when all three levels are empty; any one
				// non-empty level passes.
				if(cat1.equals("") && cat2.equals("") && cat3.equals("")){
					tvCatSelection.setText(getResources().getString(R.string.hintp_CATOGORY));
					tvCatSelection.setTextColor(Color.RED);
					valid = false;
				}
				if(stat.equals("")){
					estat.setError(getResources().getString(R.string.hintp_statename));
					valid=false;
				}
				if(cty.equals("")){
					ecty.setError(getResources().getString(R.string.hintp_cityname));
					valid=false;
				}
				if(sarea.equals("")){

					earea.setError(getResources().getString(R.string.hintp_servedarea));
					valid=false;
				}
				if(servearea.equals("")){
					eserve.setError(getResources().getString(R.string.hintp_servedarea));
					valid=false;
				}


				if(adrss.equals("")){

					eadrs.setError(getResources().getString(R.string.hintp_add));
					valid=false;
				}

				if(zzipcode.equals("")){

					ezip.setError(getResources().getString(R.string.hintp_zip));
					valid=false;
				}

				// The email check and the two image checks only mark the field; they do not change
				// valid.
				if(!Validations.isValidEmail(eemail)){

					eemail.setError(getResources().getString(R.string.hintp_email));
				}
				// This also fires for an empty zip, and a five-character value such as "12345"
				// fails it, since at least six characters are needed.
				if(zzipcode.length()<6){
					ezip.setError(getResources().getString(R.string.hintp_zip));
					valid=false;
				}
				// A missing image only swaps in the warning icon; valid is left unchanged.
				if(bussstring.equals("")){
					fbusimg.setVisibility(fbusimg.VISIBLE);

					fbusimg.setImageResource(R.drawable.warn);
				}
				if(banerstrin.equals("")){
					fbanerimg.setVisibility(fbanerimg.VISIBLE);

					fbanerimg.setImageResource(R.drawable.warn);
				}

				if(valid){
					return true;
				}
				else{
					return false;
				}
			}
		});
	}

	/**
	 * Both actions close this screen and open a drawer on HomeScreen through its static fields:
	 * home opens the left one, wallet_button the right one.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {

			finish();
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList);
			return true;
		} else if (item.getItemId() == R.id.wallet_button) {
			finish();
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList_right);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * For id 1 the image-source dialog is built and shown here directly; the value returned is
	 * whatever the superclass gives.
	 */
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		if(id==1){
			final Dialog d1=new Dialog(this);
			d1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d1.setContentView(R.layout.dialog_gallery);
			final Button browseButton = (Button) d1.findViewById(R.id.browse);
			final Button captureButton = (Button) d1.findViewById(R.id.capture);
			browseButton.setOnClickListener (new OnClickListener(){
				public void onClick(View v) {
					Intent intent = new Intent();
					// Show only images, no videos or anything else
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// imageTarget decides the request code, and the request code decides which image view
					// and path get the result.
					if(imageTarget == 2){

						startActivityForResult(	Intent.createChooser(intent,"Select Picture"),SELECT_PICTURE);
					}
					else if(imageTarget == 3){


						startActivityForResult(
								Intent.createChooser(intent,"Select Picture"),BSELECT_PICTURE);

					}

					d1.dismiss();

				}
			});
			captureButton.setOnClickListener (new OnClickListener(){
				public void onClick(View v) {

					// The camera intent is given no output file, so any result has to come back
					// through the returned Intent.
					Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					if(imageTarget ==2){
						startActivityForResult(cameraIntent, SELECT_PICTURE);
					}
					else if(imageTarget ==3){
						startActivityForResult(cameraIntent,  BSELECT_PICTURE);
					}

					d1.dismiss();
				}
			});
			d1.show();

		}
		return super.onCreateDialog(id); 

	}


	private static final int SELECT_PICTURE = 1;
	/**
	 * Two kinds of results land here: images under SELECT_PICTURE or BSELECT_PICTURE, and the
	 * category under ACTVITY_RESULT_CODE. Anything not RESULT_OK is ignored.
	 */
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if(requestCode == SELECT_PICTURE || requestCode == BSELECT_PICTURE) {
				Uri selectedImageUri = data.getData();
				// A photo taken without a file to keep it in comes back with no Uri and no path.
				selectedImagePath = selectedImageUri == null ? null : getPath(selectedImageUri);

				Bitmap bitmapOrg = null;

				BitmapFactory.Options o = new BitmapFactory.Options();
				// This first decode only reads the image's size, without loading any pixels.
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(selectedImagePath, o);
				int width_tmp = o.outWidth
						, height_tmp = o.outHeight;
				int scale = 1;
				// Halves both sides until each is under 1024, doubling scale each time: a
				// 3000x2000 image goes to 1500x1000 (scale 2), then 750x500 (scale 4), so it is
				// decoded at about a quarter of its size.
				while(true){
					if(width_tmp < 1024 && height_tmp < 1024){
						break;
					}
					width_tmp /= 2;
					height_tmp /= 2;
					scale *= 2;
				}

				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				bitmapOrg = BitmapFactory.decodeFile(selectedImagePath, o2);


				System.out.println("Image Path : " + selectedImagePath);
				// A null path puts back the warning icon and resets the field to "", so validation
				// and the next screen see it as no image.
				if(requestCode==SELECT_PICTURE){
					banerstrin=selectedImagePath;
					if(banerstrin!=null){
						fbanerimg.setImageBitmap(bitmapOrg);
					}
					else{
						fbanerimg.setImageResource(R.drawable.warn);
						banerstrin="";
					}
				}
				else if(requestCode==BSELECT_PICTURE){
					// The bitmap is set before the null check; with a null path the warning icon
					// then replaces it.
					fbusimg.setImageBitmap(bitmapOrg);
					bussstring=selectedImagePath;
					if(bussstring!=null){
						fbusimg.setImageBitmap(bitmapOrg);
					}
					else{
						fbusimg.setImageResource(R.drawable.warn);
						bussstring="";
					}
				}



			}
			else if(requestCode==ACTVITY_RESULT_CODE){

				// The category screen returns its three levels as val1 to val3. categoryState=2 makes the next
				// tap on the row only reset it.
				cat1=data.getStringExtra("val1");
				cat2=data.getStringExtra("val2");
				cat3=data.getStringExtra("val3");
				tvCatSelection.setText("Catgory Fixed");
				tvCatSelection.setTextColor(Color.parseColor("#04B404"));
				categoryState=2;
			}
		}
	}
	private String selectedImagePath="";
	/**
	 * Looks up the MediaStore DATA column for the Uri and returns the value in the first row as
	 * the file path. managedQuery ties the cursor to this activity's lifecycle.
	 */
	private String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * A single adapter over area_stringsList, which LoadData filled, serves both the area field
	 * and the served-area field.
	 */
	private void setAutoArea(){
		ArrayAdapter<String> acity_adapter = new ArrayAdapter<String>(this, R.layout.empty_text, R.id.list_content, area_stringsList);
		acity_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		earea.setAdapter(acity_adapter);
		eserve.setAdapter(acity_adapter);
	}

	/**
	 * onPreExecute shows a cancelable progress dialog on the UI thread, doInBackground fetches and
	 * parses the area list, and onPostExecute fills area_stringsList, attaches it through
	 * setAutoArea and closes the dialog.
	 */
	class LoadData extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbar =  new ProgressDialog(FreeListingProcess.this);
			pbar.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pbar.setMessage("Areas Loading....");
			pbar.setCancelable(true);
			pbar.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// The URL carries the current database code and the city name already encoded in the
			// click listener; trim runs on the encoded text.
			areaUrl = Constants.BaseURL+"AreasByCity?db="+Constants.DB+"&business_city="+city_name.trim();
			// The result goes into area_list, which onPostExecute reads on the UI thread once this
			// returns.
			area_list = parser.getList(areaUrl);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The null check sits in the loop condition, so a failed fetch adds nothing and the
			// area fields get an empty adapter; i<=size-1 is the same bound as i<size.
			for(int i=0;area_list!=null&&i<=area_list.size()-1;i++){
				try {
					// Each name is URL-decoded as UTF-8 before it is shown as a suggestion.
					area_stringsList.add(URLDecoder.decode(area_list.get(i).getName(),"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			setAutoArea();
			pbar.dismiss();
		}
	}
}
