/*
 * Stand-in for the Siemens phone firmware API (com.siemens.mp), not part of the phone book: only
 * the members the Siemens MIDlet calls, on MicroEmulator's MIDP classes. The options of an XList.
 */
package com.siemens.mp.lcdui;

public class XListConfig {

	/** The list's options are the phone's own drawing and input modes; none of them applies here. */
	public void setFlag(int flag, boolean value) {
	}
}
