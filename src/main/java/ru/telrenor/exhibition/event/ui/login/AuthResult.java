/*
 * An enum of four constants: AUHTORIZED, TWO_STEP, NOT_FOUND and ERROR.
 */
package ru.telrenor.exhibition.event.ui.login;

public enum AuthResult {
	AUHTORIZED, TWO_STEP, NOT_FOUND, ERROR
}
