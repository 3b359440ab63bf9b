/*
 * Checks that start-up ends on the country list, which shows 89 rows beginning with Albania.
 */
package com.velrerix.PhoneBook;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest extends MidletDriver {

	@Test
	public void theLogoHandsOverToTheCountryList() throws Exception {
		assertEquals(list(), Display.getDisplay(midlet).getCurrent());
		assertEquals(89, list().size());
		assertEquals("Albania", list().getString(0));
		// The row the list starts on must match the index a fresh PhoneBookData reports.
		assertEquals(new PhoneBookData().getSelectedIndex(), list().getSelectedIndex());
	}
}
