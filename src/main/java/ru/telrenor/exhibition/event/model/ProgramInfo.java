// TODO #4: one program (day/track or the personal one) with its schedule of reports
package ru.telrenor.exhibition.event.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ProgramInfo extends BaseModel {

	@JsonProperty("is_personal")
	public boolean is_personal;

	@JsonProperty("schedule")
	public ArrayList<ReportInfo> schedule;

	public ProgramInfo() {}

	public ProgramInfo(String atext) {
		super(atext);
	}
}
