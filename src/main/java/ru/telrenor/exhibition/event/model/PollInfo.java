// TODO #6: poll/voting with its questions and answered/closed state
package ru.telrenor.exhibition.event.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PollInfo extends BaseModel {

	@JsonProperty("id")
	public int id;

	@JsonProperty("is_answered")
	public boolean is_answered;

	@JsonProperty("report_id")
	public int report_id;

	public PollInfo() {}

	public PollInfo(String atext) {
		super(atext);
	}

	public boolean isClosedState() {
		return false;
	}
}
