/*
 * Checks that exiting first shows the confirm alert: its text-17 command returns to the list, and
 * text 18 destroys the MIDlet.
 */
package com.velrerix.PhoneBook;

import org.junit.Test;

public class ExitTest extends MidletDriver {

	@Test
	public void exitAsksFirst() throws Exception {
		onRow(0, text(3));
		press(alert("confirmAlert", 19), text(17));
		awaitScreen(1);
		onRow(0, text(3));
		press(alert("confirmAlert", 19), text(18));
		awaitReport("notifyDestroyed");
	}
}
