/*
 * Exposes the shared notification broadcast receiver in this package, unchanged.
 */
package ru.telrenor.mea.eldorado2018.service;

public class MessageBroadcastReceiver extends ru.telrenor.exhibition.event.service.Notifications.MessageBroadcastReceiver {
}
