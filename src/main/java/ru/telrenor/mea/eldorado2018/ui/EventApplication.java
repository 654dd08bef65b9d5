/*
 * Inherits all behaviour of the shared EventApplication and adds nothing here.
 */
package ru.telrenor.mea.eldorado2018.ui;

public class EventApplication extends ru.telrenor.exhibition.event.application.EventApplication {
}
