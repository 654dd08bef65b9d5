package ru.telrenor.exhibition.event.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A partner of the event: name, logo URL and site.
 */
public class PartnerInfo extends BaseModel {

	@JsonProperty
	public String name;

	@JsonProperty
	public String logo;

	@JsonProperty
	public String site;

	public PartnerInfo() {}
}
