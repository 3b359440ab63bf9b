/*
 * Reuses a single alert as a confirmation dialog, an info notice or a retry prompt, and moves
 * AppController's numeric state machine along with it. Each show method clears the previous
 * commands, fills in the title, text and commands, puts the alert on the display and moves the
 * state to a value that commandAction later switches on. When the user picks a command,
 * commandAction uses that state to exit the MIDlet, go back to returnScreen, refocus or clear
 * mainForm fields, or move to the next state.
 */
package com.velrerix.PhoneBook;

import com.velrerix.framework.utils.TextLoader;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class MessageAlert extends Alert implements CommandListener {
    /**
     * Supplies the Display in the constructor and the MIDlet that the exit paths shut down.
     */
    private AppController owner;

    /**
     * Static, so each new instance's constructor replaces the shared back command for every
     * instance.
     */
    private static Command backCommand;
    private Command confirmCommand;
    private Command cancelCommand;
    private Command okCommand;
    private ContactStore helper;
    /**
     * Within this class it is written only by showInfo and read by the back handling in
     * commandAction.
     */
    public Displayable returnScreen;
    private Display display;

    public MessageAlert(AppController ctrl) {
        // A null title; each show method sets its own title before the alert is displayed.
        super(null);
        owner = ctrl;
        display = owner.getDisplay();
        helper = new ContactStore();
        // Registered again in every show method as well, so this alert stays its own listener
        // whatever the caller does.
        setCommandListener(this);
        // Priorities 1 (confirm), 2 (back) and 3 (cancel) set the order the device may use to
        // place these commands.
        confirmCommand = new Command(TextLoader.getText(18), Command.OK, 1);
        cancelCommand = new Command(TextLoader.getText(17), Command.BACK, 3);
        backCommand = new Command(TextLoader.getText(5), Command.OK, 2);
    }

    public void showDefaultConfirm() {
        // Removes the commands from any earlier mode first; MIDP ignores removeCommand for a
        // command that is not present.
        removeCommands();
        this.setTitle(TextLoader.getText(3));
        this.setString(TextLoader.getText(19));
        // FOREVER keeps the alert up until a command is chosen, because the state only advances in
        // commandAction.
        setTimeout(Alert.FOREVER);
        setType(AlertType.CONFIRMATION);
        addCommand(confirmCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
        // Moves the state to 19, where commandAction exits the MIDlet on confirm and moves to
        // state 7 on cancel.
        AppController.changeState((short) 19, (short) 18);
        display.setCurrent(this);
    }

    public void showConfirm(String title, String message, Displayable returnTo) {
        removeCommands();
        setTitle(title);
        setString(message);
        setTimeout(Alert.FOREVER);
        setType(AlertType.CONFIRMATION);
        addCommand(confirmCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
        // Each listed state moves to a paired confirmation state that commandAction handles. For
        // example, 28 becomes 29, then confirm leads to 81 and any other command to 23. Any state
        // not listed stays as it is.
        display.setCurrent(this);
        /* move to the confirmation state that belongs to the current state */
        if (AppController.state == 28)
            AppController.changeState((short) 29, (short) 28);
        else if (AppController.state == 54)
            AppController.changeState((short) 55, (short) 54);
        else if (AppController.state == 62)
            AppController.changeState((short) 63, (short) 62);
        else if (AppController.state == 57)
            AppController.changeState((short) 58, (short) 57);
        else if (AppController.state == 42)
            AppController.changeState((short) 43, (short) 42);
        else if (AppController.state == 36)
            AppController.changeState((short) 37, (short) 36);
        else if (AppController.state == 99)
            AppController.changeState((short) 100, (short) 99);
        else if (AppController.state == 101)
            AppController.changeState((short) 102, (short) 101);
        else if (AppController.state == 108)
            AppController.changeState((short) 109, (short) 108);
    }

    /**
     * Displays the message, holds the calling thread until the elapsed-time check passes and then
     * switches to returnTo itself, without waiting for a command.
     */
    public void showInfo(String title, String message, Displayable returnTo) {
        removeCommands();
        setTitle(title);
        setString(message);
        setType(AlertType.INFO);
        // Saved so that the back command in commandAction can return to the same screen.
        returnScreen = returnTo;
        addCommand(backCommand);
        setCommandListener(this);
        display.setCurrent(this);
        /* keep the alert up until the elapsed time reaches 2500 */
        while (AppController.elapsedTime() < 2500L) {
        }
        // States 152, 44, 166, 167 and 168 all lead to 7, and 32 and 120 both lead to 65. The same
        // states also appear in commandAction's back-command group.
        display.setCurrent(returnTo);
        if(AppController.state == 152 )
        	AppController.changeState((short) 7, (short) 152);
        else if(AppController.state == 32 )
        	AppController.changeState((short) 65, (short) 32);
        else if(AppController.state == 44 )
        	AppController.changeState((short) 7, (short) 44);
        else if(AppController.state == 56 )
        	AppController.changeState((short) 46, (short) 56);
        else if(AppController.state == 166 )
        	AppController.changeState((short) 7, (short) 166);
        else if(AppController.state == 167 )
        	AppController.changeState((short) 7, (short) 167);
        else if(AppController.state == 168 )
        	AppController.changeState((short) 7, (short) 168);
        else if(AppController.state == 120 )
        	AppController.changeState((short) 65, (short) 120);
        else if(AppController.state == 130 )
        	AppController.changeState((short) 61, (short) 130);
    }

	/**
	 * If the text is loaded, the alert keeps its current message. If not, message 170 is used.
	 * Both cases add an OK command and move from state 5 to 80, where commandAction exits on that
	 * command.
	 */
	void showRetry() {
        if (TextLoader.getInstance().isLoaded())
			okCommand = new Command(TextLoader.getText(5), Command.OK, 2);
        else {
        	this.setString(TextLoader.getText(170));
        	okCommand = new Command(TextLoader.getText(5), Command.OK, 2);
        }
        addCommand(okCommand);       
        AppController.changeState((short) 80, (short) 5);
        display.setCurrent(this);
    }

    /**
     * Leaves okCommand in place, since it is not among the commands removed here.
     */
    private void removeCommands() {
        removeCommand(confirmCommand);        
        removeCommand(cancelCommand);
        removeCommand(backCommand);
    }

    public void commandAction(Command c, Displayable d) {
    	// Any exception raised by a handler is caught here, so the state stays where the failing
    	// step left it.
    	try {
	        // At or below INIT, commands are ignored, which matches the guard in the canvas paint
	        // code.
	        if (AppController.state <= AppController.INIT)
	            return;
	        switch (AppController.state) {
	            // In these states only the back command does anything: it shows the screen that
	            // showInfo saved.
	            case 8:
	            case 44:
	            case 69:
	            case 84:
	            case 88:
	            case 95:
	            case 98:
	            case 115:
	            case 120:
	            case 121:
	            case 129:
	            case 130:
	            case 137:
	            case 146:
	            case 152:
	            case 160:
	            case 166:
	            case 167:
	            case 168:
	            case 169:
	                if (c == backCommand) {
	                    display.setCurrent(returnScreen);
	                }
	                break;
	            case 19:
	                if (c == confirmCommand) {
	                    owner.getMidlet().exit();
	                } else if (c == cancelCommand) {
	                    AppController.changeState((short) 7, (short) 19);
	                }
	                break;
	            // Only the confirm command leads to 81; any other command, not just cancel, falls
	            // back to 23.
	            case 29:
	                if (c == confirmCommand) {
	                    AppController.changeState((short) 81, (short) 29);
	                } else {
	                    AppController.changeState((short) 23, (short) 29);
	                }
	                break;
	            case 37:
	                if (c == confirmCommand) {
	                    // Focus goes to the edit name field before the state changes, for confirm
	                    // and for cancel alike.
	                    AppController.mainForm.display.setCurrentItem(AppController.mainForm.editNameField);
	                    AppController.changeState((short) 70, (short) 37);
	                } else if (c == cancelCommand) {
	                    AppController.mainForm.display.setCurrentItem(AppController.mainForm.editNameField);
	                    AppController.changeState((short) 23, (short) 37);
	                }
	                break;
	            case 43:
	                if (c == confirmCommand) {
	                    AppController.mainForm.display.setCurrentItem(AppController.mainForm.nameField);
	                    AppController.changeState((short) 67, (short) 43);
	                } else if (c == cancelCommand) {
	                    /* focus the input field and clear both fields */
	                    AppController.mainForm.display.setCurrentItem(AppController.mainForm.nameField);
	                    // Cancel also clears the name and phone fields before the state moves to
	                    // 23.
	                    AppController.mainForm.nameField.setString("");
	                    AppController.mainForm.phoneField.setString("");
	                    AppController.changeState((short) 23, (short) 43);
	                }
	                break;
	            case 55:
	            	if (c == confirmCommand) {
	                    AppController.changeState((short) 59, (short) 55);
	                } else if (c == cancelCommand) {
	                    AppController.changeState((short) 85, (short) 55);
	                }
	                break;
	            case 58:
	            	// Both choices leave state 58: cancel goes to 7 and confirm goes to 87.
	            	if (c == cancelCommand) {
	                    AppController.changeState((short) 7, (short) 58);
	                } else if (c == confirmCommand) {
	                    AppController.changeState((short) 87, (short) 58);
	                }
	                break;
	            case 63:
	            	if (c == confirmCommand) {
	                    AppController.changeState((short) 64, (short) 63);
	                } else if (c == cancelCommand) {
	                    AppController.changeState((short) 61, (short) 63);
	                }
	                break;
	            case 80:
	                // Only the OK command added by showRetry exits; other commands leave state 80
	                // unchanged.
	                if (c == okCommand) {
	                    owner.getMidlet().exit();
	                }
	                break;
	            case 100:
	            	if (c == cancelCommand) {
	                    AppController.changeState((short) 7, (short) 100);
	                } else if (c == confirmCommand) {
	                    AppController.changeState((short) 96, (short) 100);
	                }
	                break;
	            case 102:
	            	if (c == cancelCommand) {
	                    AppController.changeState((short) 7, (short) 102);
	                } else if (c == confirmCommand) {
	                    AppController.changeState((short) 103, (short) 102);
	                }
	                break;
	            case 109:
	            	if (c == cancelCommand) {
	                    AppController.changeState((short) 61, (short) 109);
	                } else if (c == confirmCommand) {
	                    AppController.changeState((short) 110, (short) 109);
	                }
	                break;
	            // State 122 is not set by any method of this class; back moves it to 23.
	            case 122:
	            	if (c == backCommand) {
	                    AppController.changeState((short) 23, (short) 122);
	            	}
	            	break;
	            // Any command at all moves state 145 to 60.
	            case 145:
	                AppController.changeState((short) 60, (short) 145);
	                break;
	            default:
	                break;
	        }
    	} catch (Exception e) {
		}

    }
}
