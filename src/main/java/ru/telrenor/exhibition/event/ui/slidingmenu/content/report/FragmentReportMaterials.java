// TODO #4: report tab: list and e-mail the report's presentations
package ru.telrenor.exhibition.event.ui.slidingmenu.content.report;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;

public class FragmentReportMaterials extends BaseItemFragment {
}
