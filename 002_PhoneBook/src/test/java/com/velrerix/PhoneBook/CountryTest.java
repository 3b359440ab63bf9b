/*
 * Drives the country screens of the MIDlet. onRow picks a list row, awaitScreen waits for a screen
 * by number, and alert checks a named alert against a text index and returns it so a command can
 * be pressed on it. Screen 1 is the list and screen 2 a country, to which most steps return. The
 * command with the empty label is used to leave a screen, and from a form with typed text it
 * raises overwriteAlert. Numbers saved by one test stay in the store for the tests after it.
 */
package com.velrerix.PhoneBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

import com.velrerix.stubs.sms.SmsNetwork;

public class CountryTest extends MidletDriver {

	/**
	 * The last form item, where a number just added or edited appears.
	 */
	private static Item last() throws Exception {
		return form().get(form().size() - 1);
	}

	/** Opens the country of that row. */
	private static void view(int row) throws Exception {
		onRow(row, null);
		// Screen 2 is the country every test returns to before leaving.
		awaitScreen(2);
	}

	/** On a country: Add number, the fields, Save. */
	private static void add(String name, String number) throws Exception {
		// Does not wait after saving, so the caller awaits screen 2 or checks the refusal alert.
		press(form().get(0), text(12));
		awaitScreen(3);
		fill(name, number);
		press(form(), text(16));
	}

	@Test
	public void viewShowsTheNumbersOfTheCountry() throws Exception {
		view(35);
		assertEquals("India", form().getTitle());
		assertEquals(text(6), form().get(0).getLabel());
		assertEquals("112", ((StringItem) form().get(0)).getText());
		assertEquals(text(9), form().get(1).getLabel());
		assertEquals("101", ((StringItem) form().get(1)).getText());
		assertEquals(text(7), form().get(2).getLabel());
		ChoiceGroup ambulance = (ChoiceGroup) form().get(3);
		assertEquals(text(8), ambulance.getLabel());
		assertEquals("108", ambulance.getString(1));
		press(form().get(0), text(0));
		awaitScreen(1);
		onRow(36, text(48));
		awaitScreen(2);
		assertEquals("Indonesia", form().getTitle());
		press(form(), "");
		awaitScreen(1);
	}

	@Test
	public void addEditAndDeleteANumberWithTheirChecks() throws Exception {
		view(2);
		// Saves are refused in order: empty name 46, empty number 47, and a dash in the number 27.
		// The add form stays up, so the next fill and save act on it.
		add("", "1");
		alert("infoAlert", 46);
		fill("Doctor", "");
		press(form(), text(16));
		alert("infoAlert", 47);
		fill("Doctor", "1-2");
		press(form(), text(16));
		alert("infoAlert", 27);
		fill("Doctor", "+376123");
		press(form(), text(16));
		awaitScreen(2);
		assertEquals("+376123", ((StringItem) last()).getText());
		// A second Doctor +376123 is refused with 23. Leaving then asks with overwriteAlert 22,
		// and text 17 returns to screen 2. The later count of four items shows no copy was kept.
		add("Doctor", "+376123");
		alert("infoAlert", 23);
		press(form(), "");
		press(alert("overwriteAlert", 22), text(17));
		awaitScreen(2);

		press(last(), text(11));
		awaitScreen(5);
		// Edit applies the same number check (12a gives 27). The saved Vet is still the last item
		// after reopening.
		fill("Vet", "12a");
		press(form(), text(16));
		alert("infoAlert", 27);
		fill("Vet", "555");
		press(form(), text(16));
		awaitScreen(2);
		press(form(), "");
		view(2);
		assertEquals("Vet", last().getLabel());

		// Text 17 keeps Vet and text 18 deletes it, leaving the four fixed items.
		press(last(), text(13));
		press(alert("confirmAlert", 24), text(17));
		awaitScreen(2);
		assertEquals("Vet", last().getLabel());
		press(last(), text(13));
		press(alert("confirmAlert", 24), text(18));
		awaitScreen(2);
		assertEquals(4, form().size());

		// Ten added numbers fill the country, and the next add command is refused with alert 28.
		for (int i = 1; i <= 10; i++) {
			add("Doctor " + i, "" + i);
			awaitScreen(2);
		}
		press(form().get(0), text(12));
		alert("infoAlert", 28);
		press(form(), "");
	}

	@Test
	public void backFromAddOrEditAsksToSaveWhatWasTyped() throws Exception {
		// Leaving an untouched add form returns straight to screen 2. With typed text,
		// overwriteAlert 22 asks first, and text 18 stores Police HQ.
		view(4);
		press(form().get(0), text(12));
		awaitScreen(3);
		press(form(), "");
		awaitScreen(2);
		press(form().get(0), text(12));
		fill("Police HQ", "101");
		press(form(), "");
		press(alert("overwriteAlert", 22), text(18));
		awaitScreen(2);
		assertEquals("Police HQ", last().getLabel());

		// Help on the edit screen shows text 43 and text 5 returns. Call dials the typed 102, and
		// leaving with text 17 on alert 21 keeps the stored 101.
		press(last(), text(11));
		awaitScreen(5);
		press(form(), text(4));
		assertEquals(text(43), ((StringItem) form().get(0)).getText());
		press(form(), text(5));
		awaitScreen(5);
		fill("Police HQ", "102");
		press(form(), text(10));
		awaitReport("tel:102");
		press(form(), "");
		press(alert("overwriteAlert", 21), text(17));
		awaitScreen(2);
		assertEquals("101", ((StringItem) last()).getText());
		press(form(), "");
	}

	@Test
	public void callDialsTheItemOrTheTypedNumber() throws Exception {
		// Calling an item reports its tel: URL and shows alert 32.
		view(35);
		press(form().get(2), text(10));
		awaitReport("tel:100");
		alert("infoAlert", 32);
		ChoiceGroup ambulance = (ChoiceGroup) form().get(3);
		ambulance.setSelectedIndex(1, true);
		press(ambulance, text(10));
		awaitReport("tel:108");

		// Call on the add form checks the typed number as save does (empty 47, 12x 27) and then
		// dials +9112. With both fields empty, leaving goes straight back to screen 2.
		press(form().get(0), text(12));
		awaitScreen(3);
		fill("", "");
		press(form(), text(10));
		alert("infoAlert", 47);
		fill("", "12x");
		press(form(), text(10));
		alert("infoAlert", 27);
		fill("", "+9112");
		press(form(), text(10));
		awaitReport("tel:+9112");
		fill("", "");
		press(form(), "");
		awaitScreen(2);
		press(form(), "");
	}

	@Test
	public void smsSendsTheNumbersOfTheCountry() throws Exception {
		view(35);
		// The recipient field comes from the private static getSmsNumberField, invoked by
		// reflection with the MIDlet as its argument.
		press(form().get(1), text(34));
		awaitScreen(7);
		TextField recipient = (TextField) EmergencyPhoneBook.class.getDeclaredMethod("getSmsNumberField", EmergencyPhoneBook.class).invoke(null, midlet);
		String sms = EmergencyPhoneBook.getSmsBox().getString();
		assertTrue(sms, sms.indexOf("India\n" + text(6) + " 112\n") >= 0);
		press(EmergencyPhoneBook.getSmsBox(), text(35));
		awaitScreen(8);
		// Leaving the recipient form returns to the SMS box with its text unchanged.
		press(form(), "");
		awaitScreen(7);
		assertEquals(sms, EmergencyPhoneBook.getSmsBox().getString());
		press(EmergencyPhoneBook.getSmsBox(), text(35));
		awaitScreen(8);
		press(form(), text(5));
		alert("infoAlert", 41);
		recipient.setString("12*3");
		press(form(), text(5));
		alert("infoAlert", 27);
		recipient.setString("+4915112345");
		// A GCF adapter for sms that throws makes sending fail with alert 37. Registering
		// SmsNetwork again lets the next send succeed with alert 36.
		ImplFactory.registerGCF("sms", new ConnectorAdapter() {
			public Connection open(String name, int mode, boolean timeouts) throws IOException {
				throw new IOException("no network");
			}
		});
		press(form(), text(5));
		alert("infoAlert", 37);
		ImplFactory.registerGCF("sms", new SmsNetwork());
		press(form(), text(5));
		awaitReport("SMS to sms://+4915112345: \nIndia\n");
		alert("infoAlert", 36);
		// sendThread is private. Joining it for up to two seconds and checking that it is no
		// longer alive shows the send thread ends.
		Field sender = EmergencyPhoneBook.class.getDeclaredField("sendThread");
		sender.setAccessible(true);
		((Thread) sender.get(midlet)).join(2000);
		assertFalse(((Thread) sender.get(midlet)).isAlive());
		press(form(), "");
		awaitScreen(7);
		press(EmergencyPhoneBook.getSmsBox(), "");
		awaitScreen(2);
		press(form(), "");
	}

	@Test
	public void defaultAboutAndHelpReturnToTheList() throws Exception {
		// Text 1 stores Armenia as the default, and a new PhoneBookData reads index 4 back from
		// the record store.
		onRow(4, text(1));
		assertEquals(text(25) + "Armenia", alert("nameAlert").getString());
		assertEquals(4, new PhoneBookData().getSelectedIndex());

		onRow(4, text(2));
		awaitScreen(6);
		// About (screen 6) and help both return to the list with text 5.
		assertTrue(((StringItem) form().get(3)).getText().endsWith("ver 1.0.3"));
		press(form(), text(5));
		awaitScreen(1);

		onRow(4, text(4));
		assertEquals(text(44), ((StringItem) form().get(0)).getText());
		press(form(), text(5));
		awaitScreen(1);

		// Help on the add form shows text 42 and returns to screen 3. Two exits then leave the add
		// form and the country.
		view(4);
		press(form().get(0), text(12));
		awaitScreen(3);
		press(form(), text(4));
		assertEquals(text(42), ((StringItem) form().get(0)).getText());
		press(form(), text(5));
		awaitScreen(3);
		press(form(), "");
		press(form(), "");
	}

	@Test
	public void charSearchSelectsTheFirstCountryThatBeginsSo() throws Exception {
		// Calls the MIDlet's search callback directly with the list. The prefix ger selects
		// Germany.
		midlet.searchInputFieldChanged(list(), "ger");
		assertEquals("Germany", list().getString(list().getSelectedIndex()));
	}
}
