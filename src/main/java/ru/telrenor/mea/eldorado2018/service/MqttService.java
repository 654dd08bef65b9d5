/*
 * Reuses the shared MqttService in this package without adding behaviour.
 */
package ru.telrenor.mea.eldorado2018.service;

public class MqttService extends ru.telrenor.exhibition.event.service.Notifications.MqttService {
}
