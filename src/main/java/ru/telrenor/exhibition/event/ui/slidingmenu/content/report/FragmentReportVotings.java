// TODO #6: report tab: polls attached to the report
package ru.telrenor.exhibition.event.ui.slidingmenu.content.report;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;

public class FragmentReportVotings extends BaseItemFragment {
}
