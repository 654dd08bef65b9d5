package ru.telrenor.exhibition.event.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * Reads a role name as UserRole.parse does, so an unknown role becomes GUEST.
 */
public class UserRoleDeserializer extends JsonDeserializer<UserRole> {

	@Override
	public UserRole deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
		return UserRole.parse(p.getValueAsString());
	}
}
