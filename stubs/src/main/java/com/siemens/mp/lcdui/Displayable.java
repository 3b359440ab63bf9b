/*
 * Stand-in for the Siemens phone firmware API (com.siemens.mp), not part of the phone book: only
 * the members the Siemens MIDlet calls, on MicroEmulator's MIDP classes. The headline icon is drawn
 * only by the phone.
 */
package com.siemens.mp.lcdui;

import javax.microedition.lcdui.Image;

public class Displayable {

	public static void setHeadlineIcon(javax.microedition.lcdui.Displayable displayable, Image icon) {
	}
}
