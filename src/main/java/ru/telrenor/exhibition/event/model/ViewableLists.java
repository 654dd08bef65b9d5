// TODO #4: program flattened into displayable schedule/session items
package ru.telrenor.exhibition.event.model;

import java.util.ArrayList;

public class ViewableLists {

	public ArrayList<ViewableScheduleItem> mViewableSchedule;

	public ArrayList<ViewableScheduleItem> mViewableSessions;

	public ViewableScheduleItem findByReportId(ReportInfo report) {
		return null;
	}

	public static ViewableScheduleItem reportToViewableScheduleItem(ReportInfo report, boolean isPersonal) {
		return null;
	}
}
