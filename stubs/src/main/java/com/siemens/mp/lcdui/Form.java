/*
 * Stand-in for the Siemens phone firmware API (com.siemens.mp), not part of the phone book: only
 * the members the Siemens MIDlet calls, on MicroEmulator's MIDP classes. The phone routes its hardware
 * keys to the KeyDispatcher; MicroEmulator does not, so the dispatcher is kept and goes no further.
 */
package com.siemens.mp.lcdui;

public class Form extends javax.microedition.lcdui.Form {

	private KeyDispatcher keyDispatcher;

	public Form(String title) {
		super(title);
	}

	public void setKeyDispatcher(KeyDispatcher dispatcher) {
		keyDispatcher = dispatcher;
	}

	/** No key reaches a dispatcher here, so no key data has an action. */
	public int getKeyAction(int keyData) {
		return 0;
	}
}
