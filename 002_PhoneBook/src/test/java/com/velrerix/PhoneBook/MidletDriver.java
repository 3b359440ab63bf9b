package com.velrerix.PhoneBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import com.siemens.mp.lcdui.Form;
import com.siemens.mp.lcdui.XList;

/**
 * Starts the Siemens MIDlet as MicroEmulator starts it and plays the user's part: it hands a
 * screen's own commands to the MIDlet, as the device does.
 */
public abstract class MidletDriver {

	/** What MicroEmulator reported (platformRequest) and what was printed (the SMS stand-in). */
	static final StringBuffer reports = new StringBuffer();

	/**
	 * Null until the first start. It is then set from the list's command listener and reused by
	 * every test in this JVM.
	 */
	static EmergencyPhoneBook midlet;

	@Before
	public void startAtTheList() throws Exception {
		if (midlet == null) {
			System.setOut(new PrintStream(new java.io.OutputStream() {
				// This initializer runs before setOut, so it keeps the original console and every
				// byte still reaches it.
				private final PrintStream out = System.out;

				public synchronized void write(int b) {
					// Each byte becomes one char, so only single-byte output is reported
					// unchanged.
					reports.append((char) b);
					out.write(b);
				}
			}, true));
			Message.addListener(new MessageListener() {
				public void showMessage(int level, String title, String text, Throwable throwable) {
					reports.append(text).append('\n');
				}
			});
			Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--impl", "com.velrerix.stubs.sms.SmsNetwork",
					"--propertiesjad", "target/EmergencyPhoneBook.jad", "com.velrerix.PhoneBook.EmergencyPhoneBook"});
			// Waits up to 5 s for the list. The loop ends either way, and awaitScreen below does
			// the checking.
			for (int i = 0; i < 100 && Display.getDisplay(midletOf()).getCurrent() != list(); i++) {
				Thread.sleep(50);
			}
		}
		awaitScreen(1);
	}

	private static EmergencyPhoneBook midletOf() throws Exception {
		// display stays null until the MIDlet has started; the MIDlet itself is the list's command
		// listener.
		for (int i = 0; i < 100 && field("display") == null; i++) {
			Thread.sleep(50);
		}
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		listener.setAccessible(true);
		return midlet = (EmergencyPhoneBook) listener.invoke(list());
	}

	/** A private static field of the MIDlet. */
	static Object field(String name) throws Exception {
		Field field = EmergencyPhoneBook.class.getDeclaredField(name);
		field.setAccessible(true);
		// The target is null, so this works only for static fields.
		return field.get(null);
	}

	static XList list() throws Exception {
		return (XList) field("contactList");
	}

	static Form form() throws Exception {
		return (Form) field("detailForm");
	}

	/** The alert of that name, once it shows that text. */
	static Alert alert(String name, int text) throws Exception {
		Alert alert = alert(name);
		// The alert object exists before its text is set, so the text is polled for up to 2 s.
		for (int i = 0; i < 40 && !text(text).equals(alert.getString()); i++) {
			Thread.sleep(50);
		}
		assertEquals(text(text), alert.getString());
		return alert;
	}

	static Alert alert(String name) throws Exception {
		Field field = EmergencyPhoneBook.class.getDeclaredField(name);
		field.setAccessible(true);
		// The alerts are instance fields, so they are read from the running midlet.
		return (Alert) field.get(midlet);
	}

	static String text(int index) {
		return Language.getString(index);
	}

	static void awaitScreen(int screenState) throws Exception {
		// screenState is a static Byte; this waits up to 5 s for the wanted value.
		for (int i = 0; i < 100 && ((Byte) field("screenState")).byteValue() != screenState; i++) {
			Thread.sleep(50);
		}
		assertEquals(screenState, ((Byte) field("screenState")).byteValue());
	}

	/** Selects a row of the list and presses its select key, or the command of that label. */
	static void onRow(int row, String label) throws Exception {
		list().setSelectedIndex(row, true);
		// Every command goes to the MIDlet's own commandAction, whether it comes from the list, a
		// screen or an item.
		midlet.commandAction(label == null ? List.SELECT_COMMAND : command(commandsOf(list()), label), list());
	}

	/** Presses the command of that label on the screen. */
	static void press(Displayable screen, String label) throws Exception {
		midlet.commandAction(command(commandsOf(screen), label), screen);
	}

	/** Presses the item command of that label on the item. */
	static void press(Item item, String label) throws Exception {
		Field commands = Item.class.getDeclaredField("commands");
		commands.setAccessible(true);
		midlet.commandAction(command((Vector) commands.get(item), label), item);
	}

	static void fill(String name, String number) throws Exception {
		((TextField) form().get(0)).setString(name);
		((TextField) form().get(1)).setString(number);
	}

	private static Vector commandsOf(Displayable screen) throws Exception {
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		return (Vector) commands.invoke(screen);
	}

	private static Command command(Vector commands, String label) {
		for (int i = 0; i < commands.size(); i++) {
			Command command = (Command) commands.elementAt(i);
			// Labels compare exactly, so "" selects the command labelled with the empty string.
			if (command.getLabel().equals(label)) {
				return command;
			}
		}
		throw new AssertionError("no command " + label + " in " + commands);
	}

	/** Waits until MicroEmulator or the stand-in reports the text. */
	static void awaitReport(String report) throws InterruptedException {
		// reports is a StringBuffer, so appends from the MIDlet's threads do not interleave with
		// this search.
		for (int i = 0; i < 100 && reports.indexOf(report) < 0; i++) {
			Thread.sleep(50);
		}
		if (reports.indexOf(report) < 0) {
			fail("not reported: " + report);
		}
	}
}
