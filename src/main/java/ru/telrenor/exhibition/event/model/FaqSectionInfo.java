/*
 * A named FAQ section and its questions, each parsed into a FaqItem when the event JSON is read.
 */
package ru.telrenor.exhibition.event.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class FaqSectionInfo extends BaseModel {

	@JsonProperty("section")
	public String section;

	@JsonProperty("questions")
	public ArrayList<FaqItem> questions;

	public FaqSectionInfo() {}

	public FaqSectionInfo(String atext) {
		super(atext);
	}
}
