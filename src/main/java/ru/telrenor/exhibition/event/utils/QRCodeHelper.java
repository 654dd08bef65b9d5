// TODO #5: renders a QR code bitmap with zxing (content, error correction, margin)
package ru.telrenor.exhibition.event.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

public class QRCodeHelper {

	public static QRCodeHelper newInstance(Context context) {
		return new QRCodeHelper();
	}

	public QRCodeHelper setContent(String content) {
		return this;
	}

	public QRCodeHelper setErrorCorrectionLevel(ErrorCorrectionLevel level) {
		return this;
	}

	public QRCodeHelper setMargin(int margin) {
		return this;
	}

	public Bitmap getQRCOde() {
		return null;
	}
}
