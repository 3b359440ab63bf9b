/*
 * Drives the country screen of the running MIDlet through MidletDriver. Each test selects a list
 * row, presses commands by their labels and checks every step by the AppController.state it must
 * reach within the driver's 15-second poll. The helpers work in order: open reaches the country's
 * screen, and add presses the item command on item 0, waits for state 125, fills the two text
 * fields of PhoneBookScreen.detailForm, saves and waits for the state the caller names. The MIDlet
 * and its memory record store start once per JVM, so numbers a test saves stay for later tests.
 * Tests end back at list state 8, which the next test's setup awaits.
 */
package com.velrerix.PhoneBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class CountryTest extends MidletDriver {

	/**
	 * The last form item, where a number just added or edited appears after the four fixed items.
	 */
	private static Item last() {
		return screen().get(screen().size() - 1);
	}

	/** Opens the country of that row and waits for its screen. */
	private static void open(int row) throws Exception {
		onRow(row, null);
		waitFor(138);
	}

	/** On a country's screen: Add, the fields, Save; waits for the result state. */
	private static void add(String name, String number, int result) throws Exception {
		// The result is 138 when the save is accepted, or 69 when it is refused, in which case the
		// caller next awaits the message.
		press(screen().get(0), text(145));
		waitFor(125);
		fill(name, number);
		press(PhoneBookScreen.detailForm, text(16));
		waitFor(result);
	}

	/**
	 * Only writes field 0 (name) and field 1 (number), so after a refusal the caller can refill
	 * and press save again on the same form.
	 */
	private static void fill(String name, String number) {
		Form form = PhoneBookScreen.detailForm;
		((TextField) form.get(0)).setString(name);
		((TextField) form.get(1)).setString(number);
	}


	@Test
	public void openShowsTheNumbersOfTheCountry() throws Exception {
		open(36);

		assertEquals("India", screen().getTitle());
		assertEquals(text(6), screen().get(0).getLabel());
		assertEquals("112", ((StringItem) screen().get(0)).getText());
		assertEquals(text(9), screen().get(1).getLabel());
		assertEquals("101", ((StringItem) screen().get(1)).getText());
		assertEquals(text(7), screen().get(2).getLabel());
		assertEquals("100", ((StringItem) screen().get(2)).getText());
		ChoiceGroup ambulance = (ChoiceGroup) screen().get(3);
		assertEquals(text(8), ambulance.getLabel());
		assertEquals("108", ambulance.getString(1));
		// Row 36 is India and row 37 Indonesia, so the text 48 command on the next row shows the
		// following country.
		press(screen(), text(162));
		onRow(37, text(48));
		waitFor(138);
		assertEquals("Indonesia", screen().getTitle());
		press(screen(), text(162));
		waitFor(8);
	}

	@Test
	public void addEditAndDeleteANumber() throws Exception {
		open(3);
		// Reopening row 3 after leaving it shows the number was stored, not only drawn on the
		// form.
		add("Doctor", "+376123", 138);
		press(screen(), text(162));
		open(3);
		assertEquals("Doctor", last().getLabel());
		assertEquals("+376123", ((StringItem) last()).getText());

		// The item command opens the edit form in state 151, prefilled with the stored name.
		press(last(), text(11));
		waitFor(151);
		assertEquals("Doctor", ((TextField) PhoneBookScreen.detailForm.get(0)).getString());
		fill("Vet", "555");
		press(PhoneBookScreen.detailForm, text(16));
		waitFor(138);
		assertEquals("Vet", last().getLabel());
		assertEquals("555", ((StringItem) last()).getText());

		// The first delete is answered with text 17 and Vet stays. The second is answered with
		// text 18 and removes it, leaving the four fixed items, also after reopening.
		press(last(), text(13));
		waitFor(29);
		press(AppController.dialogs, text(17));
		waitFor(138);
		assertEquals("Vet", last().getLabel());
		press(last(), text(13));
		waitFor(29);
		press(AppController.dialogs, text(18));
		waitFor(138);
		assertEquals(4, screen().size());
		press(screen(), text(162));
		open(3);
		assertEquals(4, screen().size());
		press(screen(), text(162));
		waitFor(8);
	}

	@Test
	public void addAndEditRefuseWhatTheRulesForbid() throws Exception {
		open(1);
		// The saves are refused in turn for an empty name, an empty number and a number with '#'.
		// Each message shows in state 69, and the form comes back in state 125, the same state add
		// waits for.
		add("", "1", 69);
		message(69, 46, 125);
		fill("Doctor", "");
		press(PhoneBookScreen.detailForm, text(16));
		message(69, 47, 125);
		fill("Doctor", "12#3");
		press(PhoneBookScreen.detailForm, text(16));
		message(69, 27, 125);
		fill("Doctor", "1");
		press(PhoneBookScreen.detailForm, text(16));
		waitFor(138);
		// Doctor is already stored on row 1, so a second Doctor is refused with message 23. Help
		// is then opened from the refused form, and text 163 returns to the country.
		add("Doctor", "1", 69);
		message(69, 23, 125);
		press(PhoneBookScreen.detailForm, text(4));
		waitFor(124);
		assertEquals(text(159), ((StringItem) screen().get(0)).getText());
		press(screen(), text(162));
		waitFor(125);
		press(PhoneBookScreen.detailForm, text(163));
		waitFor(138);

		// Edit checks run like add checks but through state 137, and the form returns to edit
		// state 151.
		press(last(), text(11));
		waitFor(151);
		fill("", "2");
		press(PhoneBookScreen.detailForm, text(16));
		message(137, 46, 151);
		fill("Nurse", "2x");
		press(PhoneBookScreen.detailForm, text(16));
		message(137, 27, 151);
		press(PhoneBookScreen.detailForm, text(4));
		waitFor(154);
		assertEquals(text(160), ((StringItem) screen().get(0)).getText());
		press(screen(), text(162));
		waitFor(151);
		press(PhoneBookScreen.detailForm, text(163));
		waitFor(138);

		// Doctor plus Doctor 2 to Doctor 10 make ten numbers. The next add press is refused with
		// message 28 and stays in state 138.
		for (int i = 2; i <= 10; i++) {
			add("Doctor " + i, "" + i, 138);
		}
		press(screen().get(0), text(145));
		message(32, 28, 138);
		press(screen(), text(162));
	}

	@Test
	public void callDialsTheNumberOfTheItem() throws Exception {
		open(36);
		press(screen().get(2), text(10));
		waitFor(138);
		// awaitReport searches both MicroEmulator's messages and the printed output for the tel:
		// URL.
		awaitReport("tel:100");
		ChoiceGroup ambulance = (ChoiceGroup) screen().get(3);
		// Index 1 of the choice group holds 108, so Call dials the selected entry, not the first.
		ambulance.setSelectedIndex(1, true);
		press(ambulance, text(10));
		waitFor(138);
		awaitReport("tel:108");
		press(screen(), text(162));
	}

	@Test
	public void smsSendsTheNumbersOfTheCountry() throws Exception {
		open(36);
		press(screen().get(0), text(161));
		waitFor(139);
		String sms = PhoneBookScreen.smsTextBox.getString();
		// The SMS body holds the country name on its own line, then each label with its number.
		assertTrue(sms, sms.indexOf("India\n" + text(6) + " 112\n") >= 0);
		press(PhoneBookScreen.smsTextBox, text(35));
		waitFor(116);
		// An empty recipient (41), then one with '#' (27), is refused. Each time the form returns
		// in state 116 for the next try.
		press(PhoneBookScreen.detailForm, text(5));
		message(115, 41, 116);
		((TextField) PhoneBookScreen.detailForm.get(0)).setString("12#4");
		press(PhoneBookScreen.detailForm, text(5));
		message(115, 27, 116);
		((TextField) PhoneBookScreen.detailForm.get(0)).setString("+4915112345");
		press(PhoneBookScreen.detailForm, text(5));
		waitFor(138);
		awaitReport("SMS to sms://+4915112345: \nIndia\n");
		press(screen(), text(162));
	}

	@Test
	public void defaultCountryIsStoredForTheNextStart() throws Exception {
		// Text 1 on row 5 stores Armenia as the default. A new ContactStore reads index 5 back, so
		// the choice is kept across starts. Row 0 is refused with message 176.
		onRow(5, text(1));
		waitFor(44);
		Thread.sleep(500);
		assertEquals(text(25) + "Armenia", AppController.dialogs.getString());
		waitFor(8);
		assertEquals(5, new ContactStore().loadIndex());

		onRow(0, text(1));
		message(168, 176, 8);
	}
}
