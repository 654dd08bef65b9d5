/*
 * Holds one person's profile as sent by the server. It is filled in one of three ways: by Jackson
 * through the annotated fields, by the String constructor, which hands the text to BaseModel and
 * then reads only the role again, or field by field from a JSONObject. The JSONObject path also
 * derives name, fills the workgroup cache through getMyWorkgroup and collects report_ids. The
 * display helpers build names and a company address from the fields.
 */
package ru.telrenor.exhibition.event.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfo extends BaseModel {
	
	@JsonProperty
	public int id;
	
	@JsonProperty
	public String first_name;

	@JsonProperty
	public String middle_name;

	@JsonProperty
	public String last_name;

	@JsonProperty
	public String job_title;

	@JsonProperty
	public String company_name;
	
	@JsonProperty
	public String contact_email;
	
	@JsonProperty
	public String contact_phone;
	
	/**
	 * Not annotated, so only the JSONObject constructor sets it, as first_name, a space and
	 * middle_name; "Anna" with an empty middle name gives "Anna ".
	 */
	public String name;
	
	@JsonProperty
	public String about;
	
	@JsonProperty
	public String photo_url;
	
	@JsonProperty
	public String qrcode;
	
	@JsonProperty
	public String facebook_uid;
	
	@JsonProperty
	public String site;
	
	@JsonProperty
	public boolean show_email;
	
	@JsonProperty
	public boolean show_site;
	
	@JsonProperty
	public boolean show_phone;
	
	@JsonProperty
	public boolean allow_chat;

	@JsonProperty
	public boolean app_installed;

	@JsonProperty
	public boolean show_job_title;

	@JsonProperty
	public String division;

	@JsonProperty
	public boolean show_division;

	@JsonProperty
	public boolean show_company_name;

	@JsonProperty
	public String company_profile;

	@JsonProperty
	public boolean show_company_profile;

	@JsonProperty
	public String company_phone;

	@JsonProperty
	public boolean show_company_phone;

	@JsonProperty
	public String company_email;

	@JsonProperty
	public boolean show_company_email;

	@JsonProperty
	public String company_address;

	@JsonProperty
	public String company_zip;

	@JsonProperty
	public String company_city;

	@JsonProperty
	public String company_country;

	@JsonProperty
	public boolean show_company_address;

	@JsonProperty
	public String company_logo_url;

	@JsonProperty
	public String company_big_logo_url;

	@JsonProperty
	public long score;

	@JsonProperty
	public boolean connected;
	
	/**
	 * Bound through UserRoleDeserializer rather than Jackson's default enum binding.
	 */
	@JsonProperty
	@JsonDeserialize(using = UserRoleDeserializer.class)
	public UserRole role;

    @JsonProperty
    public String my_team;
	
	/**
	 * Set by getMyWorkgroup together with m_wgroup. After the first call, later changes to
	 * workgroups are not reflected in either field.
	 */
	public String group_names;
	
	private String m_wgroup = null;
	
	@JsonProperty
	public String workgroups[];
	
	@JsonProperty
	public ArrayList<Integer> report_ids;

    public ContactInfo() {
    }

	/**
	 * The role is parsed from the text again. A missing key gives "" and so GUEST through
	 * UserRole.parse. Text that is not a JSON object leaves role null, because the exception is
	 * swallowed.
	 */
	public ContactInfo(String atext) {
		super(atext);
		try {
			JSONObject json = new JSONObject(atext);
			this.role = UserRole.parse(json.optString("role"));
		} catch (JSONException e) {

		}
	}

	public ContactInfo(JSONObject data) {
		 // Missing keys fall back to 0, "" or false. Only photo_url defaults to null, so callers
		 // must null-check it.
		 id = data.optInt("id");
		 first_name = data.optString("first_name","");
		 middle_name = data.optString("middle_name", "");
		 last_name = data.optString("last_name", "");
		 job_title = data.optString("job_title", "");
		 company_name = data.optString("company_name", "");
		 contact_email = data.optString("contact_email", "");
		 contact_phone = data.optString("contact_phone", "");
		 name = first_name+" "+middle_name;
		 about = data.optString("about", "");
		 photo_url = data.optString("photo_url", null);
		 qrcode = data.optString("qrcode", "");
		 facebook_uid = data.optString("facebook_uid", "");
		 site = data.optString("site", "");
		 show_email = data.optBoolean("show_email", false);
		 show_site = data.optBoolean("show_site", false);
		 show_phone = data.optBoolean("show_phone", false);
		 allow_chat = data.optBoolean("allow_chat", false);
		 app_installed = data.optBoolean("app_installed", false);
		 show_job_title = data.optBoolean("show_job_title", false);
		 division = data.optString("division","");
		 show_division = data.optBoolean("show_division", false);
		 show_company_name =  data.optBoolean("show_company_name", false);
		 company_profile =  data.optString("company_profile","");
		 show_company_profile =  data.optBoolean("show_company_profile", false);
		 company_phone =  data.optString("company_phone","");
		 show_company_phone =  data.optBoolean("show_company_phone", false);
		 company_email =  data.optString("company_email","");
		 show_company_email =  data.optBoolean("show_company_email", false);
		 company_address =  data.optString("company_address","");
		 company_zip =  data.optString("company_zip","");
		 company_city =  data.optString("company_city","");
		 company_country =  data.optString("company_country","");
		 show_company_address =  data.optBoolean("show_company_address", false);
		 company_logo_url =  data.optString("company_logo_url","");
		 company_big_logo_url =  data.optString("company_big_logo_url","");
		 score =  data.optLong("score" , 0);
		 connected = data.optBoolean("connected", false);
		 my_team = data.optString("my_team");

		role = UserRole.parse(data.optString("role"));
		// Text that reads literally "null" is treated as an empty about section.
		if ("null".equals(about)) {
			about = "";
		}
		// A missing or non-array workgroups value becomes an empty array, so this constructor
		// never leaves workgroups null.
		JSONArray wgArr = data.optJSONArray("workgroups");
		if (wgArr == null) {
			wgArr = new JSONArray();
		}
		workgroups = new String[wgArr.length()];
		for(int i=0;i<wgArr.length();i++){
			workgroups[i] = wgArr.optString(i);
		}
		// Called only to fill the group_names/m_wgroup cache; the returned string is discarded.
		getMyWorkgroup(); 
		
		// взять list report_ids
		report_ids= new ArrayList<Integer>();
		// A missing report_ids gives an empty list, and entries that are not numbers become 0
		// through optInt.
		JSONArray array = data.optJSONArray("report_ids");
		if(array!=null){
			for(int i=0;i <array.length(); i++){
				report_ids.add(array.optInt(i));
			}
		}
	}
	
	/**
	 * Orders the name as last, first, middle and skips null parts. For example, "Ivanova", "Anna"
	 * and null give "Ivanova Anna"; an empty middle name leaves a trailing space that trim
	 * removes.
	 */
	public String getFullName() {
	    return ((last_name == null ? "" : last_name)
	    		+(first_name == null ? "" : " "+first_name) 
	    		+(middle_name == null ? "" : " "+middle_name))
	    		.trim();
	}
	
	/**
	 * Computes the comma-joined workgroup names once and returns the cached string on every later
	 * call.
	 */
	public String getMyWorkgroup() {
		if (m_wgroup == null ){
			// No workgroups array (as Jackson leaves it) joins to "", as an empty one does
			group_names = workgroups == null ? "" : TextUtils.join(", ", workgroups);
			m_wgroup = group_names;
		}
		return m_wgroup;
	}

	/**
	 * True when role is null or GUEST.
	 */
	public boolean isGuest() {
		return role == null || "".equals(role) || "guest".equals(role) || UserRole.GUEST == role;
	}

	public boolean hasFacebookUid() {
		return facebook_uid != null && !"".equals(facebook_uid);
	}

	/**
	 * Joins zip, country, city and street in that order, skipping null, "null" and empty parts.
	 * For example, "101000", "Russia", null and "" give "101000, Russia".
	 */
	public String getFullCompanyAddress() {
		String[] addr_parts = new String[]{company_zip, company_country, company_city, company_address};
		ArrayList<String> acceptedParts = new ArrayList<String>();
		for (String part :addr_parts) {
			if (part != null && !"null".equals(part) && part.length() != 0) {
				acceptedParts.add(part);
			}
		}
		return TextUtils.join(", ", acceptedParts);
	}

	/**
	 * First name then last name. A null first name leaves just the last name.
	 */
	public String getFullNameFirst() {
		return (""
				+(first_name == null ? "" : " "+first_name)
				+ " "
				+ last_name)
				.trim();
	}
	
	/**
	 * ReportInfo.reportersList calls this once per speaker, and the name comes from
	 * getFullNameFirst.
	 */
	public String getFullNameWithCompany() {
		String n = getFullNameFirst();
		if (!"null".equals(company_name) && !TextUtils.isEmpty(company_name)) {
		}
		
		return n;
	}
	
}
