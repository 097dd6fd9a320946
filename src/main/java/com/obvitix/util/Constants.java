/*
 * Gathers app-wide settings as public statics: server base addresses, image folder addresses
 * chosen by country code and image kind, shared-preference file and key names, and a few runtime
 * flags. The non-final fields can be reassigned by any class, and every reader sees the new value
 * for the rest of the process. getImagesURL only chooses among fixed strings and builds nothing
 * from its arguments.
 */
package com.obvitix.util;

public class Constants {
	public static String url_new = "http://m.app.searchapp-mobile.example/";
	/**
	 * Both connectivity services in this package read this flag when the network drops. They open
	 * the failure screen only while it is true, and it starts false.
	 */
	public static boolean isAppResumed = false;
	// Payment gateway page the wallet top-up form is posted to (WebViewActivity)
	public static String paymentGatewayURL = "https://sbcheckout.payfort.com/FortAPI/paymentPage";
	public static String ipAdr;

	public static final int MSG_SERVICE_RUNNING = 1111;
	public static final String ACTION_LOCATION_SERVICE_CREATED = "LocationServiceRunning";
	public static final String ACTION_LOCATION_CHANGED = "LocationChanged";

	public static final String DEALS_OFFERIMAGES_URL = "http://images.searchapp.example/english/images/offerimages/";
	public static final String DEALS_BIGBANNERS_URL = "http://images.searchapp.example/english/images/offer_big_banner/";

	// Five minutes in milliseconds
	public static final int FIVE_MINUTES = 5 * 60 * 1000;

	// Define Keys for shared preferences
	public static String getCitySharedPref1 = "citiesSharedPref1";
	public static String getCities1 = "allcities1";
	public static String getPreferredCity1 = "preferredCity1";
	public static String getCategoriesNameListPref1 = "categoriesNameListPref1";
	public static String getCategories = "allcategoryNames1";

	/**
	 * The profile file name and its "userid" key match the literals that the services in this
	 * package pass to getSharedPreferences and getString. Changing a value here without changing
	 * those literals would make them read different entries.
	 */
	public static String getProfileSharedPref = "profileInfo";
	public static String getUserName = "username";
	public static String getUserImage = "userimage";
	public static String getUserId = "userid";
	public static String getUserCity = "usercity";
	public static String getUserMobile = "usermobile";
	public static String getUserEmail = "useremail";
	public static String getUserGender = "gender";
	public static String getUserCurrentMobile = "currentmobile";
	public static String getChatSettingsPrefs = "chat_settings_prefs";
	public static String getWalletAmount = "walletamount";
	public static String getOffer = "offer";
	public static String getUserDataplans = "UserRechargeDataPlans";
	public static String getUserVoiceplans = "UserRecaharfeVoicePlans";
	public static String getUserVoiceplanskeys = "voicekeys";
	public static String getUserDataplanskeys = "datakeys";
	public static String getUserDatakey = "datakey";
	public static String getUserVoicekey = "voicekey";

	/**
	 * InternetCheckerAfterBooting opens this file through getLoginStatusSharedPref and reads
	 * isLoggedIn with a false default. It uses the result to decide whether to reconnect the chat
	 * socket when connectivity returns.
	 */
	public static String getLoginStatusSharedPref = "loginStatus";
	public static String isLoggedIn = "isLoggedIn";

	public static String getRatingSharedPref = "ratingStatus";
	public static String isRated = "isRated";

	public static String getCountrySharedPref = "countrySharedPref";
	public static String getCountry = "country";
	public static String getBaseURL = "BaseURL";

	public static String getAppInstallationSharedPref = "appSharedPref";
	public static String isAppInstalled = "language";

	public static String getInfoSharedPref = "infoSharedPref";
	public static String getHelpLineNo = "helpline";
	public static String getImageICON = "imageIcon";

	public static String getLocationSharedPref1 = "locationSharedPref1";
	public static String getSelectedCity1 = "selectedcity1";
	public static String getSelectedArea1 = "selectedarea1";

	// Returns the base URL for web service calls; the language is ignored
	public static String getURL(String allSelectedlanguagForDB) {
		return url_new;
	}

	/**
	 * Copied from url_new once, during class initialisation. A later assignment to url_new does
	 * not change BaseURL, and getURL returns url_new rather than this field.
	 */
	public static String BaseURL = url_new;
	/** The server CitySelectionActivity_Reg points BaseURL at. */
	public static String BaseURL_Reg = "http://203.0.113.51:9090/Mobile_Services/";
	/** The chat groups server (ChatHome's group list, GroupMemberSelection's new group). */
	public static String chatGroupsURL = "http://192.168.3.13:8055/Obvitix_Mobile_Services/";
	/** The chat server's logout (UninstallIntentActivity, the base activities' menu) and publish (ClientTestServlet) addresses. */
	public static String chatLogoutURL = "http://192.168.2.10:7070/CHAT/";
	public static String chatPublishURL = "http://192.168.2.15:8080/CHAT/";
	/** The proxy UserCompleteInfo's getJSONFromUrl goes through. */
	public static String userInfoProxyHost = "192.168.3.1";
	public static int userInfoProxyPort = 8080;

	public static String DB = "";
	public static String userImagesURL = "";
	public static String businessImagesURL = "";

	/**
	 * Chooses a folder first by type ("profile", "business", "banner" or "offer") and then by
	 * country code ("IN", "SA" or "AR"). Any other type or code falls back to the India
	 * user-images folder set first. For example, ("AR", "profile") gives the www user_images
	 * folder, while ("AR", "business") gives the arabic business_images one. type must be
	 * non-null, and Db must be too whenever type is one of the four kinds, since equals is called
	 * on each.
	 */
	public static String getImagesURL(String Db, String type) {
		String URL = "http://www.searchapp.example/english/images/india/images/user_images/";
		if (type.equals("profile")) {
			if (Db.equals("IN")) {
				URL = "http://www.searchapp.example/english/images/india/images/user_images/";
			} else if (Db.equals("SA")) {
				URL = "http://www.searchapp.example/english/images/www/images/user_images/";
			} else if (Db.equals("AR")) {
				URL = "http://www.searchapp.example/english/images/www/images/user_images/";
			}
		} else if (type.equals("business")) {
			if (Db.equals("IN")) {
				URL = "http://www.searchapp.example/english/images/india/images/business_images/";
			} else if (Db.equals("SA")) {
				URL = "http://www.searchapp.example/english/images/www/images/business_images/";
			} else if (Db.equals("AR")) {
				URL = "http://arabic.searchapp.example/arabic/arabic/images/business_images/";
			}
		} else if (type.equals("banner")) {
			if (Db.equals("IN")) {
				URL = "http://www.searchapp.example/english/images/india/images/banners/";
			} else if (Db.equals("SA")) {
				URL = "http://www.searchapp.example/english/images/www/images/banners/";
			} else if (Db.equals("AR")) {
				URL = "http://arabic.searchapp.example/arabic/arabic/images/banners/";
			}
		} else if (type.equals("offer")) {
			if (Db.equals("IN")) {
				URL = "http://www.searchapp.example/english/images/india/images/offerimages/";
			} else if (Db.equals("SA")) {
				URL = "http://www.searchapp.example/english/images/www/images/offerimages/";
			} else if (Db.equals("AR")) {
				URL = "http://arabic.searchapp.example/arabic/arabic/images/offerimages/";
			}
		}

		return URL;
	}

	public static String Title = "Obvitix | Local Search";

	public static boolean convTone = false;
	public static String vibrate, notifications;
	public static boolean isSuperDialogResumed = false;
	public static String AppIcon;
	public static String HelpLineNumber;
	public static String DisplayNumber;

}
