package com.velrerix.PhoneBook;

import java.util.Vector;

import javax.microedition.lcdui.StringItem;

class ServiceData {

	/** Contact title. */
	public String title;

	/** Contact info note. */
	public String note;

	/** A list of phone numbers. */
	public Vector items = new Vector();

	public String address;

	public String phone;

	public String name;

	public void clear() {
		title = note = address = phone = name = null;
		items.removeAllElements();
	}

	/**
	 * Add a new service entry.
	 */
	public void addService(final String name, final String text) throws Exception {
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
