package ru.telrenor.exhibition.event;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow looks the tab strip up through the activity, so a tab host
 * that a fragment sets up in onCreateView, before its view is attached, has none. This shadow
 * and its TabSpec shadow replace Robolectric's and let TabHost's own code run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
