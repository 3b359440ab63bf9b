/*
 * Stand-in for the Siemens phone firmware API (com.siemens.mp), not part of the phone book: only
 * the members the Siemens MIDlet calls, on MicroEmulator's MIDP classes. A command with the icon of a
 * phone key, which only the phone draws.
 */
package com.siemens.mp.lcdui;

public class Command extends javax.microedition.lcdui.Command {

	public Command(String label, int commandType, int priority, char icon) {
		super(label, commandType, priority);
	}
}
