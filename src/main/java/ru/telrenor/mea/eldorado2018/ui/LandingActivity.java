/*
 * The shared LandingActivity, inherited unchanged in this package.
 */
package ru.telrenor.mea.eldorado2018.ui;

public class LandingActivity extends ru.telrenor.exhibition.event.ui.landing.LandingActivity {
}
