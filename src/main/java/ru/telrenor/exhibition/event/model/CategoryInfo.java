/*
 * A category's colour string, read from the "color" key of its JSON.
 */
package ru.telrenor.exhibition.event.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CategoryInfo extends BaseModel {

	@JsonProperty("color")
	public String color;

	public CategoryInfo() {}

	public CategoryInfo(String atext) {
		super(atext);
	}
}
