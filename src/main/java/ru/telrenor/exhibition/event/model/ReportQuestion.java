/*
 * A question asked at a report, with author and like count; the JSONObject constructor turns the
 * object back into text and parses it as the text constructor does.
 */
package ru.telrenor.exhibition.event.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

public class ReportQuestion extends BaseModel {

	@JsonProperty("id")
	public int id;

	@JsonProperty("text")
	public String text;

	@JsonProperty("author_name")
	public String author_name;

	@JsonProperty("likes_count")
	public int likes_count;

	public ReportQuestion() {}

	public ReportQuestion(String atext) {
		super(atext);
	}

	public ReportQuestion(JSONObject data) {
		super(data.toString());
	}
}
