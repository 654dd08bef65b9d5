/*
 * A map of the event: title, URL and the is_quest flag, which stays false when the JSON omits it.
 */
package ru.telrenor.exhibition.event.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Map extends BaseModel {

	@JsonProperty("title")
	public String title;

	@JsonProperty("url")
	public String url;

	@JsonProperty("is_quest")
	public boolean is_quest;

	public Map() {}

	public Map(String atext) {
		super(atext);
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
