package com.velrerix.PhoneBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import com.velrerix.framework.utils.TextLoader;

/**
 * Starts the MIDlet as MicroEmulator starts it and plays the user's part: it hands a screen's own
 * commands to the screen's listener, as the device does.
 */
public abstract class MidletDriver {

	/**
	 * The MIDlet keeps running between tests, so every test must leave it back at the list (state
	 * 8), or the next one fails here.
	 */
	@Before
	public void startAtTheList() throws Exception {
		start();
		waitFor(8);
	}

	/**
	 * The same mainForm serves the country, group, search and settings screens, so an item fetched
	 * from it is only valid until the screen changes.
	 */
	static Form screen() {
		return AppController.mainForm;
	}

	/** What MicroEmulator reported (platformRequest) and what was printed (the SMS stand-in). */
	static final StringBuffer hostMessages = new StringBuffer();

	static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	/** Starts the suite in this JVM (once a JVM: the MIDlet's threads are singletons) and waits for the list. */
	static void start() throws Exception {
		// -9999 means not started yet. Later calls return at once, so the suite starts once per
		// JVM and all tests share its record store.
		if (AppController.state != -9999) {
			return;
		}
		// The tee keeps printing to the console while recording; with autoflush, each println
		// reaches 'printed' at once.
		System.setOut(new PrintStream(new TeeStream(System.out), true));
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				hostMessages.append(text).append('\n');
			}
		});
		// "--rms memory" keeps records only for this run; "--impl" supplies the sms connection.
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--impl", "com.velrerix.stubs.sms.SmsNetwork",
				"--propertiesjad", "target/EmergencyPhoneBook.jad", "com.velrerix.PhoneBook.EmergencyPhoneBook"});
		waitFor(8);
	}

	static void waitFor(int state) throws InterruptedException {
		// Polls every 50 ms up to 300 times, about 15 s, and then fails with the state that was
		// reached.
		for (int i = 0; i < 300 && AppController.state != state; i++) {
			Thread.sleep(50);
		}
		if (AppController.state != state) {
			fail("state " + AppController.state + " where " + state + " was awaited");
		}
	}

	static String text(int index) {
		return TextLoader.getText(index);
	}

	static Displayable current() {
		return Display.getDisplay(AppController.midlet).getCurrent();
	}

	/** Waits for the message of that text, shown while the step waits in that state, and for the state after it. */
	static void message(int state, int text, int then) throws Exception {
		waitFor(state);
		// The dialog text can be set just after the state changes, so it is polled for up to 2 s.
		for (int i = 0; i < 40 && !text(text).equals(AppController.dialogs.getString()); i++) {
			Thread.sleep(50);
		}
		assertEquals(text(text), AppController.dialogs.getString());
		waitFor(then);
	}

	/** Selects a row of the list and presses its select key, or the command of that label. */
	static void onRow(int row, String label) throws Exception {
		waitFor(8);
		ContactListScreen list = AppController.contactList;
		// Selecting a row fires no command, so the driver hands the command to the list itself, as
		// a key press would.
		list.setSelectedIndex(row, true);
		list.commandAction(label == null ? List.SELECT_COMMAND : command(list, label), list);
	}

	/** Presses the command of that label on the screen. */
	static void press(Displayable screen, String label) throws Exception {
		// LCDUI offers no getter for the listener, so reflection on MicroEmulator's Displayable
		// reaches the one the MIDlet set.
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		listener.setAccessible(true);
		((CommandListener) listener.invoke(screen)).commandAction(command(screen, label), screen);
	}

	/** Presses the item command of that label on the item. */
	static void press(Item item, String label) throws Exception {
		// Item commands are kept in Item's private "commands" Vector.
		Field commands = Item.class.getDeclaredField("commands");
		commands.setAccessible(true);
		Method listener = Item.class.getDeclaredMethod("getItemCommandListener");
		listener.setAccessible(true);
		((ItemCommandListener) listener.invoke(item)).commandAction(find((Vector) commands.get(item), label), item);
	}

	static Command command(Displayable screen, String label) throws Exception {
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		return find((Vector) commands.invoke(screen), label);
	}

	private static Command find(Vector commands, String label) {
		for (int i = 0; i < commands.size(); i++) {
			Command command = (Command) commands.elementAt(i);
			if (command.getLabel().equals(label)) {
				return command;
			}
		}
		throw new AssertionError("no command " + label + " in " + commands);
	}

	/** Waits until MicroEmulator or the stand-in reports the text. */
	static void awaitReport(String report) throws InterruptedException {
		// Reports from platformRequest and printed output are searched together, for up to 5 s.
		for (int i = 0; i < 100 && (hostMessages + printed.toString()).indexOf(report) < 0; i++) {
			Thread.sleep(50);
		}
		if ((hostMessages + printed.toString()).indexOf(report) < 0) {
			fail("not reported: " + report);
		}
	}

	private static class TeeStream extends java.io.OutputStream {
		private final PrintStream out;

		TeeStream(PrintStream out) {
			this.out = out;
		}

		public synchronized void write(int b) {
			printed.write(b);
			out.write(b);
		}
	}
}
