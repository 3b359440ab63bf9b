/*
 * After the splash the list is current with 90 rows: the bracketed row 0, Albania at row 1, and
 * the default country at index 2 selected.
 */
package com.velrerix.PhoneBook;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends MidletDriver {

	@Test
	public void splashEndsOnTheListWithTheDefaultCountrySelected() throws Exception {
		ContactListScreen list = AppController.contactList;
		assertEquals(90, list.size());
		assertEquals("<" + text(164) + ">", list.getString(0));
		assertEquals("Albania", list.getString(1));
		assertEquals(2, list.getSelectedIndex());
		assertEquals(list, current());
	}
}
