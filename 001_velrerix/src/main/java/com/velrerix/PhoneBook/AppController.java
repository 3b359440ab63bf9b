/*
 * Drives the phone-book MIDlet as a polling state machine on its own thread. The constructor
 * creates the splash canvas, the contact scheduler and the contact store, puts the machine into
 * SPLASH_INIT and starts run(), which executes the case for the current static state every
 * sleepTime milliseconds. Cases show screens and alerts or hand work to the scheduler:
 * moveIfCurrent asks it to begin, dispatch reads its outcome and picks the next state, and failure
 * codes from StateThread.getResult() become info alerts. Every transition made here goes through
 * changeState, a synchronized compare-and-set on state that also restarts the timer behind
 * elapsedTime. init() builds settings, images and screens, and reports failure through the
 * StateThread passed to it.
 */
package com.velrerix.PhoneBook;

import com.velrerix.framework.Settings;
import com.velrerix.framework.StateThread;
import com.velrerix.framework.utils.TextLoader;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public class AppController implements Runnable{

	/**
	 * Values of mode; case 97 uses mode to decide whether a finished task returns to state 7 or to
	 * state 60.
	 */
	public static final short IDLE = 0;
	public static final short PRINCIPAL = 1;

	/**
	 * The run loop continues only while state is above INIT, so any state of INIT or lower stops
	 * it; ERROR (-3) is above INIT and does not stop it.
	 */
	public static final short INIT = -99;
	public static final short ERROR = -3;

	public static final short SHOW_SPLASH = 3;

// SPLASH TRANSITOR
	public static final short SPLASH_INIT 		= 131;
	/**
	 * run() handles SPLASH_INIT and each of these states with one SplashCanvas method and makes no
	 * state change for them itself.
	 */
	public static final short SPLASH 			= 132;
	public static final short SPLASH_TIMER 		= 133;
	public static final short SPLASH_TIMEOUT	= 134;
	public static final short TIMEOUT 			= 135;

//ADD A ROW TO A GROUP
	public static final short ADD_GROUP_ROW 		= 170;
	/**
	 * The group-row chain runs 170, then 171, then 172, then 173. Each even step begins a
	 * scheduler task and each odd step waits for its outcome, ending in 174 on success or 176 on
	 * cancellation.
	 */
	public static final short ADD_GROUP_ROW_OPEN 	= 171;
	public static final short ADD_GROUP_ROW_APPEND	= 173;

	//SETTINGS
	public static final short SETTINGS 			= 20;

	//GESTION AGENDA PERSONAL
	public static final short ADD_NEW_ENTRY 			= 25;
	public static final short EDIT_SELECTED_ENTRY 		= 33;

// HELP
	public static final short SHOW_HELP = 153;

// SEARCH
	public static final short SEARCH = 155;
	/**
	 * SEARCH shows the search screen and moves to GOTO_SEARCH, which shows mainForm and moves to
	 * SHOW_OPTIONS. State 160 also returns here after a search result.
	 */
	public static final short GOTO_SEARCH = 156;
	public static final short SHOW_OPTIONS = 157;

// SEARCH HELP
	public static final short SEARCH_HELP = 161;


	public static EmergencyPhoneBook midlet;
	public Thread thread = null;
	private static Display display;
	private static ContactStore store;
	/**
	 * While true, run() only sleeps and skips the switch, so no state advances and no screen call
	 * repeats until it is cleared.
	 */
	private boolean paused = false;
	public static Image flagColumn,  icon1, icon2;
	public static ContactListScreen  contactList;
	public static PhoneBookScreen  mainForm;
	public static MessageAlert dialogs;
	public static SplashCanvas screenLoader;
	private TextLoader resources;
	/**
	 * Static so that the static helpers moveIfCurrent and dispatch can reach it without an
	 * instance.
	 */
	public static ContactsThread scheduler = null;
	public static Settings settings;
	/**
	 * Time in milliseconds of the last successful changeState or resetTimer call; elapsedTime
	 * measures from here.
	 */
	private static long startTime;
	/**
	 * -9999 is below INIT, so run() would exit at once; the constructor moves state to SPLASH_INIT
	 * before it starts the thread.
	 */
	public static short state = -9999;
	public static short mode = IDLE;
	public static short phase = 0;
	/**
	 * Milliseconds slept after each pass of run() and on each paused pass, so it sets how often
	 * the machine polls the scheduler.
	 */
	public static int sleepTime = 100;


	public AppController(EmergencyPhoneBook midlet) throws Exception {
		this.midlet = midlet;
		display = Display.getDisplay(midlet);
		screenLoader = new SplashCanvas(this);
		// Passing the current state as the expected one makes this compare-and-set succeed,
		// lifting state from -9999 to SPLASH_INIT before the loop first tests it.
		changeState(SPLASH_INIT, state );   
		scheduler = ContactsThread.getInstance(this);
		screenLoader.scheduler = scheduler;
		store = new ContactStore();
		// scheduler and store are assigned before start(), so run() and the static helpers already
		// see them set on the new thread.
		thread = new Thread(this);
		thread.start();



	}

	public void setPaused(boolean value) {
		paused = value;
	}

	/**
	 * Any exception skips the remaining steps and sets the given thread's result to ERROR instead
	 * of propagating. Screens built before the failure stay assigned.
	 */
	public void init(StateThread thisThread){

		try {
			settings = new Settings();
			resources  = TextLoader.getInstance();
			// Images are loaded as resources by absolute path. A missing file makes createImage
			// throw, which ends up in the ERROR branch.
			flagColumn = Image.createImage("/res/flag-column.png");
			icon1 = Image.createImage("/res/icon1.png");
			icon2 = Image.createImage("/res/icon2.png");
			contactList = new ContactListScreen(this);
			mainForm = new PhoneBookScreen(this);
			dialogs = new MessageAlert(this); 
			screenLoader.initCommands();
		} catch (Exception e) {
			thisThread.setResult(ERROR);
		}         



	}


	public Settings getSettings() {
		return settings;
	}

	public ContactsThread getScheduler() {
		return scheduler;
	}

	public Display getDisplay() {
		return display;
	}

	public EmergencyPhoneBook getMidlet() {
		return midlet;
	}

	public ContactListScreen getContactList() {
		return contactList;
	}

	public ContactStore getStore() {
		return store;
	}

	/**
	 * Each pass runs the case for the current state once and then sleeps. A case that does not
	 * change state runs again on the next pass, until the called code or another thread calls
	 * changeState. States with no case fall to default and simply wait. Any exception, including
	 * an interrupted sleep, is printed and ends run().
	 */
	public void run() {
		try {
			while (state > INIT ) {
				if (paused) {
					Thread.sleep(sleepTime);
					continue;
				}

			// State machine: each state runs its step and names the next one
			switch (state) {

			case SHOW_SPLASH:
				screenLoader.handleState();
				break;

			case 4:
				screenLoader.handleTimeout();
				break;

			case 5:
				dialogs.showRetry();
				break;

			case 7:
				contactList.show();
				break;

			// State 11 has no case here, so after the settings screen appears the loop idles in
			// default until another class changes state.
			case 10:
				mainForm.showSettings();
				changeState((short) 11, (short) 10);
				break;

			case 12:
				mainForm.showListHelp();
				break;

			case 14:
				mainForm.showAbout();
				break;

			case 18:
				dialogs.showDefaultConfirm();
				break;

			case SETTINGS:
				mainForm.saveSettings();
				break;

			// Finished-with-info returns to the contact list (7) and cancelled goes to 22. A plain
			// FINISHED is ignored and leaves state at 21.
			case 21:
				dispatch((short) 21, (short) 7, (short) 22, INIT);
				break;

			// State moves to 24 only if the scheduler accepts begin(); otherwise 23 is tried again
			// on the next pass.
			case 23:
				moveIfCurrent((short) 24, (short) 23);
				break;

			// Both other outcomes are disabled with INIT, so only FINISHED_SHOW_INFO leaves 24. It
			// leads to 65, which shows mainForm and moves to 138.
			case 24:
				dispatch((short) 24, (short) 65, INIT, INIT);
				break;

			case ADD_NEW_ENTRY:
				mainForm.showAddEntry();
				break;

			// Puts detailForm on screen and waits in 125, which has no case here.
			case 26:
				mainForm.display.setCurrent(PhoneBookScreen.detailForm);
				changeState((short) 125, (short) 26);
				break;

			// Finished goes back to 23, which begins the next task and then waits in 24. Cancelled
			// goes to 69, which reports the result code.
			case 27:
				dispatch((short) 27, (short) 23, (short) 69, INIT);
				break;

			case 28:
				dialogs.showConfirm(TextLoader.getText(13), TextLoader.getText(24), mainForm);
				break;

			case 30:
				dispatch((short) 30, (short) 23, (short) 169, INIT);
				break;

			case 32:
				dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(28), mainForm);
				break;

			case EDIT_SELECTED_ENTRY :
				mainForm.loadSelectedForEdit();
				mainForm.showEditEntry();
				break;

			case 34:
				display.setCurrent(PhoneBookScreen.detailForm);
				changeState((short) 151, (short) 34);
				break;

			case 35:
				dispatch((short) 35, (short) 23, (short) 137, INIT);
				break;

			case 36:
				dialogs.showConfirm(TextLoader.getText(16), TextLoader.getText(21), mainForm);
				break;

			case 38:
				mainForm.showEntrySummary(contactList.getString(contactList.getSelectedIndex()));
				break;

			case 39:
				display.setCurrent(PhoneBookScreen.smsTextBox);
				changeState((short) 139, (short) 39);
				break;

			case 40:
				mainForm.showSmsNumberEntry();
				changeState((short) 41, (short) 40);
				break;

			case 41:
				display.setCurrent(PhoneBookScreen.detailForm);
				changeState((short) 116, (short) 41);
				break;

			case 42:
				dialogs.showConfirm(TextLoader.getText(16), TextLoader.getText(21), mainForm);
				break;

			// The selected position is handed to the store before the confirmation. The message is
			// text 25 followed by that row's label, and the alert returns to the list.
			case 44: {
				int pos = contactList.getSelectedIndex();
				store.saveIndex(pos);
				dialogs.showInfo(TextLoader.getText(1), 
						TextLoader.getText(25) + contactList.getString(pos), contactList);
				break;
			}

			case 45:
				mainForm.showNewGroup();
				break;

			case 52:
				dispatch((short) 52, (short) 7, (short) 88, INIT);
				break;

			case 54:
				dialogs.showConfirm(TextLoader.getText(139), TextLoader.getText(158), mainForm);
				break;

			case 59:
				moveIfCurrent((short) 112, (short) 59);
				break;

			// Setting PRINCIPAL here makes a later pass through 97 route a finished task to 60
			// instead of the contact list.
			case 60:
				mode = PRINCIPAL;
				moveIfCurrent((short) 106, (short) 60);
				break;

			case 61:
				display.setCurrent(mainForm);
				changeState((short) 107, (short) 61);
				break;

			case 62:
				dialogs.showConfirm(TextLoader.getText(13), TextLoader.getText(24), mainForm);
				break;

			case 64:
				moveIfCurrent((short) 105, (short) 64);
				break;

			case 65:
				display.setCurrent(mainForm);
				changeState((short) 138, (short) 65);
				break;

			case 67:
				moveIfCurrent((short) 27, (short) 67);
				break;

			// Reads the code left in StateThread by the cancelled task and shows the matching info
			// alert over detailForm; an unlisted code shows nothing. Either way state returns to
			// 26, which redisplays detailForm. Example: result -15 shows text 46, then 26.
			case 69:
				if(StateThread.getResult() == -13){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(23), PhoneBookScreen.detailForm);
				}else if (StateThread.getResult() == -15){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(46), PhoneBookScreen.detailForm);
				}else if (StateThread.getResult() == -14){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(47), PhoneBookScreen.detailForm);
				}else if (StateThread.getResult() == -16){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(27), PhoneBookScreen.detailForm);
				}else if (StateThread.getResult() == -28){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(169), PhoneBookScreen.detailForm);
				}
				changeState((short) 26, (short) 69);
				break;

			case 70:
				// Focuses the first item of detailForm before the task is begun, so the form shows
				// it when control comes back.
				mainForm.display.setCurrentItem(PhoneBookScreen.detailForm.get(0));
		    	moveIfCurrent((short) 35, (short) 70);
				break;

			case 81:
				moveIfCurrent((short) 30, (short) 81);
				break;

			case 82:
				moveIfCurrent((short) 83, (short) 82);
				break;

			// Trace: finished goes to 85, which shows mainForm and waits in 86. Cancelled goes to
			// 84, which alerts on the code and then also goes to 85.
			case 83:
				dispatch((short) 83, (short) 85, (short) 84, INIT);
				break;

			case 84:
				if(StateThread.getResult() == -13){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(23), mainForm);
				}else if (StateThread.getResult() == -15){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(46), mainForm);
				}else if (StateThread.getResult() == -14){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(47), mainForm);
				}else if (StateThread.getResult() == -17){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(157), mainForm);
				}else if (StateThread.getResult() == -18){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(153), mainForm);
				}else if (StateThread.getResult() == -16){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(27), mainForm);
				}
				changeState((short) 85, (short) 84);
				break;

			case 85:
				display.setCurrent(mainForm);
				changeState((short) 86, (short) 85);
				break;

			case 87:
				moveIfCurrent((short) 52, (short) 87);
				break;

			// For -20 the first changeState moves to 54, so the later changeState(85, 88) finds
			// state no longer 88 and does nothing; the loop then shows the confirm in 54. Every
			// other code ends in 85.
			case 88:
				if(StateThread.getResult() == -15){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(46), mainForm);
				}else if (StateThread.getResult() == -14){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(47), mainForm);
				}else if (StateThread.getResult() == -16){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(27), mainForm);
				}else if (StateThread.getResult() == -21){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(152), mainForm);
				}else if (StateThread.getResult() == -19){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(150), mainForm);
				}else if (StateThread.getResult() == -13){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(23), mainForm);
				}else if (StateThread.getResult() == -28){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(169), mainForm);
				}else if (StateThread.getResult() == -20){
					changeState((short) 54, (short) 88);
				}
				changeState((short) 85, (short) 88);
				break;

			case 89:
				// IDLE makes a later pass through 97 route a finished task back to the contact
				// list.
				mode = IDLE;
				moveIfCurrent((short) 90, (short) 89);
				break;

			case 90:
				// A cancelled task re-enters 90 itself, which only restarts the timer and keeps
				// polling.
				dispatch((short) 90, (short) 91, (short) 90, INIT);
				break;

			case 91:
				// 92 has no case here, so the loop waits there for another class to move on.
				changeState((short) 92, (short) 91);
				break;

			case 93:
				moveIfCurrent((short) 94, (short) 93);
				break;

			case 94:
				dispatch((short) 94, (short) 91, (short) 95, INIT);
				break;

			case 95:
				if(StateThread.getResult() == -15){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(46), mainForm);
				}else if (StateThread.getResult() == -14){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(47), mainForm);
				}else if (StateThread.getResult() == -17){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(157), mainForm);
				}else if (StateThread.getResult() == -18){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(153), mainForm);
				}else if (StateThread.getResult() == -13){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(23), mainForm);
				}else if (StateThread.getResult() == -16){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(27), mainForm);
				}
				changeState((short) 91, (short) 95);
				break;

			case 96:
				moveIfCurrent((short) 97, (short) 96);
				break;

			case 97:
				// A mode other than IDLE or PRINCIPAL dispatches nothing, and state stays at 97.
				if(mode == IDLE){
					dispatch((short) 97, (short) 7, (short) 98, INIT);
					break;
				}
				if(mode == PRINCIPAL){
					dispatch((short) 97, (short) 60, (short) 98, INIT);
				}
				break;

			case 98:
				// The two chains test the same single result, so at most one alert appears before
				// the move to 91.
				if(StateThread.getResult() == -15){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(46), mainForm);
				}else if (StateThread.getResult() == -14){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(47), mainForm);
				}else if (StateThread.getResult() == -21){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(152), mainForm);
				}else if (StateThread.getResult() == -19){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(150), mainForm);
				}
				if(StateThread.getResult() == -13){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(23), mainForm);
				}else if (StateThread.getResult() == -16){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(27), mainForm);
				}else if (StateThread.getResult() == -28){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(169), mainForm);
				}
				changeState((short) 91, (short) 98);
				break;

			case 99:
				dialogs.showConfirm(TextLoader.getText(11),  TextLoader.getText(165),  mainForm );
				break;

			case 101:
				dialogs.showConfirm(TextLoader.getText(13), TextLoader.getText(155), mainForm);
				break;

			case 103:
				moveIfCurrent((short) 104, (short) 103);
				break;

			case 104:
				// From here through 112, each dispatch leaves only on FINISHED_SHOW_INFO; other
				// outcomes keep the state where it is.
				dispatch((short) 104, (short) 7, INIT, INIT);
				break;

			case 105:
				dispatch((short) 105, (short) 60, INIT, INIT);
				break;

			case 106:
				// 61 shows mainForm and then waits in 107.
				dispatch((short) 106, (short) 61, INIT, INIT);
				break;

			case 108:
				dialogs.showConfirm(TextLoader.getText(13), TextLoader.getText(155), mainForm);
				break;

			case 110:
				moveIfCurrent((short) 111, (short) 110);
				break;

			case 111:
				dispatch((short) 111, (short) 7, INIT, INIT);
				break;

			case 112:
				dispatch((short) 112, (short) 7, INIT, INIT);
				break;

			case 113:
				moveIfCurrent((short) 114, (short) 113);
				break;

			case 114:
				// Finished goes to 122, which shows text 36 and restarts the task at 23. Cancelled
				// goes to 115, which alerts on -22, -24 or -16 and then returns to 41.
				dispatch((short) 114, (short) 122, (short) 115, INIT);
				break;

			case 115:
				if(StateThread.getResult() == -22){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(41), PhoneBookScreen.detailForm);
				}else if (StateThread.getResult() == -24){
					dialogs.showInfo(TextLoader.getText(38), TextLoader.getText(37), PhoneBookScreen.detailForm);
				}else if (StateThread.getResult() == -16){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(27), PhoneBookScreen.detailForm);
				}
				changeState((short) 41, (short) 115);
				break;

			case 118:
				moveIfCurrent((short) 119, (short) 118);
				break;

			case 119:
				dispatch((short) 119, (short) 121, (short) 120, INIT);
				break;

			case 120:
				dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(33), mainForm);
				break;

			case 121:
				// Routes through 65 so mainForm is redisplayed before waiting in 138.
				changeState((short) 65, (short) 121);
				break;

			case 122:
				dialogs.showInfo(TextLoader.getText(38), TextLoader.getText(36), mainForm);
				changeState((short) 23, (short) 122);
				break;

			case 123:
				mainForm.showAddEntryHelp();
				break;

			case 127:
				moveIfCurrent((short) 128, (short) 127);
				break;

			case 128:
				dispatch((short) 128, (short) 129, (short) 130, INIT);
				break;

			case 129:
				changeState((short) 61, (short) 129);
				break;

			case 130:
				dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(33), mainForm);
				break;

			case SPLASH_INIT:
				screenLoader.showSplash();
				break;

			case SPLASH:
				screenLoader.advanceSplash();
				break;

			case SPLASH_TIMER:
				screenLoader.checkSplashState();
				break;

			case SPLASH_TIMEOUT:
				screenLoader.checkSplashTimeout();
				break;

			case TIMEOUT:
				screenLoader.checkTimeout();
				break;

			case 137:
				// Same code-to-alert mapping as 69, but it returns to 34, which shows detailForm
				// and waits in 151.
				if(StateThread.getResult() == -13){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(23), PhoneBookScreen.detailForm);
				}else if (StateThread.getResult() == -15){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(46), PhoneBookScreen.detailForm);
				}else if (StateThread.getResult() == -14){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(47), PhoneBookScreen.detailForm);
				}else if (StateThread.getResult() == -16){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(27), PhoneBookScreen.detailForm);
				}else if (StateThread.getResult() == -28){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(169), PhoneBookScreen.detailForm);
				}
				changeState((short) 34, (short) 137);
				break;

			case 140:
				mainForm.showGroupSummary(contactList.getString(contactList.getSelectedIndex()));
				break;

			case 141:
				display.setCurrent(PhoneBookScreen.smsTextBox);
				changeState((short) 150, (short) 141);
				break;

			case 143:
				moveIfCurrent((short) 144, (short) 143);
				break;

			case 144:
				dispatch((short) 144, (short) 145, (short) 146, INIT);
				break;

			// Moving to 60 sets mode to PRINCIPAL and begins the next task.
			case 145:
				dialogs.showInfo(TextLoader.getText(38), TextLoader.getText(36), mainForm);
				changeState((short) 60, (short) 145);
				break;

			case 146:
				if(StateThread.getResult() == -22){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(41), PhoneBookScreen.detailForm);
				}else if (StateThread.getResult() == -24){
					dialogs.showInfo(TextLoader.getText(38), TextLoader.getText(37), PhoneBookScreen.detailForm);
				}else if (StateThread.getResult() == -16){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(27), PhoneBookScreen.detailForm);
				}
				// 148 redisplays detailForm and waits in 149, which has no case here.
				changeState((short) 148, (short) 146);
				break;

			case 147:
				mainForm.showSmsNumberEntry();
				changeState((short) 148, (short) 147);
				break;

			case 148:
				display.setCurrent(PhoneBookScreen.detailForm);
				changeState((short) 149, (short) 148);
				break;

			case 152:
				dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(147), contactList);
				break;

			case SHOW_HELP:
				mainForm.showEditEntryHelp();
				break;

			case SEARCH:
				mainForm.showSearch();
				changeState(GOTO_SEARCH, SEARCH);
				break;

			case GOTO_SEARCH:
				display.setCurrent(mainForm);
				changeState( SHOW_OPTIONS, GOTO_SEARCH);
				break;

			case 158:
				moveIfCurrent((short) 159, (short) 158);
				break;

			case 159:
				dispatch((short) 159, (short) 7, (short) 160, INIT);
				break;

			// Only codes -27 and -19 produce an alert; every outcome returns to GOTO_SEARCH to
			// show the search form again.
			case 160:
				if(StateThread.getResult() == -27){
					dialogs.showInfo(TextLoader.getText(171), TextLoader.getText(173), mainForm);
				}else if(StateThread.getResult() == -19){
					dialogs.showInfo(TextLoader.getText(171), TextLoader.getText(150), mainForm);
				}
				changeState(GOTO_SEARCH, (short) 160);
				break;

			case SEARCH_HELP:
				mainForm.showSearchHelp();
				changeState((short) 162, SEARCH_HELP);
				break;

			case 163:
				moveIfCurrent((short) 164, (short) 163);
				break;

			case 164:
				dispatch((short) 164, (short) 91, INIT, INIT);
				break;

			case 166:
				dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(175), contactList);
				break;

			case 167:
				dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(175), contactList);
				break;

			case 168:
				dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(176), contactList);
				break;

			case 169:
				if(StateThread.getResult() == -28){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(169), mainForm);
				}
				changeState((short) 65, (short) 169);
				break;

			case ADD_GROUP_ROW:
				// phase marks the start of the group-row chain before its first task is begun.
				phase = 1;
				moveIfCurrent(ADD_GROUP_ROW_OPEN, ADD_GROUP_ROW);
				break;

			case ADD_GROUP_ROW_OPEN:
				dispatch(ADD_GROUP_ROW_OPEN, (short) 172, INIT, INIT);
				break;

			case 172:
				moveIfCurrent(ADD_GROUP_ROW_APPEND, (short) 172);
				break;

			case ADD_GROUP_ROW_APPEND:
				// Success goes to 174, which shows mainForm and waits in 175. Cancellation goes to
				// 176, which alerts on the code and moves to 60.
				dispatch(ADD_GROUP_ROW_APPEND, (short) 174, (short) 176, INIT);
				break;

			case 174:
				display.setCurrent(mainForm);
				changeState((short) 175, (short) 174);
				break;

			case 176:
				if(StateThread.getResult() == -15){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(46), mainForm);
				}else if (StateThread.getResult() == -14){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(47), mainForm);
				}else if (StateThread.getResult() == -18){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(153), mainForm);
				}else if (StateThread.getResult() == -13){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(23), mainForm);
				}else if (StateThread.getResult() == -16){
					dialogs.showInfo(TextLoader.getText(139), TextLoader.getText(27), mainForm);
				}
				changeState((short) 60, (short) 176);
				break;

			default:
				break;

			}
			
			Thread.sleep(sleepTime);
		}
		scheduler.begin();
		scheduler.join();

	} catch (Exception e) {
		e.printStackTrace();
	}

	}


	/**
	 * Also called by changeState on each successful move, so elapsedTime reports how long the
	 * current state has lasted.
	 */
	public static void resetTimer() {
		startTime = System.currentTimeMillis();
	}
	
	public static long elapsedTime() {
		return System.currentTimeMillis() - startTime;
	}


	/**
	 * Compare-and-set: the move happens only if state still equals currentState. Example: with
	 * state 23, changeState(24, 23) returns true, and a repeat call returns false because state is
	 * now 24. It is synchronized on the class, so two callers expecting the same state cannot both
	 * move it.
	 */
	synchronized static boolean changeState(short futureState, short currentState) {
		if (currentState == state) {
			state = futureState;
			resetTimer();            
			return true;
		} else
			return false;
	}
	

	public static boolean moveIfCurrent(short futureState, short currentState) {
		// Returns true whenever begin() succeeds, even if changeState then finds the state already
		// moved.
		if (scheduler.begin()) {
			changeState(futureState, currentState);
			return true;
		}
		return false;
	}

	/**
	 * Leaves currentState according to the scheduler's status: FINISHED_SHOW_INFO goes to onFinished,
	 * CANCELLED to onCancelled and FINISHED to onSuspendedFinished; INIT disables the last two.
	 */
	public static void dispatch(short currentState, short onFinished, short onCancelled, short onSuspendedFinished) {
		// A negative status means there is no outcome to act on yet. State is left unchanged, so
		// the calling case polls again on the next pass. FINISHED_SHOW_INFO is not gated by INIT
		// and always moves to onFinished when currentState still matches.
		byte status = scheduler.acknowledge();

		if (status > -1) {
			if (status == StateThread.FINISHED_SHOW_INFO){
				changeState(onFinished, currentState);
			}else if(onCancelled != INIT && status == StateThread.CANCELLED ){
				changeState(onCancelled, currentState);
			}else if (onSuspendedFinished != INIT && status == StateThread.FINISHED ){
				changeState(onSuspendedFinished, currentState);
			}
		}
	}



}
