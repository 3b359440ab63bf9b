package com.velrerix.PhoneBook;

import javax.microedition.lcdui.TextField;

import com.velrerix.framework.utils.TextLoader;

/**
 * Construct a class which provides new record data.
 *
 */
public class ContactFields {

	/** Field containing new contact name.*/
	public TextField nameField = new TextField(TextLoader.getText(30), "", 15, 0);

	/** Field containing new contact phone number.*/
	public TextField numberField = new TextField(TextLoader.getText(15), "", 20, TextField.PHONENUMBER);
}
