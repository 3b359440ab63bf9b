package com.velrerix.PhoneBook;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

/**
 * The countries of /res/Resource.txt with the numbers the user adds to them, and the
 * default country. Both kinds of data live in RMS record stores.
 */
public class PhoneBookData {

	/** The country names, in the order of the resource file. */
	public static final Vector contactNames = new Vector();

	/** The country last loaded. */
	public static Entry currentEntry = new Entry();

	private static final int COUNTRIES = 89;

	private final String[][] numbers = new String[COUNTRIES][];

	/**
	 * The numbers of a country: its general emergency number, the three numbers of
	 * the resource file and the numbers the user has added.
	 */
	public static class Entry {

		public String name;

		public String homeNumbers;

		public String officeNumbers;

		public String mobileNumbers;

		public Vector customItems = new Vector();

		public void addCustomItem(String itemName, String number) {
			customItems.addElement(new StringItem(itemName, number));
		}
	}

	/**
	 * Reads the countries and creates the record stores at the first start.
	 */
	public void load() {
		try {
			DataInputStream input = new DataInputStream(getClass().getResourceAsStream("/res/Resource.txt"));
			for (int i = 0; i < COUNTRIES; i++) {
				contactNames.addElement(input.readUTF());
				numbers[i] = new String[] {input.readUTF(), input.readUTF(), input.readUTF(), input.readUTF()};
			}
			input.close();
			RecordStore store = RecordStore.openRecordStore("PhoneBook_Index", true);
			if (store.getNumRecords() == 0) {
				byte[] data = toRecord(0, null);
				store.addRecord(data, 0, data.length);
				RecordStore entries = RecordStore.openRecordStore("PhoneBook_Entries", true);
				data = toRecord(0, new Vector());
				for (int i = 0; i < COUNTRIES; i++) {
					entries.addRecord(data, 0, data.length);
				}
				entries.closeRecordStore();
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getSelectedIndex() {
		try {
			RecordStore store = RecordStore.openRecordStore("PhoneBook_Index", false);
			int index = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt();
			store.closeRecordStore();
			return index;
		} catch (Exception e) {
			return 0;
		}
	}

	public void saveSelectedIndex(int index) {
		try {
			RecordStore store = RecordStore.openRecordStore("PhoneBook_Index", false);
			byte[] data = toRecord(index, null);
			store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes the country of that index the current entry.
	 */
	public void loadEntry(int index) {
		currentEntry = new Entry();
		currentEntry.name = numbers[index][0];
		currentEntry.homeNumbers = numbers[index][1];
		currentEntry.officeNumbers = numbers[index][2];
		currentEntry.mobileNumbers = numbers[index][3];
		try {
			RecordStore store = RecordStore.openRecordStore("PhoneBook_Entries", false);
			DataInputStream input = new DataInputStream(new ByteArrayInputStream(store.getRecord(index + 1)));
			int count = input.readInt();
			for (int i = 0; i < count; i++) {
				currentEntry.addCustomItem(input.readUTF(), input.readUTF());
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the numbers the user added to the country of that index.
	 */
	public void saveEntry(Entry entry, int index) {
		try {
			RecordStore store = RecordStore.openRecordStore("PhoneBook_Entries", false);
			byte[] data = toRecord(entry.customItems.size(), entry.customItems);
			store.setRecord(index + 1, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** A count followed by the label and text of each item, if items are given. */
	private static byte[] toRecord(int count, Vector items) throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(buffer);
		output.writeInt(count);
		for (int i = 0; items != null && i < items.size(); i++) {
			StringItem item = (StringItem) items.elementAt(i);
			output.writeUTF(item.getLabel());
			output.writeUTF(item.getText());
		}
		return buffer.toByteArray();
	}
}
