package com.velrerix.PhoneBook;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import com.velrerix.framework.Settings;
import com.velrerix.framework.utils.TextLoader;

/**
 * Create list which shows General and user defined groups
 *
 */
public class ContactListScreen extends List implements CommandListener {

	/** Application controller.*/
	private AppController controller = null;

	/** Display property of the midlet which is this application uses for draw */
	private Display display;

	/** Application state dispatcher */
	private ContactsThread dispatcher;

	/** Index of matching record */
	public int matchIndex;

	/** CmdOpen object */
	private static Command cmdOpen;

	/** CmdHelp object */
	private static Command cmdHelp;

	/** CmdSetDefault object */
	private static Command cmdSetDefault;

	/** CmdAbout object */
	private static Command cmdAbout;

	/** CmdBack object */
	private static Command cmdBack;

	/** CmdEdit object */
	private static Command cmdEdit;

	/** CmdDelete object */
	private static Command cmdDelete;

	/** CmdSettings object */
	private static Command cmdSettings;

	/** CmdSearch object */
	private static Command cmdSearch;

	/** CmdOk object  */
	private static Command cmdOk;

	/** CmdExit object */
	private static Command cmdExit;

	/** Framework settings */
	private Settings settings;

	/** Object for drawing its options */
	private Graphics graphics;

	/** Default icon */
	Image icon;

	/** Selected record index */
	public int selectedContact;

	/** Object for dialin option */
	List subMenu;

	/** Application store*/
	private static ContactStore store;

	/** Menu options */
	protected static final String options[] = {TextLoader.getText(141),
			TextLoader.getText(142)};

	/**
	 * Create new Phone Book contact list.
	 *
	 * @param controller application controller.
	 */
	public ContactListScreen(final AppController controller) {

		// Row 0 of this IMPLICIT list is the "add" placeholder appended in refresh(), so labels
		// start at row 1.
		super(TextLoader.getText(0), List.IMPLICIT);
		this.controller = controller;
		this.display = controller.getDisplay();
		this.dispatcher = controller.getScheduler();
		this.settings = controller.getSettings();
		this.store = controller.getStore();

		setCommandListener(this);

		subMenu = new List(TextLoader.getText(140), List.MULTIPLE, options, null);

		cmdOpen = new Command(TextLoader.getText(48), Command.SCREEN, 1);
		cmdSetDefault = new Command(TextLoader.getText(1), Command.SCREEN, 4);
		cmdSearch = new Command(TextLoader.getText(171), Command.SCREEN, 2);
		cmdOk = new Command(TextLoader.getText(5), Command.BACK, 2);
		cmdEdit = new Command(TextLoader.getText(11), Command.SCREEN, 3);
		cmdDelete = new Command(TextLoader.getText(13), Command.SCREEN, 5);
		cmdHelp = new Command(TextLoader.getText(4), Command.SCREEN, 7);
		cmdSettings = new Command(TextLoader.getText(140), Command.SCREEN, 6);
		cmdAbout = new Command(TextLoader.getText(2), Command.SCREEN, 8);
		cmdBack = new Command(TextLoader.getText(3), Command.EXIT, 9);
		cmdExit = new Command(TextLoader.getText(3), Command.SCREEN, 10);

	}

	/**
	 * Create contact list.
	 */
	public void refresh() {
		String[] countries = null;

		// The store is loaded before the index and labels are read, because refresh() takes both
		// from it.
		store.loadResources();

		selectedContact = store.loadIndex();

		int countEntries = ContactStore.labels.size();

		// Row 0 is always this placeholder, which is why the loops below and currentRecordId()
		// shift indexes by one.
		append("<" + TextLoader.getText(164) + ">", null);

		for (int i = 0; i < countEntries; i++) {
			try {
				icon = Image.createImage(19, 19);
				graphics = icon.getGraphics();
			} catch (Exception e) {
				//if fails do nothing
			}

			// Entries look like "<index>#?<label>"; the index selects the row of the flag strip
			String rawStr = ContactStore.labels.elementAt(i).toString();
			// For the entry "3#?Police", indexStr is "3" and label is "Police"; the "+ 2" skips
			// the '#' and the one character after it.
			String indexStr = rawStr.substring(0, rawStr.indexOf("#"));
			int index = (Integer.parseInt(indexStr));
			String label = rawStr.substring(rawStr.indexOf("#") + 2);

			// The strip holds 19-pixel rows stacked top to bottom, so shifting it up by (index -
			// 1) * 19 puts that row in the 19x19 icon: index 3 gives y = -38.
			graphics.drawImage(AppController.flagColumn, 0, -((index - 1) * 19), Graphics.LEFT | Graphics.TOP);

			append(label, icon);
		}

		countries = ContactStore.getCountryNames();

		// Countries are appended in reverse order, after all labels.
		for (int i = countries.length - 1; i >= 0; i--) {
			append(countries[i], AppController.icon2);
		}

		// A stored index past the end of the list, for example after deletions, falls back to the
		// last row.
		if ((selectedContact <= size() - 1)) {
			setSelectedIndex(selectedContact, true);
		} else {
			setSelectedIndex(size() - 1, true);
		}
	}

	/**
	 * Show contact list.
	 */
	public void show() {

		addCommand(cmdOpen);
		addCommand(cmdHelp);
		addCommand(cmdSetDefault);
		addCommand(cmdSearch);
		addCommand(cmdEdit);
		addCommand(cmdDelete);
		addCommand(cmdAbout);
		addCommand(cmdSettings);
		addCommand(cmdBack);
		addCommand(cmdExit);

		setTitle(TextLoader.getText(0));
		display.setCurrent(this);

		AppController.changeState((short) 8, (short) 7);
	}

	/**
	 * Check if selected name is unique.
	 *
	 * @param name the name to check
	 * @return boolean result.
	 */
	public boolean hasName(final String name) {
		int size = size();
		// Starts at 1 so the placeholder row never counts as a match; the comparison ignores case
		// and surrounding spaces.
		for (int index = 1; index < size; index++) {
			if (getString(index).trim().toLowerCase().equals(name.trim().toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Check if the name is used by a record other than the selected one.
	 *
	 * @param name the name to check
	 * @return boolean result.
	 */
	public boolean hasDuplicate(final String name) {
		int size = size();
		for (int index = 1; index < size; index++) {
			if (getString(index).trim().toLowerCase().equals(name.trim().toLowerCase())) {
				// A match that equals the selected row's own text is not a duplicate, so saving a
				// group under its unchanged name passes.
				if (!getString(index).trim().toLowerCase().equals(getString(getSelectedIndex()).trim().toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Delete selected record.
	 */
	public void deleteSelected() {
		// The store is told the name before the row is removed, while the selected index still
		// points at it.
		store.deleteCountry(getString(getSelectedIndex()));
		delete(getSelectedIndex());
		setSelectedIndex(getSelectedIndex(), true);
		display.setCurrent(this);
	}

	/**
	 * Get the current record id.
	 *
	 * @return record id.
	 */
	public int currentRecordId() {
		// List row i maps to labels element i - 1 because of the placeholder; the stored index is
		// 1-based, so "3#?..." returns 2.
		String rawStr = ContactStore.labels.elementAt(getSelectedIndex() - 1).toString();
		String indexStr = rawStr.substring(0, rawStr.indexOf("#"));
		selectedContact = (Integer.parseInt(indexStr));
		selectedContact--;
		return selectedContact;
	}

	/**
	 * Find record by given prefix.
	 *
	 * @param prefix The prefix to search.
	 */
	public void findByPrefix(final String prefix) {
		int index = 0;

		boolean ok = false;
		// A blank prefix sets result -19 and leaves matchIndex as it was.
		if (prefix.trim().equals("")) {
			ok = true;
		}
		if (!ok) {
			for (index = 1; index < size(); index++) {
				// The prefix must already be lower case, because only the row text is lowercased
				// here.
				if (getString(index).trim().toLowerCase().startsWith(prefix)) {
					matchIndex = index;
					break; // already found... nothing else needs be done
				}
				// Result -27 is set only when the last row is reached without a match; matchIndex
				// then keeps its earlier value.
				if (index >= size() - 1) {
					dispatcher.setResult(-27);
				}
			}
		} else {
			dispatcher.setResult(-19);
		}
	}

	/**
	 * Listen for all commands which are issued to this visual component.
	 *
	 * @param command the issed command.
	 * @param current the current displayable.
	 */
	public void commandAction(final Command command, final Displayable current) {

		try {

			// Commands are ignored once the state has dropped to INIT or below.
			if (AppController.state <= AppController.INIT) {
				return;
			}

			// Rows 1 to 89 and rows above 89 lead to different states; row 0 is the add
			// placeholder.
			switch (AppController.state) {
				case 8:
					if (command == List.SELECT_COMMAND) {
						if (getSelectedIndex() > 0 && getSelectedIndex() <= 89) {

							AppController.mainForm.deleteAll();
							AppController.changeState((short) 23, (short) 8);
						} else if (getSelectedIndex() == 0) {
							if (command == cmdOpen || command == cmdSetDefault || command == cmdEdit || command == cmdDelete) {
								AppController.changeState((short) 168, (short) 8);
							} else {
								// No new entry may be added once 25 countries are stored.
								if (store.countCountries() >= 25) {
									AppController.changeState((short) 152, (short) 8);
								} else {
									AppController.mainForm.deleteAll();
									AppController.changeState((short) 45, (short) 8);
								}
							}
						} else if (getSelectedIndex() > 89 && getSelectedIndex() > 0) {
							AppController.mainForm.deleteAll();
							AppController.changeState((short) 60, (short) 8);
						}

					} else if (command == cmdOpen) {
						if ((getSelectedIndex() > 0 && getSelectedIndex() <= 89)) {
							AppController.mainForm.deleteAll();
							AppController.changeState((short) 23, (short) 8);
						} else if ((getSelectedIndex() > 89 && getSelectedIndex() > 0)) {
							AppController.mainForm.deleteAll();
							AppController.changeState((short) 60, (short) 8);
						}
					} else if (command == cmdDelete) {
						if ((getSelectedIndex() <= 89) && (getSelectedIndex() > 0)) {
							AppController.changeState((short) 167, (short) 8);
						} else if (getSelectedIndex() == 0) {
							AppController.changeState((short) 168, (short) 8);
						} else {
							AppController.changeState((short) 101, (short) 8);
						}
					} else if (command == cmdEdit) {
						if ((getSelectedIndex() <= 89) && (getSelectedIndex() > 0)) {
							AppController.changeState((short) 166, (short) 8);
						} else if (getSelectedIndex() == 0) {
							AppController.changeState((short) 168, (short) 8);
						} else {
							System.out.println("1");
							AppController.mainForm.deleteAll();
							AppController.changeState((short) 89, (short) 8);
						}
					} else if (command == cmdSetDefault) {
						if (getSelectedIndex() > 0) {
							AppController.changeState((short) 44, (short) 8);
						} else {
							AppController.changeState((short) 168, (short) 8);
						}
					} else if (command == cmdSearch) {
						AppController.changeState(AppController.SEARCH, (short) 8);
					} else if (command == cmdHelp) {
						AppController.mainForm.deleteAll();
						AppController.changeState((short) 12, (short) 8);

					} else if (command == cmdAbout) {
						AppController.mainForm.deleteAll();
						AppController.changeState((short) 14, (short) 8);
					}  else if (command == cmdBack) {
						AppController.changeState((short) 18, (short) 8);
					} else if (command == cmdExit) {
						AppController.changeState((short) 18, (short) 8);
					} else if (command == cmdSettings) {
						AppController.mainForm.deleteAll();
						AppController.changeState((short) 10, (short) 8);
					}

					break;
				case 11:
					if (command == cmdOk) {
						AppController.changeState(AppController.SETTINGS, (short) 11);
					}
					break;
			}
		} catch (Exception e) {
			//if fails do nothing
		}
	}
}
