package ru.telrenor.exhibition.event.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.telrenor.exhibition.event.utils.ViewUtils;
import ru.telrenor.mea.eldorado2018.R;

/**
 * An HTML page in a WebView, shown like the About screen; links open outside the app.
 * The page is the argument "html" unless a subclass gives it.
 */
public class HtmlPageFragment extends BaseItemFragment {

	protected String getHtml() {
		return getArguments().getString("html");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View out = inflater.inflate(R.layout.slidingmenu_about, container, false);
		WebView webViewContent = (WebView) out.findViewById(R.id.webViewContent);
		webViewContent.getSettings().setJavaScriptEnabled(true);
		webViewContent.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
		});
		webViewContent.loadDataWithBaseURL(null, ViewUtils.hackImg(getHtml()), "text/html", "utf-8", null);
		return out;
	}
}
