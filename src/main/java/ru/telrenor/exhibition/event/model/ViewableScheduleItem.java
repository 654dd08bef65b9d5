// TODO #4: one displayable program row (report or slot) with favourite/registration state
package ru.telrenor.exhibition.event.model;

public class ViewableScheduleItem {

	public int id;

	public boolean is_available;

	public String registration_mode;

	public boolean isRegistered;

	public boolean isFavorite;

	public boolean isSelected() {
		return false;
	}
}
