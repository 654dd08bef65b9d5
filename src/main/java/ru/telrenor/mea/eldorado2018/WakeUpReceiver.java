/*
 * Calls MqttService.actionStart with the receiving context for every broadcast, ignoring the
 * intent's action and extras.
 */
package ru.telrenor.mea.eldorado2018;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.telrenor.exhibition.event.service.Notifications.MqttService;

public class WakeUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MqttService.actionStart(context);
    }

}
