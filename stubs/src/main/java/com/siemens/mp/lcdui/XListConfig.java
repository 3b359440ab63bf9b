/*
 * Stand-in for the Siemens phone firmware API (com.siemens.mp), not part of the phone book: only
 * the members the Siemens MIDlet calls, on MicroEmulator's MIDP classes. The options of an XList.
 */
package com.siemens.mp.lcdui;

public class XListConfig {

	private int flags;

	public void setFlag(int flag, boolean value) {
		flags = value ? flags | (1 << flag) : flags & ~(1 << flag);
	}
}
