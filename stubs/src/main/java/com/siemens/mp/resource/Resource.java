/*
 * Stand-in for the Siemens phone firmware API (com.siemens.mp), not part of the phone book: only
 * the members the Siemens MIDlet calls, on MicroEmulator's MIDP classes. The phone's key icons.
 */
package com.siemens.mp.resource;

public class Resource {

	/** The phone's character for the icon of its centre key; no such icon here. */
	public static char getCenterKeyIcon(int style) {
		return ' ';
	}
}
