package ru.telrenor.exhibition.event.model;

import java.util.ArrayList;

/**
 * A row of a program list: one report, or a slot holding the parallel reports of one session
 * (items). A report is selected when favourite, or when registered if it needs registration.
 */
public class ViewableScheduleItem {

	public int id;

	public ReportInfo report;

	public ProgramInfo program;

	public ArrayList<ViewableScheduleItem> items;

	public boolean is_available;

	public String registration_mode;

	public boolean isRegistered;

	public boolean isFavorite;

	public boolean needsRegistration() {
		return registration_mode != null && !"none".equals(registration_mode);
	}

	public boolean isSelected() {
		return needsRegistration() ? isRegistered : isFavorite;
	}
}
