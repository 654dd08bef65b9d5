/*
 * Encodes text as a QR code bitmap with ZXing, configured in builder style: newInstance, then
 * setContent with an optional error correction level and margin, then getQRCOde. UTF-8 is always
 * passed as the character set. The level and margin go to the encoder only when set.
 */
package ru.telrenor.exhibition.event.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a QR code as a square bitmap as wide as the screen.
 */
public class QRCodeHelper {

	private final Context mContext;
	private String mContent;
	private final Map<EncodeHintType, Object> mHints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);

	private QRCodeHelper(Context context) {
		mContext = context;
		mHints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
	}

	public static QRCodeHelper newInstance(Context context) {
		return new QRCodeHelper(context);
	}

	public QRCodeHelper setContent(String content) {
		mContent = content;
		return this;
	}

	public QRCodeHelper setErrorCorrectionLevel(ErrorCorrectionLevel level) {
		mHints.put(EncodeHintType.ERROR_CORRECTION, level);
		return this;
	}

	public QRCodeHelper setMargin(int margin) {
		mHints.put(EncodeHintType.MARGIN, margin);
		return this;
	}

	/**
	 * Null when the content cannot be encoded.
	 */
	public Bitmap getQRCOde() {
		// The bitmap is square and as wide as the screen: a screen 1080 pixels wide gives a 1080
		// by 1080 matrix and 1,166,400 pixels.
		int size = mContext.getResources().getDisplayMetrics().widthPixels;
		try {
			BitMatrix matrix = new QRCodeWriter().encode(mContent, BarcodeFormat.QR_CODE, size, size, mHints);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Row-major order: pixel (x, y) sits at y * size + x, and it is black where
					// the module is set.
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			Log.e("SBE/QRCode", "Cannot encode " + mContent, e);
			return null;
		}
	}
}
