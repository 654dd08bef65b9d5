/*
 * Empty subclass of the shared alerts MessageBox, placed in this package.
 */
package ru.telrenor.mea.eldorado2018.ui;

public class MessageBox extends ru.telrenor.exhibition.event.ui.alerts.MessageBox {
}
