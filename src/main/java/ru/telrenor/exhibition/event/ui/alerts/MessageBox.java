// TODO #7: dialog-styled activity showing a received server notification
package ru.telrenor.exhibition.event.ui.alerts;

import android.app.Activity;

public class MessageBox extends Activity {
}
