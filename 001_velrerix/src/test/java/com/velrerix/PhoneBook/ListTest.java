/*
 * Tests list commands through MidletDriver: search, the sound setting and the help and about
 * screens, each ending in list state 8.
 */
package com.velrerix.PhoneBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.velrerix.framework.Settings;

public class ListTest extends MidletDriver {

	/**
	 * Field 1 of the search form holds the prefix, and text 5 runs the search. Callers then await
	 * the list or a message.
	 */
	private static void search(String prefix) throws Exception {
		((TextField) screen().get(1)).setString(prefix);
		press(screen(), text(5));
	}

	@Test
	public void searchSelectsTheFirstRowThatBeginsSo() throws Exception {
		// The lower-case prefix ger selects Germany, so the match ignores case.
		onRow(1, text(171));
		waitFor(157);
		search("ger");
		waitFor(8);
		assertEquals("Germany", AppController.contactList.getString(AppController.contactList.getSelectedIndex()));

		onRow(1, text(171));
		waitFor(157);
		// An empty prefix (150) and one that no row begins with (173) are refused. After leaving,
		// the selection is still row 1, where the search started.
		search("");
		message(160, 150, 157);
		search("zz");
		message(160, 173, 157);
		press(screen(), text(4));
		waitFor(162);
		assertEquals(text(174), ((StringItem) PhoneBookScreen.detailForm.get(0)).getText());
		press(PhoneBookScreen.detailForm, text(162));
		waitFor(157);
		press(screen(), text(162));
		waitFor(8);
		assertEquals(1, AppController.contactList.getSelectedIndex());
	}

	@Test
	public void soundSettingIsStoredAndPlaysTheStartMusic() throws Exception {
		onRow(1, text(140));
		waitFor(11);
		ChoiceGroup sound = (ChoiceGroup) screen().get(0);
		assertEquals(text(141), sound.getLabel());
		assertEquals(text(168), sound.getString(sound.getSelectedIndex()));
		// Text 166 switches the choice from the text 168 entry to text 167. A Settings loaded
		// afresh from the scheduler then reads value 0 as true.
		press(screen(), text(166));
		assertEquals(text(167), sound.getString(sound.getSelectedIndex()));
		press(screen(), text(16));
		waitFor(8);

		Settings next = new Settings();
		next.load(AppController.scheduler);
		assertTrue(next.getValue((byte) 0));
		assertNotNull(Settings.player);
		// pauseApp clears the static player started by the stored setting, and the MIDlet marks
		// itself paused.
		AppController.midlet.pauseApp();
		assertNull(Settings.player);
		assertTrue(AppController.midlet.wasPaused);
	}

	@Test
	public void helpAndAboutReturnToTheList() throws Exception {
		onRow(1, text(4));
		waitFor(13);
		assertEquals(text(44), ((StringItem) screen().get(0)).getText());
		press(screen(), text(162));
		waitFor(8);

		onRow(1, text(2));
		waitFor(15);
		// The about text ends with the version from the JAD properties the driver starts with.
		assertTrue(((StringItem) screen().get(2)).getText().endsWith("ver 1.0.0"));
		press(screen(), text(162));
		waitFor(8);
	}
}
