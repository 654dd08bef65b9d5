/*
 * Shows the event's about page, kept as HTML in the event info, inside a WebView with JavaScript
 * enabled, and appears in the sliding menu only when the event's visibility settings enable it.
 * Links tapped in the page are handed to other apps through the private WebViewClient and are not
 * opened in place.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.utils.ViewUtils;
import ru.telrenor.mea.eldorado2018.R;

public class AboutAppFragment extends BaseItemFragment {
	private static int mItemName    = R.string.item_about;
	private static int mItemIcon    = R.drawable.ic_menu_about;
	private static int mItemIconSmall    = R.drawable.ic_menu_about_small;

	public static boolean isVisibleForUser() {
		return getEventInfo().contentVisibility.getAboutPage();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View out = inflater.inflate(R.layout.slidingmenu_about, null);

        String about_html = getEventInfo().about_page;
        
        WebView webViewContent = (WebView) out.findViewById(R.id.webViewContent);
        webViewContent.getSettings().setJavaScriptEnabled(true);
		webViewContent.setWebViewClient(new CustomWebViewClient());
		// With a null base URL, relative links in the HTML resolve against about:blank.
		webViewContent.loadDataWithBaseURL(null, ViewUtils.hackImg(about_html), "text/html", "utf-8", null);
        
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
