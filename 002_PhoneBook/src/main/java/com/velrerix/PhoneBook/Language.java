package com.velrerix.PhoneBook;

import java.io.DataInputStream;

/**
 * Loads the texts of the locale given by microedition.locale, or the en-US
 * texts where the device has none. The texts are held in a String array
 * indexed by text identifiers.
 */
public class Language {

	// Number of texts in the language file
	private static final int TEXT_COUNT = 177;

	private static String[] texts = new String[TEXT_COUNT];

	public void load() throws Exception {
		String localeName = System.getProperty("microedition.locale");
		if (localeName == null) {
			localeName = "en-US";
		}
		DataInputStream input;
		try {
			input = new DataInputStream(getClass().getResourceAsStream("/lang/" + localeName + ".lng"));
			input.available();
		} catch (Exception e) {
			input = new DataInputStream(getClass().getResourceAsStream("/lang/en-US.lng"));
		}
		for (int i = 0; i < TEXT_COUNT; i++) {
			texts[i] = input.readUTF();
		}
		input.close();
	}

	public static String getString(int index) {
		return texts[index];
	}
}
