/*
 * Exit asks first: answering text 17 returns to list state 8, and text 18 reaches state -99, after
 * which destroyApp stops the scheduler thread.
 */
package com.velrerix.PhoneBook;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExitTest extends MidletDriver {

	@Test
	public void exitAsksFirst() throws Exception {
		onRow(1, text(3));
		waitFor(19);
		assertEquals(text(19), AppController.dialogs.getString());
		press(AppController.dialogs, text(17));
		waitFor(8);

		onRow(1, text(3));
		waitFor(19);
		press(AppController.dialogs, text(18));
		waitFor(-99);
		AppController.midlet.destroyApp(true);
		assertEquals(false, AppController.scheduler.isAlive());
	}
}
