/*
 * STAND-IN (part of the app's server replacement, see StandInServer): the endpoints of one area
 * of the app: free listing (category picker, listing submit).
 */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class ListingEndpoints {

	private ListingEndpoints() {
	}

	/** Multipart text part -> field of the stored business (the listing's own fields keep their names). */
	private static final String[][] FIELDS = { { "name", "business_name" }, { "cat", "business_cat" },
			{ "city", "business_city" }, { "area", "business_area" }, { "address", "business_address" },
			{ "ph1", "business_ph1" }, { "ph2", "business_ph2" }, { "mob1", "business_mob1" },
			{ "mob2", "business_mob2" }, { "email", "business_email" }, { "website", "business_website" },
			{ "workingdays", "business_workingdays" }, { "subcat", "business_subcat" },
			{ "othercat", "business_othercat" }, { "landmark", "landmark" },
			{ "specialization", "business_specialization" }, { "contact_phone", "contact_phone" },
			{ "areas_services", "areas_services" }, { "keywords1", "keywords1" }, { "keywords2", "keywords2" },
			{ "keywords3", "keywords3" }, { "keywords4", "keywords4" }, { "keyword5", "keyword5" },
			{ "offer_title", "offer_title" }, { "offer_description", "offer_description" },
			{ "offer_start_date", "offer_start_date" }, { "offer_end_date", "offer_end_date" },
			{ "offer_valid", "offer_valid" }, { "amount_saved", "amount_saved" } };

	static void register(StandInServer s) {
		// getCategoriesList?type=cat|subcat|othercat&cat=..&db=..: from the table "categorylevels"
		// (rows cat, subcat, othercat). type=cat: a count entry, then one entry per category;
		// subcat/othercat: one entry with the names joined by "," (names under the given category
		// or subcategory), then a count entry. Names plain, as CatagorySelection shows them raw.
		s.on("getCategoriesList", c -> {
			String type = c.param("type");
			String cat = c.param("cat");
			String level = type.equals("cat") ? "cat" : type.equals("subcat") ? "subcat" : "othercat";
			Set<String> names = new LinkedHashSet<String>();
			for (JsonObject row : s.rows("categorylevels")) {
				boolean under = type.equals("cat") || StandInServer.str(row, "cat").equalsIgnoreCase(cat)
						|| (type.equals("othercat") && StandInServer.str(row, "subcat").equalsIgnoreCase(cat));
				if (under && !StandInServer.str(row, level).isEmpty()) {
					names.add(StandInServer.str(row, level));
				}
			}
			List<JsonObject> out = new ArrayList<JsonObject>();
			if (type.equals("cat")) {
				out.add(name(String.valueOf(names.size())));
				for (String n : names) {
					out.add(name(n));
				}
			} else if (!names.isEmpty()) {
				out.add(name(String.join(",", names)));
				out.add(name(String.valueOf(names.size())));
			}
			return StandInServer.list(out);
		});
		// freeListingSubmit (multipart): stores the business in "businesses" with its offer and the
		// names of its uploaded images; "1" when stored, "0" without a name, category or city.
		s.on("freeListingSubmit", c -> {
			if (c.param("name").trim().isEmpty() || c.param("cat").trim().isEmpty() || c.param("city").trim().isEmpty()) {
				return "0";
			}
			JsonObject row = new JsonObject();
			row.addProperty("business_id", s.nextId("businesses", "business_id"));
			row.addProperty("db", c.param("db"));
			for (String[] f : FIELDS) {
				row.addProperty(f[1], c.param(f[0]));
			}
			row.addProperty("business_timings", c.param("start_time") + "-" + c.param("end_time"));
			for (int i = 1; i <= 8; i++) {
				row.addProperty("product" + i, c.param("product" + i));
			}
			row.addProperty("business_image", image(c, "business_image"));
			row.addProperty("banner_image", image(c, "banner_image"));
			row.addProperty("offer_image", image(c, "offer_image"));
			row.addProperty("business_rating", "0");
			row.addProperty("business_users", "0");
			row.addProperty("discount", c.param("offer_title"));
			s.table("businesses").add(row);
			return "1";
		});
	}

	private static JsonObject name(String n) {
		JsonObject o = new JsonObject();
		o.addProperty("name", n);
		return o;
	}

	/** The uploaded file's name, or "" when the part says "no image". */
	private static String image(StandInServer.Call c, String part) {
		String n = c.fileNames.get(part);
		return n == null ? "" : n;
	}
}
