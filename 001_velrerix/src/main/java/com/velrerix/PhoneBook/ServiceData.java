/*
 * Groups one service's named numbers, plus a Vector of StringItems built from title and number
 * pairs. clear() resets everything.
 */
package com.velrerix.PhoneBook;

import java.util.Vector;

import javax.microedition.lcdui.StringItem;

class ServiceData {

	/** General emergency number. */
	public String emergency;

	/** Fire brigade numbers. */
	public String fireBrigade;

	/** A list of phone numbers. */
	public Vector items = new Vector();

	public String ambulance;

	public String police;

	public String name;

	public void clear() {
		emergency = fireBrigade = ambulance = police = name = null;
		items.removeAllElements();
	}

	/**
	 * Add a new service entry.
	 */
	public void addService(final String name, final String text) throws Exception {
		// A null or blank name or number throws before anything is added. Both are trimmed when
		// stored.
		if (name == null || name.trim().length() == 0) {
			throw new Exception("Data:addNewService - name is null");
		} else if (text == null || text.trim().length() == 0) {
			throw new Exception("Data:addNewService - number is null");
		}

		String title = name.trim();
		String number = text.trim();

		StringItem sti = new StringItem(title, number);
		items.addElement(sti);
	}

}
