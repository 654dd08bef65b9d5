package ru.telrenor.exhibition.event.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import android.util.Log;

/**
 * Base of the Jackson-mapped models: the JSON text given to the constructor fills the fields
 * annotated with @JsonProperty; unknown keys are ignored and bad JSON leaves the object as it was.
 */
public class BaseModel {

	static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);

	public BaseModel() {
	}

	public BaseModel(String atext) {
		try {
			JsonNode tree = MAPPER.readTree(atext);
			MAPPER.readerForUpdating(this).readValue(tree);
		} catch (Exception e) {
			Log.e("SBE/BaseModel", "Bad JSON for " + getClass().getSimpleName(), e);
		}
	}
}
