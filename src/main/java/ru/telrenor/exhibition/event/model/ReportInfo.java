/*
 * Describes one program item: its date and times, place, speakers, moderators, workgroups and
 * registration quota, filled by Jackson or by BaseModel from text. Dates and times stay strings
 * and are joined as "date time" before Utils parses them. slotTime groups start hours into
 * two-hour slots counted from a slot start. getForeColor and getBackColor pick card colors from
 * is_service, qr_mode and the category.
 */
package ru.telrenor.exhibition.event.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import ru.telrenor.exhibition.event.utils.Utils;

public class ReportInfo extends BaseModel {
	
	@JsonProperty("id")
	public int id;
	
	@JsonProperty("title")
	public String title;
	
	@JsonProperty("description")
	public String description;
	
	@JsonProperty("presentation")
	public ArrayList<PresentationInfo> presentation;
	
	@JsonProperty("start_time")
	public String start_time;
	
	@JsonProperty("end_time")
	public String end_time;
	
	@JsonProperty("date")
	public String date;
	
	@JsonProperty
	public String[] workgroups;

	@JsonProperty("moderators")
	public ArrayList<ContactInfo> moderators;
	
	/**
	 * Neither this field nor programTitle is bound to JSON; only app code sets them.
	 */
	public int programPosition;
	
	public String programTitle;
	
	@JsonProperty("place")
	public String place;
	
	@JsonProperty("session_id")
	public int session_id;

	@JsonProperty("speaker_info")
	public ArrayList<ContactInfo> speaker_info;
	
	@JsonProperty
	public boolean is_service;
	
	public ReportInfo() {}
	
	public ReportInfo(String atext) {
		super(atext);
	}
	
	@JsonProperty("hide_time")
	public boolean hide_time = false;
	
	@JsonProperty("registration_mode")
	public String registration_mode = "none";
	
	@JsonProperty("is_available")
	public boolean is_available;
	
	/**
	 * The -1 default and the other initial values here stay in place whenever the JSON lacks the
	 * key.
	 */
	@JsonProperty("quota")
	public int quota = -1; 
	
	@JsonProperty("remaining_quota")
	public int remaining_quota = 0;
	
	@JsonProperty("hide_quota")
	public boolean hide_quota = false;
	
	@JsonProperty
	public int category_id;
	
	@JsonProperty
	public CategoryInfo category;
	
	@JsonProperty
	public int qr_mode;

	@JsonProperty
	public int audio_channels;
	
	@JsonProperty
	public int my_mark = -1;
	
	public String getFullDate() {
		
		return start_time+"-"+end_time+" | "+
				Utils.formatDateHumanEn(date);
	}
	
	public String getTimeInterval() {
		return start_time+"-"+end_time;
	}
	
	/**
	 * Appends each speaker whose id matches the presentation's speaker_id in brackets. For
	 * example, "Intro" with speaker Ivanova Anna gives "Intro (Ivanova Anna)".
	 */
	public String getPresentationTitle(PresentationInfo preze) {
		String pTitle =""+preze.title;
		for(ContactInfo spkr : speaker_info) {
			if (spkr.id == preze.speaker_id) {
				pTitle += " ("+spkr.getFullName()+")";
			}
		}
		return pTitle;
	}
	
	/**
	 * Returns null instead of throwing when the date or start time cannot be parsed.
	 */
	public Date parseDate() {
		Date res = null;
		 try {
			res = Utils.parseDateTimeMinute(date+" "+start_time);
		} catch (Exception e1) {
		}
		 return res;
	}
	
	public String titleForReminder() {
		return String.format("%s - %s\n%s",getFullDate(), place, title);
	}
	
	/**
	 * A null speaker_info yields "", because the join then has no parts.
	 */
	public String reportersList() {
    	ArrayList<String> rList = new ArrayList<String>();
    	if (speaker_info != null)
    	for(ContactInfo c : speaker_info) {
    		rList.add(c.getFullNameWithCompany());
    	}
    	return TextUtils.join(", ", rList);
	}
	

	/**
	 * Epoch milliseconds of the start. Unlike parseDate, any parse failure propagates to the
	 * caller.
	 */
	public long getStartDate() {
		return Utils.parseDateTimeMinuteTZ(date+" "+start_time).getTime();
	}
	
	public long getEndDate() {
		return Utils.parseDateTimeMinuteTZ(date+" "+end_time).getTime();
	}
	
	// true, если пользователь состоит хотя бы в одной workgroup доклада
	public boolean isOwnWorkgroup(ContactInfo user) {
		// идти по списку
		boolean isOwner = false;
		// The labeled break leaves both loops at the first shared name.
		loop:
		for(String ug : user.workgroups) {
			for (String rg : workgroups) {
				if (ug.equals(rg)){				
					isOwner = true;
					break loop;
				}
			}
		}	
		return isOwner;
	}
	
	// Используется для создания слотов
    int slotStart = -1;
	
	// Возвращает 2-часовой таймслот
	public int slotTime(){
		int hours = getHours();
		// Integer division truncates toward zero. With slot start 9, hour 12 gives (3)/2*2 = 2, so
		// slot 11, and hour 13 gives slot 13. Hour 8 gives (-1)/2 = 0, so slot 9.
		int slot_id = (hours - getSlotStart())/2 *2;
		return slot_id + getSlotStart();
	}
	

	public void setSlotStart(int ss) {
		slotStart = ss;
	}
	/**
	 * When no slot start has been set, the item's own hour is used, so slotTime equals getHours.
	 */
	public int getSlotStart() {
		return (slotStart == -1 ? getHours() : slotStart);
	}
	
	
	/**
	 * The hour is taken in Utils.DEFAULT_TIMEZONE, not the device zone.
	 */
	public int getHours() {
		Date d = Utils.parseDateTimeMinuteTZ(date+" "+start_time);
		
    	Calendar cal = GregorianCalendar.getInstance();
    	cal.setTime(d);
    	cal.setTimeZone(Utils.DEFAULT_TIMEZONE);
    	return cal.get(GregorianCalendar.HOUR_OF_DAY);		
	}
	
	/**
	 * Checks in order: service items, qr_mode 1, 2 and -1, then the category color. A category
	 * color that fails to parse falls back to the same light grey as the default.
	 */
	public int getForeColor() {
		int fore = Color.rgb(245,245,245);
		
        if (is_service) {
        	fore = Color.rgb(245,245,245);
        } else if (qr_mode == 1) {
        	fore = Color.rgb(15,255,15);
        } else if (qr_mode == 2) {
            fore = Color.rgb(39,163,170);
        } else if (qr_mode == -1) {
        	fore = Color.rgb(25,15,255);
        } else if (category_id != 0 && category != null) {
        	try {
				fore = Color.parseColor(category.color);
			} catch (Exception e) {
				e.printStackTrace();
				fore = Color.rgb(245,245,245);
			}
        }
		return fore;
	}

	/**
	 * Service items get fixed green and qr_mode 0 gets light grey. Any other mode gets the
	 * foreground color lightened channel by channel.
	 */
	public int getBackColor() {
		int back = Color.rgb(140,198,62);
		if (is_service) {
			back = Color.rgb(140, 198, 62);
		} else 
        if (qr_mode == 0 ) {
        	if (category_id != 0 && category != null) {
        		
        	}
        	back = Color.rgb(240,240,240); 
        } else {
        	int c = getForeColor();
	        int red = Color.red(c);
	        int green = Color.green(c);
	        int blue = Color.blue(c);
	        back = Color.rgb(lighten(red),lighten(green),lighten(blue));
        }
		return back;
	}
	
	/**
	 * Moves a channel 93% of the way toward 255. For example, 15 gives 240*93/100 = 223, plus 15,
	 * which is 238; 255 stays 255.
	 */
	int lighten(int c) {
		return ((((255-c)*93/100)+c));
	}
}
