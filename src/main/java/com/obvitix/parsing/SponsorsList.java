package com.obvitix.parsing;

import com.obvitix.model.NameAndIdPojo;
import com.obvitix.searchengine.HomeFragment;
import com.obvitix.util.Constants;

import java.util.ArrayList;

public class SponsorsList {
	String url;
	/**
	 * Static, so it is shared by every instance. A failed request gives null; any other exception
	 * leaves the last list.
	 */
	static ArrayList<NameAndIdPojo> sponsorsList;
	static NamesAndIdParsing sponsorsListobj = new NamesAndIdParsing();

	public SponsorsList() {

	}

	public ArrayList<NameAndIdPojo> getSponsors(String cityName) {

		try {
			// Without a selected city all sponsor banners are loaded
			if (HomeFragment.getSelectedCity() == null
					|| HomeFragment.getSelectedCity().isEmpty()) {
				url = Constants.BaseURL + "GetSponsorBanners?db=" + Constants.DB ;
			} else {

				url = Constants.BaseURL + "GetSponsorsByArea?business_area="
						+ HomeFragment.getSelectedCity() + "&db=" +Constants.DB;
			}
			// Any exception is swallowed here, leaving sponsorsList unchanged; a failed request
			// gives null.
			sponsorsList = sponsorsListobj.getList(url);
		} catch (Exception e) {
		}

		return sponsorsList;
	}
}
