/*
 * Stand-in for the Siemens phone firmware API (com.siemens.mp), not part of the phone book: only
 * the members the Siemens MIDlet calls, on MicroEmulator's MIDP classes.
 */
package com.siemens.mp.lcdui;

public interface CharSearchListener {

	void searchInputFieldChanged(XList list, String text);
}
