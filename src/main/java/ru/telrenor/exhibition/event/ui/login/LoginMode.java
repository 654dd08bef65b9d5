/*
 * The four ways startLogin can hand a sign-in to UserLoginTask.
 */
package ru.telrenor.exhibition.event.ui.login;

public enum LoginMode {
	RegisteredUser, HashCode, Facebook, Guest
}
