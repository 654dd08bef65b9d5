/*
 * A presentation as the JSON gives it; report and speaker stay null after parsing, since the
 * mapper fills only @JsonProperty fields.
 */
package ru.telrenor.exhibition.event.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PresentationInfo extends BaseModel {

	@JsonProperty("id")
	public int id;

	@JsonProperty("title")
	public String title;

	@JsonProperty("speaker_id")
	public int speaker_id;

	@JsonProperty("activated")
	public boolean activated;

	@JsonProperty("url")
	public String url;

	public ReportInfo report;

	public ContactInfo speaker;

	public PresentationInfo() {}

	public PresentationInfo(String atext) {
		super(atext);
	}
}
