/*
 * Stand-in for the Siemens phone firmware API (com.siemens.mp), not part of the phone book: only
 * the members the Siemens MIDlet calls, on MicroEmulator's MIDP classes. The firmware's logging switches,
 * which only the phone logs with.
 */
package com.siemens.ct.util.midp.logging;

public class c {

	public static void a(String target, String level) {
	}

	public static void b(boolean enabled) {
	}

	public static void a(boolean enabled) {
	}
}
