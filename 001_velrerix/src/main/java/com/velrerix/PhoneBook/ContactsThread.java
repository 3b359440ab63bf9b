/*
 * Runs one background thread, created and started only once, that polls the shared static
 * AppController.state and performs the work tied to each state it recognizes, acting on
 * AppController.contactList, AppController.mainForm and the settings. Each handled state is
 * guarded by transitionTo(BLOCKED), and every handled case ends with complete(), apart from the
 * two paths that report a problem (the startup readiness check and a rejected group add). Polling
 * stops once the state drops to INIT or below. Any exception during a step is caught inside the
 * loop and also ends with complete().
 */
package com.velrerix.PhoneBook;

import com.velrerix.framework.StateThread;
import com.velrerix.framework.utils.TextLoader;

public class ContactsThread extends StateThread {
	private AppController app = null;
	/**
	 * Lazily created by getInstance, so every caller shares this one polling thread.
	 */
	private static ContactsThread instance;
	/** State flag. */
	public static byte stateFlag = 0;

	/**
	 * The thread starts right away, so run() begins polling as soon as getInstance first builds
	 * the instance.
	 */
	private ContactsThread(final AppController app) {

		this.app = app;
		start();
	}

	/**
	 * Synchronized so that two first calls made at the same moment cannot create and start two
	 * polling threads. After the first call, the controller argument is ignored.
	 */
	public static synchronized ContactsThread getInstance(final AppController controller) {
		if (instance == null) {
			instance = new ContactsThread(controller);
		}
		return instance;
	}

	/**
	 *
	 * Start the phone book.
	 */
	private void startContactsList() {

		// A failure here is swallowed, and isReady() below decides whether startup goes on.
		try {
			TextLoader.getInstance().loadTexts(this);
		} catch (Exception e) {
			//if fails we have nothing to do
		}

		// When not ready, this stops before initializing the controller, loading settings or
		// building the list.
		if (isReady() == false) {
			return;
		}

		// The controller is initialized and the settings loaded before the list is filled from the
		// store.
		app.init(this);
		app.getSettings().load(this);

		app.getContactList().refresh();

		this.complete();
	}

	/**
	 * Polls the application state and runs the work that belongs to it.
	 */
	public void run() {

		while (AppController.state > AppController.INIT) {
			try {

				// Waits 100 ms between polls, then calls waitWhileIdle before the state is read.
				Thread.sleep(100L);
				waitWhileIdle();

				switch (AppController.state) {
					case AppController.SHOW_SPLASH:
					case AppController.SPLASH:
					case AppController.SPLASH_TIMER:
						// All three splash states share one startup path.
						if (transitionTo(BLOCKED)) {
							startContactsList();
						}
						break;

					case 21:
						if (transitionTo(BLOCKED)) {
							app.getSettings().save(this);
							complete();
						}
						break;

					case 52: {
						if (transitionTo(BLOCKED)) {
							// A new group is accepted only if its title matches no list row from
							// index 1 on, compared case-insensitively and trimmed, and
							// validateGroup passes. On rejection it reports -21 and focuses the
							// title field.
							if (!AppController.contactList.hasName(AppController.mainForm.titleField.getString()) && AppController.mainForm.validateGroup()) {
								AppController.mainForm.persistGroup();
								AppController.contactList.append(
										AppController.mainForm.titleField.getString().trim(),
										AppController.icon2);
								AppController.mainForm.titleField.setString("");

								complete();
							} else if (isReady()) {
								setResult(-21);
								AppController.mainForm.display
										.setCurrentItem(AppController.mainForm.titleField);
							}
						}
						break;
					}
					case 83: {
						if (transitionTo(BLOCKED)) {
							AppController.mainForm.addNewEntryRow();
							complete();
						}
						break;
					}
					case 97:
						if (transitionTo(BLOCKED)) {
							// hasDuplicate ignores a match equal to the selected row's own name,
							// so keeping the current name is allowed. The row text is replaced
							// only when the title is not empty.
							if (AppController.contactList.hasDuplicate(AppController.mainForm.titleField.getString())) {
								setResult(-21);
								AppController.mainForm.display.setCurrentItem(AppController.mainForm.titleField);
							} else {
								AppController.mainForm.saveEditedGroup(AppController.contactList.getString(AppController.contactList.getSelectedIndex()));
								if (!(AppController.mainForm.titleField.getString()).equals("") && isReady()) {
									AppController.contactList.set(AppController.contactList.getSelectedIndex(), AppController.mainForm.titleField.getString().trim(), AppController.icon2);
								}
								AppController.contactList.setSelectedIndex(AppController.contactList.getSelectedIndex(), true);
								complete();
							}
						}
						break;
					case 94:
						if (transitionTo(BLOCKED)) {
							AppController.mainForm.appendEditorRowEntry();
							complete();
						}
						break;
					case 105: {
						if (transitionTo(BLOCKED)) {
							AppController.mainForm.removeItemFromGroup(AppController.contactList.getString(AppController.contactList.getSelectedIndex()));
							complete();
						}
						break;
					}
					case 106: {
						if (transitionTo(BLOCKED)) {
							AppController.mainForm.deleteAll();
							AppController.mainForm.showGroup(AppController.contactList.getString(AppController.contactList.getSelectedIndex()));
							complete();
						}
						break;
					}
					case 27:
						if (transitionTo(BLOCKED)) {
							// currentRecordId skips list row 0, the "<...>" entry, by reading
							// labels at selectedIndex - 1. It parses the digits before '#' and
							// subtracts one. For example, row 3 reads labels[2], and "7#?x" gives
							// 6.
							AppController.mainForm.saveNewEntry(AppController.contactList.currentRecordId());
							complete();
						}
						break;

					case 35:
						if (transitionTo(BLOCKED)) {
							AppController.mainForm.saveEditedEntry(AppController.contactList.currentRecordId());
							complete();
						}
						break;

					case 30:
						if (transitionTo(BLOCKED)) {
							AppController.mainForm.updateSelectedIndex();
							// The selection is updated before the entry is deleted by record id.
							AppController.mainForm.deleteEntry(AppController.contactList.currentRecordId());
							complete();
						}
						break;

					case 24:
						if (transitionTo(BLOCKED)) {
							AppController.mainForm.showEntryDetail(AppController.contactList.currentRecordId(), AppController.contactList.getString(AppController.contactList.getSelectedIndex()));
							complete();
						}
						break;

					case AppController.ADD_GROUP_ROW_APPEND:
						if (transitionTo(BLOCKED)) {
							AppController.mainForm.appendEditorRow();

							complete();
						}
						break;

					case 90:
						if (transitionTo(BLOCKED)) {
							AppController.mainForm.showGroupForEdit(AppController.contactList.getString(AppController.contactList.getSelectedIndex()));
							complete();
						}
						break;

					case 112: {
						if (transitionTo(BLOCKED)) {
							AppController.mainForm.compactAndSaveGroup();
							AppController.contactList.append(
									AppController.mainForm.titleField.getString().trim(),
									AppController.icon2);
							AppController.mainForm.titleField.setString("");
							AppController.mainForm.deleteAll();

							complete();
						}
						break;
					}
					case 104: {
						if (transitionTo(BLOCKED)) {
							AppController.contactList.deleteSelected();
							complete();

						}
						break;
					}
					case 111: {
						if (transitionTo(BLOCKED)) {
							AppController.contactList.deleteSelected();
							complete();
						}
						break;
					}
					case 114:
						if (transitionTo(BLOCKED)) {
							// The SMS is sent only for a valid number, but the step completes
							// either way.
							if (AppController.mainForm.isSmsNumberValid()) {
								AppController.mainForm.sendSms();
							}
							complete();
						}
						break;

					case 144:
						if (transitionTo(BLOCKED)) {
							if (AppController.mainForm.isSmsNumberValid()) {
								AppController.mainForm.sendSms();
							}
							complete();
						}
						break;

					case 119:
						if (transitionTo(BLOCKED)) {
							// dialNumber places a "tel:" request. If it fails, it reports -26
							// through AppController.scheduler.
							AppController.midlet.dialNumber(AppController.mainForm.getFocusedValue());
							complete();
						}
						break;

					case 128:
						if (transitionTo(BLOCKED)) {
							AppController.midlet.dialNumber(AppController.mainForm.getSelectedItemText());
							complete();
						}
						break;

					case 164:
						if (transitionTo(BLOCKED)) {
							AppController.mainForm.showMatchingEntry(AppController.contactList.getString(AppController.contactList.getSelectedIndex()).trim(), AppController.mainForm.selectedItem.getLabel().trim().toLowerCase());
							complete();
						}
						break;
					case AppController.ADD_GROUP_ROW_OPEN:
						if (transitionTo(BLOCKED)) {
							AppController.mainForm.openGroup(AppController.contactList.getString(AppController.contactList.getSelectedIndex()).trim());
							complete();
						}
						break;
					case 159:
						if (transitionTo(BLOCKED)) {
							// The prefix is lowercased here because findByPrefix compares it
							// against lowercased row text. An empty prefix reports -19, and no
							// match reports -27. The selection moves only when isReady() still
							// holds.
							AppController.contactList.findByPrefix(AppController.mainForm.searchField.getString().trim().toLowerCase());
							if (isReady()) {
								AppController.contactList.setSelectedIndex(AppController.contactList.matchIndex, true);
							}
							complete();
						}
						break;

					default:
						//do nothing
						break;
				}
			} catch (Exception e) {
				// a failed step ends here, so that the controller moves on and the next states are still run
				complete();
			}
		}
	}
}
