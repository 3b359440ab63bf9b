/*
 * Tests the group screens through MidletDriver. Row 0 of the list opens a group form whose text
 * fields hold the title in field 0, then name and number pairs, and a saved group appears in the
 * list and is read back by title through ContactStore.loadCountries. create builds a one-row group
 * and returns to the list, and rowOf finds a group's row by its title, since rows shift as groups
 * are added and deleted. Groups saved by one test stay in the store the whole JVM shares.
 */
package com.velrerix.PhoneBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class GroupTest extends MidletDriver {

	private static ContactListScreen list() {
		return AppController.contactList;
	}

	/** Sets the text field at that position of the group screen. */
	private static void type(int index, String text) {
		((TextField) screen().get(index)).setString(text);
	}

	/** Creates a group of one row from the list and waits for the list again. */
	private static void create(String title, String name, String number) throws Exception {
		// Field 0 is the title, field 1 the single name and field 2 its number. Pressing text 16
		// must lead straight back to state 8.
		onRow(0, null);
		waitFor(46);
		type(0, title);
		type(1, name);
		type(2, number);
		press(screen(), text(16));
		waitFor(8);
	}

	private static int rowOf(String title) {
		for (int i = 0; i < list().size(); i++) {
			// Exact, case-sensitive match. A title that is not listed fails the test at once.
			if (list().getString(i).equals(title)) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}

	@Test
	public void createAGroupWithTheRowsChecked() throws Exception {
		onRow(0, null);
		waitFor(46);
		// Saving the empty form is refused (150). Each text 145 press, which adds a row, then
		// checks the title, the name and the number (12x gives 27) in turn.
		press(screen(), text(16));
		message(88, 150, 86);
		type(0, "Family");
		press(screen(), text(145));
		message(84, 157, 86);
		type(1, "Mum");
		press(screen(), text(145));
		message(84, 47, 86);
		type(2, "12x");
		press(screen(), text(145));
		message(84, 27, 86);
		type(2, "111");
		press(screen(), text(145));
		waitFor(86);
		// The accepted add appends a name and number pair: the title plus two pairs make five
		// fields, and the new pair is fields 3 and 4.
		assertEquals(5, screen().size());
		type(3, "mum");
		type(4, "222");
		press(screen(), text(145));
		// mum is refused against the stored Mum with message 23, while Dad passes, so names are
		// compared regardless of case.
		message(84, 23, 86);
		type(3, "Dad");
		press(screen(), text(145));
		waitFor(86);
		press(screen(), text(16));
		waitFor(55);
		assertEquals(text(158), AppController.dialogs.getString());
		press(AppController.dialogs, text(18));
		waitFor(8);
		assertEquals("Family", list().getString(list().size() - 1));
		// Two rows are stored, Mum 111 and Dad 222, behind the confirmation dialog 55.
		assertEquals(2, new ContactStore().loadCountries("Family").length);

		onRow(0, null);
		waitFor(46);
		// The title family is refused against Family (152), and then an empty name is refused
		// (46).
		type(0, "family");
		type(1, "Aunt");
		type(2, "333");
		press(screen(), text(16));
		message(88, 152, 86);
		type(0, "Friends");
		type(1, "");
		press(screen(), text(16));
		message(88, 46, 86);
		press(screen(), text(163));
		waitFor(8);
	}

	@Test
	public void savingDropsTheEmptyRowsWhereverTheyStand() throws Exception {
		// Three rows are filled and the middle pair is then cleared. The save keeps two rows in
		// their order, so Kid is second.
		onRow(0, null);
		waitFor(46);
		type(0, "Home");
		String[] rows = {"Mum", "Dad", "Kid"};
		// Row r sits in fields 1+2r and 2+2r, so Kid fills fields 5 and 6. Only the first two rows
		// press add, because the third pair already exists.
		for (int row = 0; row < 3; row++) {
			type(1 + 2 * row, rows[row]);
			type(2 + 2 * row, "" + row);
			if (row < 2) {
				press(screen(), text(145));
				waitFor(86);
			}
		}
		type(3, "");
		type(4, "");
		press(screen(), text(16));
		waitFor(55);
		press(AppController.dialogs, text(18));
		waitFor(8);
		ContactFields[] saved = new ContactStore().loadCountries("Home");
		assertEquals(2, saved.length);
		assertEquals("Kid", saved[1].nameField.getString());
	}

	@Test
	public void openAGroupAndChangeItsEntries() throws Exception {
		// An existing group opens in state 107, with one item per stored name and number.
		create("Work", "Boss", "100");
		ContactStore store = new ContactStore();
		assertEquals(1, store.loadCountries("Work").length);
		onRow(rowOf("Work"), null);
		waitFor(107);
		assertEquals("Boss", screen().get(0).getLabel());

		// The item command 145 opens the add form in state 175, and the new row becomes item 1.
		press(screen().get(0), text(145));
		waitFor(175);
		type(0, "Desk");
		type(1, "200");
		press(screen(), text(16));
		waitFor(107);
		assertEquals("Desk", screen().get(1).getLabel());

		// Editing in state 92 changes only field 1, the number, to 300.
		press(screen().get(1), text(11));
		waitFor(92);
		type(1, "300");
		press(screen(), text(16));
		waitFor(107);
		assertEquals("300", ((StringItem) screen().get(1)).getText());

		press(screen().get(1), text(10));
		waitFor(107);
		awaitReport("tel:300");

		// The SMS body lists the title, then each name and number. An empty recipient is refused
		// (41) before 0170 is accepted.
		press(screen().get(0), text(161));
		waitFor(150);
		assertTrue(PhoneBookScreen.smsTextBox.getString().indexOf("Work\nBoss 100\nDesk 300\n") >= 0);
		press(PhoneBookScreen.smsTextBox, text(35));
		waitFor(149);
		press(PhoneBookScreen.detailForm, text(5));
		message(146, 41, 149);
		((TextField) PhoneBookScreen.detailForm.get(0)).setString("0170");
		press(PhoneBookScreen.detailForm, text(5));
		waitFor(107);
		awaitReport("SMS to sms://0170: \nWork\nBoss 100\n");

		// Text 17 keeps Desk and text 18 deletes it. The group still exists with one item.
		press(screen().get(1), text(13));
		waitFor(63);
		press(AppController.dialogs, text(17));
		waitFor(107);
		press(screen().get(1), text(13));
		waitFor(63);
		press(AppController.dialogs, text(18));
		waitFor(107);
		assertEquals(1, screen().size());
		assertTrue(java.util.Arrays.asList(ContactStore.getCountryNames()).contains("Work"));
		// Deleting the only remaining item asks with text 155, and confirming removes the whole
		// group, so loadCountries returns null.
		press(screen().get(0), text(13));
		waitFor(109);
		assertEquals(text(155), AppController.dialogs.getString());
		press(AppController.dialogs, text(18));
		waitFor(8);
		assertNull(store.loadCountries("Work"));
	}

	@Test
	public void editAndDeleteAGroupFromTheList() throws Exception {
		create("Club", "Coach", "500");
		create("Team", "Captain", "600");
		// The edit command on the list opens state 92. An empty number is refused (47), and
		// cancelling leaves Club selected and unchanged.
		onRow(rowOf("Club"), text(11));
		waitFor(92);
		type(0, "Renamed");
		type(2, "");
		press(screen(), text(16));
		message(98, 47, 92);
		press(screen(), text(163));
		waitFor(8);
		assertEquals("Club", list().getString(list().getSelectedIndex()));
		onRow(rowOf("Club"), text(11));
		waitFor(92);
		// Renaming to the existing title Team is refused (152). Sports with an added row is then
		// stored, and the selection follows the renamed group.
		type(0, "Team");
		press(screen(), text(16));
		message(98, 152, 92);
		type(0, "Sports");
		press(screen(), text(145));
		waitFor(92);
		type(3, "Medic");
		type(4, "700");
		press(screen(), text(16));
		waitFor(8);
		assertEquals("Sports", list().getString(list().getSelectedIndex()));
		assertEquals(2, new ContactStore().loadCountries("Sports").length);

		// Delete from the list asks in state 102: text 17 keeps the group, and text 18 removes
		// exactly one row.
		onRow(rowOf("Sports"), text(13));
		waitFor(102);
		press(AppController.dialogs, text(17));
		waitFor(8);
		int rows = list().size();
		onRow(rowOf("Sports"), text(13));
		waitFor(102);
		press(AppController.dialogs, text(18));
		waitFor(8);
		assertEquals(rows - 1, list().size());

		// Row 1 is a country and row 0 the new-group row. Edit and delete are refused on both,
		// with 166 and 167 on row 1 and 168 on row 0.
		onRow(1, text(11));
		message(166, 175, 8);
		onRow(1, text(13));
		message(167, 175, 8);
		onRow(0, text(11));
		message(168, 176, 8);
		onRow(0, text(13));
		message(168, 176, 8);
	}

	@Test
	public void aGroupHoldsTenRowsAndTheListTwentyFiveGroups() throws Exception {
		onRow(0, null);
		waitFor(46);
		type(0, "Big");
		// Each add returns to 86 until row 9 (fields 19 and 20) is typed and add is pressed. That
		// press is refused with 153, so a group holds ten rows.
		for (int row = 0; row < 10; row++) {
			type(1 + 2 * row, "Name " + row);
			type(2 + 2 * row, "" + row);
			press(screen(), text(145));
			waitFor(row < 9 ? 86 : 84);
		}
		message(84, 153, 86);
		press(screen(), text(163));
		waitFor(8);

		ContactStore store = new ContactStore();
		// The store is filled directly to 25 groups, and then the new-group row is refused (147).
		// Removing the extras afterwards restores the count other tests see.
		int groups = store.countCountries();
		for (int i = groups; i < 25; i++) {
			store.addCountry("Extra " + i, new ContactFields[0], 0);
		}
		onRow(0, null);
		message(152, 147, 8);
		for (int i = groups; i < 25; i++) {
			store.deleteCountry("Extra " + i);
		}
	}
}
