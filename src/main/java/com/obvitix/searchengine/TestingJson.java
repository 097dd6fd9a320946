/*
 * Fetches the category list once per process from a fixed server query with a fixed database and
 * city, and logs every category name. getTestingJsonObj creates the single instance on its first
 * call, and construction itself starts the background fetch. Later calls return the same object
 * without fetching again.
 */
package com.obvitix.searchengine;

import android.os.AsyncTask;
import android.util.Log;

import com.obvitix.model.CategoryNamePojo;
import com.obvitix.parsing.CategoryNamePojoParsing;
import com.obvitix.util.Constants;

import java.util.ArrayList;

public class TestingJson {
	
	CategoryNamePojoParsing parser=new CategoryNamePojoParsing();
	ArrayList<CategoryNamePojo> Categorie_name_list;
	String categoriesUrl;
	
	static TestingJson testingjson;
	
	public static TestingJson getTestingJsonObj(String countryname){
		if(testingjson==null){
			testingjson=new TestingJson();
		}
		return testingjson;
	}
	
	public TestingJson() {
		GettingCategoriesNames categories_name=new GettingCategoriesNames();
		categories_name.execute();
	}
	
	
	class GettingCategoriesNames extends AsyncTask<Void,Void,ArrayList<CategoryNamePojo>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<CategoryNamePojo> doInBackground(Void... params) {
			try {
				// The list is kept in the outer field while the task returns null, so
				// onPostExecute always receives null. Any network or parse error is only logged
				// and leaves the field as it was.
				String categoriesUrl=Constants.url_new+"getCategoriesbyorder?db="+"SA"+"&businessCity="+"Riyadh";
				
				Categorie_name_list=parser.getList(categoriesUrl);
				Log.d("categorie name list=====", Categorie_name_list.toString());
				for(int m=0;m<Categorie_name_list.size();m++){
					System.out.println("Each Category Name::::::::::: "+Categorie_name_list.get(m).getCategory());
					
				}
				
			}catch (Exception e) {
				Log.e("Welcome CityList Err: ", "" + e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<CategoryNamePojo> result) {
			super.onPostExecute(result);
		}

	}

}
