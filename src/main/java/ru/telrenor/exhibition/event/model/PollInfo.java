package ru.telrenor.exhibition.event.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * A poll of the event (report_id 0) or of a report: its questions, each answered with one of its
 * options, its state ("open" or "closed") and whether the user has answered it.
 */
public class PollInfo extends BaseModel {

	public static class Question {

		@JsonProperty("title")
		public String title;

		@JsonProperty("options")
		public ArrayList<String> options;
	}

	@JsonProperty("id")
	public int id;

	@JsonProperty("title")
	public String title;

	@JsonProperty("state")
	public String state;

	@JsonProperty("questions")
	public ArrayList<Question> questions;

	@JsonProperty("is_answered")
	public boolean is_answered;

	@JsonProperty("report_id")
	public int report_id;

	public PollInfo() {}

	public PollInfo(String atext) {
		super(atext);
	}

	public boolean isClosedState() {
		return "closed".equals(state);
	}
}
