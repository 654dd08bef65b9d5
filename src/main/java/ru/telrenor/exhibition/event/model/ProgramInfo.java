/*
 * A program and its reports in schedule order; is_personal marks the user's own program, which
 * ViewableLists skips and ConferenceInfo.isPersonal searches.
 */
package ru.telrenor.exhibition.event.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ProgramInfo extends BaseModel {

	@JsonProperty("id")
	public int id;

	@JsonProperty("title")
	public String title;

	/**
	 * 0 for the event's programs, 1 for the quest's.
	 */
	@JsonProperty("program_type")
	public int program_type;

	@JsonProperty("is_personal")
	public boolean is_personal;

	@JsonProperty("schedule")
	public ArrayList<ReportInfo> schedule;

	public ProgramInfo() {}

	public ProgramInfo(String atext) {
		super(atext);
	}
}
