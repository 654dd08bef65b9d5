/*
 * Shows the current user's personal QR code and the size of their network. The code is drawn once,
 * when the view is created, from the user's qrcode string. The contact count is recomputed on
 * every resume, so returning to this screen picks up new connections.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.networking;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.utils.QRCodeHelper;
import ru.telrenor.mea.eldorado2018.R;

public class NetworkingQRFragment extends BaseItemFragment {

	private static int mItemName = R.string.item_networking;
	private static int mItemIcon = R.drawable.ic_menu_partners;
	private static int mItemIconSmall = R.drawable.ic_menu_partners_small;

	public static boolean isVisibleForUser() {
		return true;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_networking_qr, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ImageView qrImage = (ImageView) view.findViewById(R.id.my_qr_image);
		QRCodeHelper qrHelper = QRCodeHelper.newInstance(getActivity());
		Log.d("SBE/QrCode", "Code:" + getUserInfo().me.qrcode);
		// Uses error correction level Q and a margin of 2, set through chained setters; the final
		// call produces the bitmap.
		Bitmap bm = qrHelper.setContent(getUserInfo().me.qrcode)
				.setErrorCorrectionLevel(ErrorCorrectionLevel.Q).setMargin(2).getQRCOde();
		Log.d("SBE/QrBM", "Bitmap:" + bm);
		qrImage.setImageBitmap(bm);
	}

	@Override
	public void onResume() {
		super.onResume();
		View v = getView();
		// Guarded because the fragment may have no view when resumed; the count is written only
		// while the layout exists.
		if (v != null) {
			int count = getEventInfo().connectedContacts(getUserInfo().me.id).size();
			((TextView) v.findViewById(R.id.my_total_network)).setText(String.valueOf(count));
		}
	}
}
