package com.velrerix.PhoneBook;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;

import org.junit.Test;

import com.velrerix.framework.utils.TextLoader;

public class StartTest {

	@Test
	public void splashEndsOnTheListWithTheDefaultCountrySelected() throws Exception {
		MidletDriver.start();

		ContactListScreen list = AppController.contactList;
		assertEquals(90, list.size());
		assertEquals("<" + TextLoader.getText(164) + ">", list.getString(0));
		assertEquals("Albania", list.getString(1));
		assertEquals(2, list.getSelectedIndex());
		assertEquals(list, Display.getDisplay(AppController.midlet).getCurrent());
	}
}
