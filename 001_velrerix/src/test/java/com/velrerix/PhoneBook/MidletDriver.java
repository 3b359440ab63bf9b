package com.velrerix.PhoneBook;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet as MicroEmulator starts it and plays the user's part: it hands a screen's own
 * commands to the screen's listener, as the device does.
 */
class MidletDriver {

	/** Starts the suite in this JVM (once a JVM: the MIDlet's threads are singletons) and waits for the list. */
	static void start() throws Exception {
		if (AppController.state != -9999) {
			return;
		}
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--impl", "com.velrerix.stubs.sms.SmsNetwork",
				"--propertiesjad", "target/EmergencyPhoneBook.jad", "com.velrerix.PhoneBook.EmergencyPhoneBook"});
		waitFor(8);
	}

	static void waitFor(int state) throws InterruptedException {
		for (int i = 0; i < 300 && AppController.state != state; i++) {
			Thread.sleep(50);
		}
		if (AppController.state != state) {
			fail("state " + AppController.state + " where " + state + " was awaited");
		}
	}

	/** The command labelled so among those the displayable shows. */
	static Command command(Displayable screen, String label) throws Exception {
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		return find((Vector) commands.invoke(screen), label);
	}

	static Command command(Item item, String label) throws Exception {
		Field commands = Item.class.getDeclaredField("commands");
		commands.setAccessible(true);
		return find((Vector) commands.get(item), label);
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
}
