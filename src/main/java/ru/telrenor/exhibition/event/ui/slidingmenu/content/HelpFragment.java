/*
 * Builds the FAQ screen as nested collapsible lists from the event's faq_sections: each section
 * header toggles its list of questions, and each question title toggles its HTML answer. All views
 * are created up front in onCreateView, one WebView per question, and every list and answer starts
 * hidden. Open and closed state lives only in the views' visibility, so rebuilding the view
 * collapses everything. Links in any answer are handed to other apps through one shared
 * WebViewClient.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.model.FaqItem;
import ru.telrenor.exhibition.event.model.FaqSectionInfo;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.utils.ImageLoader;
import ru.telrenor.exhibition.event.utils.ViewUtils;
import ru.telrenor.mea.eldorado2018.R;

public class HelpFragment extends BaseItemFragment {
	private static int mItemName = R.string.item_help;
	private static int mItemIcon = R.drawable.ic_menu_help;
	private static int mItemIconSmall = R.drawable.ic_menu_help_small;

	public static String TRIANGLE_RIGHT = "\u25ba";
	public static String TRIANGLE_DOWN = "\u25bc";

	public static boolean isVisibleForUser() {
		return getEventInfo().contentVisibility.getHelpFaq();
	}

	ImageLoader imgLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		final View out = inflater.inflate(R.layout.fragment_faq, container,
				false);
		
		imgLoader = EventApplication.getInstance().getLargeImageLoader();

		final ViewGroup sectionsList = (ViewGroup) out
				.findViewById(R.id.faq_list);
		
		// Loaded once and shared by every section header: the right triangle marks a collapsed
		// section, the down triangle an expanded one.
		final Drawable rightTriangle = getActivity().getResources().getDrawable(R.drawable.triangle_right_smaller);
		final Drawable downTriangle = getActivity().getResources().getDrawable(R.drawable.triangle_down_smaller);
		
		final CustomWebViewClient webViewClient = new CustomWebViewClient();

		for (final FaqSectionInfo faqSection : getEventInfo().faq_sections) {
			final View sectionItem = inflater.inflate(R.layout.faq_section,
					container, false);
			final TextView sectionTitle = (TextView) sectionItem
					.findViewById(R.id.section_title);
			sectionTitle.setText(faqSection.section);

			// Every section starts collapsed, so its header starts with the right-pointing
			// triangle to match.
			sectionTitle.setCompoundDrawablesWithIntrinsicBounds(rightTriangle, null, null, null);
			final ViewGroup questionList = (ViewGroup) sectionItem
					.findViewById(R.id.faq_section_list);
			questionList.setVisibility(View.GONE);

			sectionTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The question list's visibility is the only state here; on each click the
					// triangle is switched to match it.
					if (questionList.getVisibility() == View.GONE) {
						questionList.setVisibility(View.VISIBLE);
						sectionTitle.setCompoundDrawablesWithIntrinsicBounds(downTriangle, null, null, null);						
					} else {
						questionList.setVisibility(View.GONE);
						sectionTitle.setCompoundDrawablesWithIntrinsicBounds(rightTriangle, null, null, null);
					}
				}
			});

			for (FaqItem faq : faqSection.questions) {
				final View faqItem = inflater.inflate(
						R.layout.faq_question_item, container, false);
				final TextView qTitle = (TextView) faqItem
						.findViewById(R.id.faq_question_title);
				qTitle.setText(faq.title);

				// Each answer loads its HTML into its own WebView with JavaScript enabled as soon
				// as the screen is built, even while it is hidden.
				WebView webViewContent = (WebView) faqItem.findViewById(R.id.faq_question_text);
				webViewContent.getSettings().setJavaScriptEnabled(true);
				webViewContent.setWebViewClient(webViewClient);
				webViewContent.loadDataWithBaseURL(null, ViewUtils.hackImg(faq.text), "text/html", "utf-8", null);
				
				webViewContent.setVisibility(View.GONE);
				qTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String tag = (String) view.getTag();
						// The answer and its separator are found through the title's parent, so
						// the title must stay a direct child of the question layout that holds
						// both views.
						View text = ((View) view.getParent())
								.findViewById(R.id.faq_question_text);
						View textSep = ((View) view.getParent())
								.findViewById(R.id.faq_question_text_sep);
						if (text.getVisibility() == View.GONE) {
							text.setVisibility(View.VISIBLE);
							textSep.setVisibility(View.VISIBLE);
							// An open question gets the darker grey background (218), a closed one
							// the lighter grey (241).
							view.setBackgroundColor(Color.rgb(218, 218, 218));
						} else {
							text.setVisibility(View.GONE);
							textSep.setVisibility(View.GONE);
							view.setBackgroundColor(Color.rgb(241, 241, 241));
						}
					}
				});
				questionList.addView(faqItem);
			}
			sectionsList.addView(sectionItem);
		}

		return out;
	}

	private class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
			    startActivity(i);
			} catch (ActivityNotFoundException e) {
				// no app opens this link: it stays unopened
			}
			return true;
		}
	}
}
