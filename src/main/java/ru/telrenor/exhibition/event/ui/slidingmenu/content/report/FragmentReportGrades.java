// TODO #4: report tab: rate the report (my_mark)
package ru.telrenor.exhibition.event.ui.slidingmenu.content.report;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;

public class FragmentReportGrades extends BaseItemFragment {
}
