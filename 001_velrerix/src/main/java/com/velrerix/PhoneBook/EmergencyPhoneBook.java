package com.velrerix.PhoneBook;

import javax.microedition.midlet.MIDlet;

/**
 * The main MIDlet class of the application.
 */
public class EmergencyPhoneBook extends MIDlet {

	/** Application controller */
	private AppController controller;

	/** Last application pause flag */
	public boolean wasPaused = false;

	/**
	 * Method called by the AMS on the beginning of the execution of this midlet.
	 */
	public void startApp() {
		try {
			if (controller == null) {
				controller = new AppController(this);
			}
			controller.setPaused(false);
			// The sound plays again only after a real pause and only in the splash states or state
			// 4.
			if (wasPaused && ((AppController.state >= AppController.SPLASH_INIT && AppController.state <= AppController.TIMEOUT)
					|| AppController.state == AppController.SHOW_SPLASH || AppController.state == 4)) {
				AppController.settings.playIfSoundEnabled();
			}
		} catch (Exception ex) {
			// Any failure while starting ends the MIDlet instead of leaving it half built.
			exit();
		}
	}

	/**
	 * Method called by the AMS on the begin of the pause of this midlet.
	 */
	public void pauseApp() {
		try {
			if (AppController.settings.player != null) {
				// wasPaused is set only when a player existed, so startApp() plays the sound only
				// if it was running.
				wasPaused = true;
				AppController.settings.player.close();
			}
		} catch (Exception e) {
		}
		AppController.settings.player = null;

		if (controller != null) {
			controller.setPaused(true);
		}
	}

	/**
	 * Execute tasks on shutting down the MIDlet.
	 *
	 * @param unconditional flag for unconditional destruction
	 */
	public void destroyApp(boolean unconditional) {
		try {
			controller.setPaused(false);
			// Setting INIT ends the run loop in ContactsThread; join() then waits for that thread
			// to finish.
			AppController.changeState(AppController.INIT, AppController.state);
			if (controller.thread != null) {
				controller.thread.join();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Exit this midlet.
	 */
	public void exit() {
		destroyApp(false);
		notifyDestroyed();
	}

	/**
	 *
	 *Dials the selected number.
	 */
	public void dialNumber(String number){
		try {
			 platformRequest("tel:"+number);
		}catch(Exception e){
			// A failed dial request is reported as result -26 rather than thrown.
			AppController.scheduler.setResult(-26);
		}

	}
}
