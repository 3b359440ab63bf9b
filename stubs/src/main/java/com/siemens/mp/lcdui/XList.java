/*
 * Stand-in for the Siemens phone firmware API (com.siemens.mp), not part of the phone book: only
 * the members the Siemens MIDlet calls, on MicroEmulator's MIDP classes. The list that selects a row
 * as the user types its first letters.
 */
package com.siemens.mp.lcdui;

import javax.microedition.lcdui.List;

public class XList extends List {

	private CharSearchListener charSearchListener;

	public XList(String title, int listType, XListConfig config) {
		super(title, listType);
	}

	/** The phone calls the listener as letters are typed; MicroEmulator has no such input. */
	public void setCharSearchListener(CharSearchListener listener) {
		charSearchListener = listener;
	}

	public void setSelectedIndexAfterCharSearchCallback(int index) {
		setSelectedIndex(index, true);
	}
}
