// TODO #4: report tab: user's notes for the report
package ru.telrenor.exhibition.event.ui.slidingmenu.content.report;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;

public class FragmentReportNotes extends BaseItemFragment {
}
