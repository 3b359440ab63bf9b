package com.velrerix.PhoneBook;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.siemens.mp.lcdui.XList;

/**
 * The entry screen: shows the application logo, then hands over to the country list.
 */
public class ContactListScreen extends Canvas implements Runnable {

	/** How long the logo is shown, in milliseconds. */
	private static final long DELAY = 2000;

	private final EmergencyPhoneBook midlet;

	private Image logo;

	public ContactListScreen(Display display, XList list, EmergencyPhoneBook midlet) {
		this.midlet = midlet;
		try {
			logo = Image.createImage("/res/Application-logo-icon4.png");
		} catch (Exception e) {
		}
		new Thread(this).start();
	}

	protected void paint(Graphics g) {
		g.setColor(0x00FFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (logo != null) {
			g.drawImage(logo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public void run() {
		try {
			Thread.sleep(DELAY);
		} catch (InterruptedException e) {
		}
		EmergencyPhoneBook.changeState(midlet, 1);
	}
}
