/*
 * Subclass of the shared NotificationsService with no overrides, in this package.
 */
package ru.telrenor.mea.eldorado2018.service;

public class NotificationsService extends ru.telrenor.exhibition.event.service.Notifications.NotificationsService {
}
