package ru.telrenor.exhibition.event.ui.base;

/**
 * A screen inside a report; where showDescription() is true it offers the report's description.
 */
public class BaseFragmentWithHeader extends BaseItemFragment {

	public boolean showDescription() {
		return false;
	}
}
