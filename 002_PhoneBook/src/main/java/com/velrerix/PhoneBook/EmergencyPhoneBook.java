/*
 * Runs a phone-book MIDlet that lists contacts from PhoneBookData, shows each contact's numbers,
 * and lets the user add, edit, delete, dial and text custom numbers and store a default contact.
 * Every screen change goes through setState, which records the static screenState and builds the
 * screen for it: 1 contact list, 2 contact detail, 3 add form, 5 edit form, 6 about form, 7
 * message text, 8 message recipient. The two commandAction methods read screenState to decide what
 * a shared command means on the current screen. Most transitions first call removeScreenCommands
 * and detailForm.deleteAll, because the shared form otherwise keeps the previous screen's items
 * and commands. Messages are sent on a separate thread through run, driven by the sendPending
 * flag.
 */
package com.velrerix.PhoneBook;

import com.siemens.ct.util.midp.logging.c;
import com.siemens.mp.lcdui.CharSearchListener;
import com.siemens.mp.lcdui.Displayable;
import com.siemens.mp.lcdui.Form;
import com.siemens.mp.lcdui.KeyDispatcher;
import com.siemens.mp.lcdui.XList;
import com.siemens.mp.lcdui.XListConfig;
import com.siemens.mp.resource.Resource;

import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class EmergencyPhoneBook extends MIDlet implements 
									CommandListener,
									CharSearchListener,
									ItemCommandListener,
									Runnable{
																			 
	/**
	 * Set once in startApp and null until then, so its null test is how startApp tells a first
	 * launch from a resume.
	 */
	private static Display display;		 // states and gui
	/**
	 * Shown by showMessage for two seconds before control returns to detailForm.
	 */
	private Alert infoAlert = new Alert("","", null,null);
	/**
	 * Asks whether to keep unsaved add or edit input; it offers confirmSaveCommand and
	 * resetCommand.
	 */
	private Alert overwriteAlert = new Alert("","", null,null);
	/**
	 * Reused for both the exit question and the delete question, so confirmYesCommand is told
	 * apart only by screenState (1 exits, 2 deletes).
	 */
	private Alert confirmAlert = new Alert("","", null,null);
	private Alert nameAlert;
	/**
	 * Wraps contactList and is made current only on the first launch; later returns show
	 * contactList directly.
	 */
	private static ContactListScreen screen = null;
	private static Image placeholderImage = null;
	/**
	 * Vertical strip of flag images; startApp cuts one 16x14 piece per contact from it.
	 */
	private static Image flagColumnImage = null;
	private static Image logoImage;
	/**
	 * Holds the most recently cut flag and is static, so a failed cut leaves the previous
	 * contact's flag in it.
	 */
	private static Image flagImage;
	/**
	 * Static, so it survives pause and restart; startApp uses it to rebuild the screen that was
	 * showing. It starts at the contact list.
	 */
	private static byte screenState=1;
	/**
	 * The single form reused for the detail, add, edit, help, about and recipient screens; callers
	 * empty it and strip its commands before building the next screen.
	 */
	private static Form detailForm = new Form("Phone Book");
	/**
	 * Its flags are set in startApp before the XList is constructed with it.
	 */
	private static final XListConfig listConfig = new XListConfig();
	private static XList contactList;
	
	/**
	 * Plain MIDP commands; the ones matched against screenState in commandAction change meaning
	 * from screen to screen.
	 */
	private static Command viewCommand, helpCommand, defaultCommand, 
	 					   aboutCommand, exitCommand,dialItemCommand,
	 					    messageItemCommand,editItemCommand,
	 					    addItemCommand, deleteItemCommand, backCommand,
	 					    saveCommand, fieldsCommand;
	/**
	 * Keeps the message text while the recipient screen is showing, so Back from that screen can
	 * put it back into smsBox; it is cleared after restoring.
	 */
	private String smsText = null;
	/**
	 * Passed to every platform Command built below as their extra constructor argument.
	 */
	private static char centerKeyChar = Resource.getCenterKeyIcon(1);
	/**
	 * Built with the platform Command subclass, which also takes centerKeyChar.
	 */
	private static com.siemens.mp.lcdui.Command listCommand, callNumberCommand,
			sendCommand, continueCommand, okCommand;
	private static Command resetCommand;
	private static com.siemens.mp.lcdui.Command confirmSaveCommand;
	private static com.siemens.mp.lcdui.Command confirmYesCommand;
	private static Command noCommand;
	
	/**
	 * Static items reused on every visit to the detail screen; setState(2) overwrites their text
	 * and adds their commands each time.
	 */
	private static StringItem nameItem, mobileItem, homeItem, officeItem ;
	/**
	 * Used instead of the StringItems when a number field holds several numbers separated by '/'.
	 */
	private static ChoiceGroup mobileChoice,homeChoice,officeChoice;
	/**
	 * Input for a new custom item: name up to 20 characters, number up to 17 in phone-number mode.
	 */
	private static TextField nameField, numberField;
	private static  Spacer spacer = new Spacer(10,10);  // to add space between items
	/**
	 * Input for editing an existing custom item; the edit command fills them from the chosen item.
	 */
	private static TextField  editNameField, editNumberField;
	/**
	 * Message body, up to 250 characters, prefilled by setState(7) with the contact's details.
	 */
	private static TextBox smsBox;
	private TextField smsNumberField;
	private String smsAddress = null;
	/**
	 * run compares the current thread with this one, so only the thread started by the Send branch
	 * does any work.
	 */
	private Thread sendThread = null;
	/**
	 * Set once a connection opens, so later sends reuse messageConnection; destroyApp clears it.
	 */
	private static boolean connectionOpened = false;
	/**
	 * Loop flag for run: set true just before the thread starts and cleared before the send
	 * attempt, which makes each Send press try at most once.
	 */
	private static boolean sendPending = false;
	private MessageConnection messageConnection = null;
	/**
	 * Index into PhoneBookData.currentEntry.customItems of the item chosen for edit or delete; the
	 * item commandAction sets it and commandAction reads it when saving or deleting.
	 */
	private static int selectedItemIndex;
	private boolean busyFlag = false;
	private boolean activeFlag = false;
	/**
	 * Index into contactList of the contact in use; restored from dataManager at startup and
	 * stored again by the default command.
	 */
	private static int selectedContact;
	/**
	 * Help texts shown for the list, add and edit screens, read once in the constructor.
	 */
	private static String contactHint;
	private static String fieldHint;
	private static String editHint;
	private static PhoneBookData dataManager;
	/**
	 * Loaded in the constructor; the rest of the class reads strings through the static
	 * Language.getString by index.
	 */
	private Language language = new Language();

	
	/**
	 * Constructor.
	 */
	public EmergencyPhoneBook(){
		
		c.a("both","fine");
		c.b(true);
		c.a(true);
		
		try {
			// If loading fails the error is only printed and construction goes on.
			language.load();
		} catch (Exception e) {
		
			System.out.println("Error loading language");
		}		
		// The initial texts are placeholders; setState(2) overwrites the item text before any of
		// these items is shown.
		nameItem = new StringItem(Language.getString(6),"11");
		mobileItem = new StringItem(Language.getString(9),"112");  
		homeItem = new StringItem(Language.getString(7),"121");
		officeItem = new StringItem(Language.getString(8),"112");  
		mobileChoice =  new ChoiceGroup(Language.getString(9),Choice.POPUP);
		homeChoice =  new ChoiceGroup(Language.getString(7),Choice.POPUP);
		officeChoice =  new ChoiceGroup(Language.getString(8),Choice.POPUP);		
		helpCommand = new Command(Language.getString(4), Command.SCREEN, 9);
		viewCommand = new Command(Language.getString(48), Command.SCREEN, 9); 
		defaultCommand = new Command(Language.getString(1), Command.SCREEN, 8);  
		aboutCommand = new Command(Language.getString(2), Command.SCREEN, 9);  
		exitCommand = new Command(Language.getString(3), Command.EXIT, 9);
		dialItemCommand = new Command(Language.getString(10), Command.SCREEN, 5);
		messageItemCommand = new Command(Language.getString(34), Command.SCREEN, 6);
		editItemCommand = new Command(Language.getString(11), Command.SCREEN, 6);
		addItemCommand = new Command(Language.getString(12), Command.SCREEN, 8);
		deleteItemCommand = new Command(Language.getString(13), Command.SCREEN, 9);
		// Empty label, BACK type; it is never removed by removeScreenCommands, so it stays on each
		// displayable it was added to.
		backCommand = new Command("", Command.BACK, 2);
		saveCommand = new Command(Language.getString(16), Command.SCREEN, 7);
		fieldsCommand = new Command(Language.getString(4), Command.SCREEN, 9);
		listCommand = new com.siemens.mp.lcdui.Command(Language.getString(0), Command.OK, 1, centerKeyChar);
		callNumberCommand = new com.siemens.mp.lcdui.Command(Language.getString(10), Command.SCREEN, 5, centerKeyChar);
		sendCommand = new com.siemens.mp.lcdui.Command(Language.getString(5), Command.OK, 1, centerKeyChar);
		continueCommand = new com.siemens.mp.lcdui.Command(Language.getString(35), Command.SCREEN, 1, centerKeyChar);
		// BACK type with priority 0, unlike the other platform commands, which use OK, SCREEN or
		// CANCEL.
		okCommand = new com.siemens.mp.lcdui.Command(Language.getString(5), Command.BACK, 0, centerKeyChar);
		resetCommand = new Command(Language.getString(17), Command.CANCEL, 1);
		// confirmSaveCommand and confirmYesCommand share a label but differ in type; commandAction
		// tells them apart by identity.
		confirmSaveCommand = new com.siemens.mp.lcdui.Command(Language.getString(18), Command.BACK, 1, centerKeyChar);
		confirmYesCommand = new com.siemens.mp.lcdui.Command(Language.getString(18), Command.CANCEL, 1, centerKeyChar);
		noCommand = new Command(Language.getString(17), Command.BACK, 3);
		nameAlert  = new Alert(Language.getString(26),"",null,null);
		nameField  = new TextField(Language.getString(14),"",20,TextField.ANY);
		numberField  = new TextField(Language.getString(15),"",17,TextField.PHONENUMBER);
		// The initial texts are overwritten by the edit command before the edit form is shown.
		editNameField  = new TextField(Language.getString(30),"ser",20,TextField.ANY);
		editNumberField  = new TextField(Language.getString(31),"111",17,TextField.PHONENUMBER);
		smsBox = new TextBox(Language.getString(38),"",250,TextField.ANY); 
		smsNumberField = new TextField(Language.getString(40),"",50,TextField.PHONENUMBER);
		contactHint = Language.getString(44);
		fieldHint = Language.getString(42);
		editHint = Language.getString(43);
		// Only constructed here; startApp loads the stored data.
		dataManager = new PhoneBookData();
}
	 

	/* (non-Javadoc)
	 * @see com.siemens.mp.lcdui.CharSearchListener#searchInputFieldChanged(com.siemens.mp.lcdui.XList, java.lang.String)
	 */
	public void searchInputFieldChanged(XList list, String s)
	  {
	

		 // Case-insensitive prefix search: the first contact whose name starts with the typed text
		 // is selected. For example, typing "ab" selects the earliest entry beginning with "Ab" or
		 // "AB". If nothing matches, the selection is left unchanged.
		 int size = contactList.size();   
		if (list == contactList ) 
			     
		      {
		        for(int i=0; i < size; i++) 
		        {
		          if(contactList.getString(i).toLowerCase().startsWith(s.toLowerCase())) 
		          {
		            contactList.setSelectedIndexAfterCharSearchCallback(i); 		           
		            return;
		          }
		        }
			
		      }
		 
	  }
	  
	  /**
	   * This method initialises the application.
	   * 
	   */
	public void startApp(){
		
		// These flags must be set before the XList below is constructed with listConfig.
		listConfig.setFlag(2, true);
		listConfig.setFlag(1, false);
		listConfig.setFlag(4, false);
		contactList = new XList(Language.getString(0),Choice.IMPLICIT, listConfig);
		// Loading must come before the contact names and the saved selection are read.
		dataManager.load();
		selectedContact = dataManager.getSelectedIndex();
		int totalContacts = PhoneBookData.contactNames.size();  
  
	    // A failed image load is ignored, leaving the image null; later calls that use it then run
	    // with null.
	    try {	   			  
	     flagColumnImage = 
			Image.createImage("/res/flag-column.png");
	     logoImage = Image.createImage("/res/Application-logo-icon4.png");
	     }
	   	
	    catch (Exception e){
   
	   	}
   	
   	  // each flag is a 16x14 strip of the flag column image
   	  int flagColumnOffset=0;
	  // Contact i takes the strip that starts i*14 pixels down; for example, the third contact (i
	  // = 2) uses the 16x14 region at y = 28.
	  for (int i=0; i<  totalContacts; i++)
	  	{
	      // If the cut fails, for example because the column image is null or the strip runs past
	      // its bottom, flagImage keeps the previous contact's flag.
	      try {	   
	   		flagImage=Image.createImage(flagColumnImage,0,flagColumnOffset,16,14,Sprite.TRANS_NONE);		
	      	}
	      catch (Exception e){
	   
	   		}
     	contactList.append((String)(PhoneBookData.contactNames.elementAt(i)),flagImage);
     	flagColumnOffset+=14;
		}
	  // The stored index may not fit the current list, for example when it exceeds the number of
	  // contacts; the exception is only printed.
	  try{
		contactList.setSelectedIndex(selectedContact,true);
	  }
	  catch(IndexOutOfBoundsException ioe){
		ioe.printStackTrace();
	  }
	 
	  //Adding commands to the screen
	 
	contactList.addCommand(viewCommand);
	contactList.addCommand(helpCommand);
	contactList.addCommand(defaultCommand);
	contactList.addCommand(aboutCommand);
	contactList.addCommand(exitCommand);
	contactList.addCommand(backCommand);
	// place the main Logo 
	Displayable.setHeadlineIcon(contactList, logoImage);
	// register for event listeners
	
	contactList.setCharSearchListener(this);
	contactList.setCommandListener(this);
	// The first launch creates the display and the entry screen. A later startApp call, after a
	// pause, rebuilds the last screen from the static screenState.
	if(display==null){ 
	      /*set midlets entry screen */ 
	    		display = Display.getDisplay(this);
	    		screen = new ContactListScreen(display, contactList, this );
			    display.setCurrent( screen);
			}
	else{
	   /* coming back from the other screens */
	   if (screenState == 2){
	   		setState(2);
	   }      
	   else if (screenState == 6){
	   		setState( 6 );
	   } 
	   else if (screenState == 3){
	   		setState( 3 );
	   }     
	   else if (screenState == 1){
	   		setState( 1 );
	   } 
	   else if (screenState == 5){
	   		setState( 5 );
	   }   
	  }
      	 
  }
  /**
   * Nothing to do here.
   */
  public void pauseApp() 
  {

  }

  /**
   * Closes the message connection.
   */
  public void destroyApp(boolean unconditional) 
  {
	  // Close errors are ignored; the flag is cleared afterwards, so a new connection would be
	  // opened on the next send.
	  try {
	      if (messageConnection != null) {
	          messageConnection.close();
	      }
	  } catch (Exception e) {
	  }
	  connectionOpened = false;
  }
  /**
   * Thread for sending the message.
   */
  public void run(){
  // The loop runs while a send is pending; the body clears the flag, so it normally makes one
  // pass.
  while (sendPending) {
  if (Thread.currentThread() == sendThread) {
      if (connectionOpened == false) { 
          try { 
              // If opening throws, connectionOpened stays false and messageConnection keeps its
              // old value.
              messageConnection = (MessageConnection)Connector.open(smsAddress);            
              connectionOpened = true; 
          } catch (Exception e) { 
              
          } 
      } 
      if (sendPending) { 
          try {
          // Cleared before sending, so the loop ends after this attempt whether the send succeeds
          // or throws.
          sendPending=false;
            // Any exception while building or sending, including a connection that never opened,
            // is caught below and shows the failure text.
            TextMessage message = (TextMessage)messageConnection.newMessage
                                  (MessageConnection.TEXT_MESSAGE); 
     
            message.setAddress(smsAddress); 
            message.setPayloadText(smsBox.getString()); 
            // send the text message            
            messageConnection.send(message); 
            // Called from the send thread, so it switches the display from outside the UI event
            // callbacks.
            showMessage(Language.getString(38),Language.getString(36));
          } 
          catch (Exception e) { 
            showMessage(Language.getString(38),Language.getString(37)); 
            e.printStackTrace();
          } 
      } 
      
  }
  
  }
  }
  /**
   * This method handles all of the commands for this midlet
   */
  
  public void commandAction(Command c, javax.microedition.lcdui.Displayable d){
	 
  /* Handle all Select Commands for XList */
  if (c == XList.SELECT_COMMAND){
  
 
  // A list selection acts like the view command. This is a separate if, so the else-if chain below
  // is still evaluated, but none of its branches compares equal to the select command.
  removeScreenCommands(d);
  detailForm.deleteAll();
  selectedContact = contactList.getSelectedIndex() ;
  setState(2);
  } 
  
  if (c == viewCommand){
  
    	removeScreenCommands(d);
    	detailForm.deleteAll();
    	selectedContact = contactList.getSelectedIndex() ;
    	setState(2);
   }
  /* Checks for default command initiated from main screen */
  else if (c == defaultCommand){
  
    	// Stores the highlighted contact as the default through saveSelectedIndex; startApp reads
    	// it back on the next launch. The alert shows the contact's name for two seconds.
    	selectedContact = contactList.getSelectedIndex() ;
    	nameAlert.setString(Language.getString(25)+contactList.getString(selectedContact));
    	nameAlert.setTimeout(2000);
   		nameAlert.addCommand( okCommand);
   		display.setCurrent(nameAlert );
    	nameAlert.setCommandListener(this);
    	dataManager.saveSelectedIndex(selectedContact);
  }
   /* Checks for about command on main screen */   
  else if ( c == aboutCommand){
  
  	
   // Emptied and stripped first, because setState(6) appends the about items to the shared form.
   removeScreenCommands(d);
   detailForm.deleteAll(); 
   setState( 6);
  
  }
  
  else if (( c  == helpCommand) && (screenState == 1)){
  
   // Commands are stripped from both the invoking displayable and contactList, so the help form
   // shows only OK and Back.
   removeScreenCommands(d);
   removeScreenCommands(contactList );
   detailForm.setTitle(Language.getString(4));
   Displayable.setHeadlineIcon(detailForm, logoImage);
   detailForm.append( contactHint);
   detailForm.addCommand( okCommand  );
   detailForm.addCommand( backCommand  );
   detailForm.setCommandListener( this );
   display.setCurrent( detailForm );
   try{
   // Key action 2 or 5 empties the form and returns to the list. Returning true consumes the key;
   // false leaves it to default handling.
   detailForm.setKeyDispatcher( new KeyDispatcher() {
    public boolean keyEvent(  int keyData ) {	
	    if (( detailForm.getKeyAction( keyData ) == 2 )
  ||    (    detailForm.getKeyAction( keyData ) == 5 ) ) {  
		removeScreenCommands(detailForm );
		detailForm.deleteAll();
		changeState(EmergencyPhoneBook.this,1);
   		return true;
   		}
   		return false;
   		}
   		} ); 
   	}
   	catch(Exception e){
		e.printStackTrace();
	}
   }
   // key listener for add new screen with the fixed fields
   
   
   else if (( c == fieldsCommand ) && (screenState == 3)){
    // Help for the add form. The add fields are static and only removed from the form, so their
    // text survives the trip; returning to state 3 puts them back with their contents.
    detailForm.deleteAll();
	removeScreenCommands(d );
	detailForm.setTitle( Language.getString(4) );
	detailForm.addCommand( okCommand );
	detailForm.append( fieldHint );
	detailForm.setCommandListener( this );
	display.setCurrent( detailForm  );
	
	try{
	// Same key handling as the list help, except it returns to the add form.
	detailForm.setKeyDispatcher( new KeyDispatcher() {
	public boolean keyEvent( int keyData ){
		if (( detailForm.getKeyAction( keyData ) == 2 )
		||    (    detailForm.getKeyAction( keyData ) == 5 ) ) {
		removeScreenCommands(detailForm );
		detailForm.deleteAll();
		changeState(EmergencyPhoneBook.this,3);
   		return true;
		}
   		return false;
	}
	} );
	}
	catch(Exception e){
		e.printStackTrace();
	}
	}
	else if (( c == fieldsCommand ) && (screenState == 5)){
	
	// Help for the edit form; the edit fields keep their contents when state 5 is rebuilt.
	removeScreenCommands(d);
	detailForm.deleteAll();
	detailForm.setTitle( Language.getString(4) );
	detailForm.append( editHint );
	detailForm.addCommand( okCommand );
	detailForm.setCommandListener( this );
	display.setCurrent( detailForm );
	try{
	detailForm.setKeyDispatcher( new KeyDispatcher() {
	public boolean keyEvent( int keyData ){
		if  (( detailForm.getKeyAction( keyData ) == 2 ) ||
			(   detailForm.getKeyAction( keyData ) == 5 ) ) {
			removeScreenCommands(detailForm );
			detailForm.deleteAll();
			changeState(EmergencyPhoneBook.this,5);
   			return true;
   			}
  		return false;
			}
	} );
	}
	catch(Exception e){
		e.printStackTrace();
	}
	}
	
	
	/* Exit asks for confirmation */
	
   else if (c == exitCommand){
	// Uses the shared confirmAlert; its yes command exits only while screenState is 1.
	confirmAlert.setTitle( Language.getString(3));
	confirmAlert.setString(Language.getString(19) );
	confirmAlert.setTimeout(Alert.FOREVER);
	confirmAlert.addCommand(confirmYesCommand);
	confirmAlert.addCommand(noCommand);
	confirmAlert.setCommandListener( this );
	display.setCurrent(confirmAlert );
	}
	else if (( c == listCommand ) && (screenState == 2)){
	// Leaves the detail screen for the list.
	detailForm.deleteAll();
	removeScreenCommands(d );
	setState(1);
	}
	
	else if ((c == confirmSaveCommand ) && (screenState == 3)){
	// Reached from overwriteAlert on the add form. It reloads the selected contact's entry,
	// rejects a duplicate, validates the number, adds the item, saves, and returns to the detail
	// screen.
	dataManager.loadEntry(contactList.getSelectedIndex() );
	
	boolean itemExists = false;
	boolean isNotDigit = false;
	int startPosition = 0;	
	String currentItemText;
	String currentItemName;
	int totalItems = PhoneBookData.currentEntry.customItems.size();
    for(int i=0; i<totalItems ; i++)
 		{
    	 StringItem tempStringItem = 
 				(StringItem)(PhoneBookData.currentEntry.customItems.elementAt(i));
    	currentItemName = tempStringItem.getLabel();
        currentItemText = tempStringItem.getText();	

		// A duplicate needs both the same name and the same number; the same name with a different
		// number is accepted.
		if ((currentItemName.equals(nameField.getString()) ) 
        		&&(currentItemText.equals(numberField.getString()) ))
        		{ 
        			itemExists=true;
        			showMessage(Language.getString(29), Language.getString(23)); 
        			break;
        		}
     }
    if  ((itemExists==true)&&(PhoneBookData.currentEntry.customItems.size()!=0)){
	return;  }
	else if (( !nameField.getString().equals("")) &&
	      (!numberField.getString().equals("")))
	{   
	   // Only an optional leading '+' followed by digits passes. "+4930" checks "4930" and passes;
	   // "030-1" fails on '-'. A lone "+" checks nothing and passes.
	   int phoneLength = numberField.getString().length();
		  if ( numberField.getString().startsWith( "+" ) )
		  {
		   startPosition = 1;	
		   }
      for ( int i = startPosition; i <phoneLength; i++ )
	        {
			if( !Character.isDigit( numberField.getString().charAt(i))){
			isNotDigit =true;
			} }
		 if (isNotDigit ==true) {
		 showMessage(Language.getString(29),Language.getString(27)); 
		 return ;
		  }
      // Exceptions from adding or saving are only printed; the fields are still cleared and the
      // detail screen is still shown.
      try {
      PhoneBookData.currentEntry.addCustomItem(nameField.getString(),
      		numberField.getString());
      	    
     	dataManager.saveEntry( PhoneBookData.currentEntry,
			contactList.getSelectedIndex() );
	
    
      }catch( Exception e ) { 
		 e.printStackTrace();
      }
	nameField.setString("");	
	numberField.setString("");  
    detailForm.deleteAll();
	setState(2);
	}
	else if (nameField.getString().equals("")) {
	showMessage(Language.getString(45),Language.getString(46));
	}
	else {
	showMessage(Language.getString(45),Language.getString(47));	
	}
	}
	
	else if ((c == confirmSaveCommand ) && (screenState == 5)){
	boolean isNotDigit = false;
	   int startPosition = 0;	
	// Reached from overwriteAlert on the edit form. It validates the edited pair the same way as
	// for adding, but replaces the item at selectedItemIndex instead of appending.
	String editName=editNameField.getString();
	String editNumber=editNumberField.getString();
	if ((!editName.equals("")) && (!editNumber.equals("")))
   	{
	 int editNumberLen = editNumberField.getString().length();
	 if ( editNumberField.getString().startsWith( "+" ) )
		  {
		   startPosition = 1;	
		   }
      for ( int i = startPosition; i <editNumberLen ; i++ )
	        {
			if( !Character.isDigit(editNumberField.getString().charAt(i))){
			isNotDigit =true;
			} }
	
		 if (isNotDigit ==true) {
		 	  showMessage(Language.getString(29),Language.getString(27)); 
			  }
	  else {
		  // reload the entry, then replace the edited item
		  
		dataManager.loadEntry(contactList.getSelectedIndex() );
		PhoneBookData.currentEntry.customItems.setElementAt(
			new StringItem(editName, editNumber), selectedItemIndex);
		
			dataManager.saveEntry( PhoneBookData.currentEntry,
			contactList.getSelectedIndex() );
	
		     
	     detailForm.deleteAll();
		setState(2);
  }
  
  

  }
   else if (editName.equals("")) {
			showMessage(Language.getString(45),Language.getString(46));	
			}
			else {
					  showMessage(Language.getString(45),Language.getString(47));	
					}
			
	}
	
	else if (( c == continueCommand ) && (screenState == 7)){
	// The typed text is kept in smsText so that Back from the recipient screen can restore it.
	smsText = smsBox.getString();
	detailForm.deleteAll();
	removeScreenCommands(d);
	setState(8);
	}
	
	else if (( c == backCommand ) && (screenState == 8)){
	// smsBox is rebuilt here rather than through setState(7), which would insert the contact
	// details again on top of the restored text.
	smsNumberField.setString("");
	removeScreenCommands(d);
	screenState = 7;
	smsBox.setString(smsText);
	Displayable.setHeadlineIcon(smsBox, logoImage);
	smsBox.addCommand(continueCommand);
	smsBox.addCommand(backCommand);
	smsBox.setCommandListener(this);
	display.setCurrent(smsBox);
	// Cleared once restored; the next Continue sets it again.
	smsText = null;
	}
	else if (( c == backCommand ) && (screenState == 6)){
	// Leaves the about screen for the list.
	removeScreenCommands(d);
	detailForm.deleteAll();
	setState(1);
	}
	else if (( c== confirmYesCommand ) && (screenState == 2)){
	// Confirms the delete started by the item commandAction: removes the item at
	// selectedItemIndex, saves the entry, and redraws the detail screen without it.
	PhoneBookData.currentEntry.customItems.removeElementAt(selectedItemIndex);
	dataManager.saveEntry(PhoneBookData.currentEntry,contactList.getSelectedIndex());
	detailForm.deleteAll();
	setState(2);
	}
	else if (( c== confirmYesCommand ) && (screenState == 1)){
	 // destroyApp closes the message connection before the MIDlet reports itself destroyed.
	 destroyApp(false); // confirming whether user wants to exit
     notifyDestroyed();
	}
	// no command 
	else if (( c == noCommand ) && (screenState == 2)){
	// Declining a question rebuilds the screen the alert was raised over: the detail screen or the
	// list.
	removeScreenCommands(d);
	detailForm.deleteAll();
	setState(2);
	}
	else if (( c==noCommand) && (screenState == 1)){
	removeScreenCommands(d );
	detailForm.deleteAll();
	setState(1);
	}
	//  reset without saving changes commands
	else if ( c ==  resetCommand ){
	// Discards unsaved input. Only the add fields are cleared; the edit fields are overwritten the
	// next time an item is edited.
	detailForm.deleteAll();
	removeScreenCommands(detailForm );
	nameField.setString("");
	numberField.setString("");
	setState(2);
	}
	
	else if (( c == saveCommand ) && (screenState == 3)){
	// Save chosen from the add form's own menu. It follows the same steps as the alert-confirmed
	// save above, and also strips commands from the invoking displayable before redrawing.
	dataManager.loadEntry(contactList.getSelectedIndex() );
	boolean itemExists = false;
	boolean isNotDigit = false;
		 int startPosition = 0;	
	String currentItemText;
	String currentItemName;
	int totalItems = PhoneBookData.currentEntry.customItems.size();
    for(int i=0; i<totalItems ; i++)
 		{ 
 			StringItem tempStringItem = (StringItem)(PhoneBookData.currentEntry.customItems.elementAt(i));
 			currentItemName = tempStringItem.getLabel();
        	currentItemText = tempStringItem.getText();	

			if ((currentItemName.equals(nameField.getString()) ) &&
              (currentItemText.equals(numberField.getString()) ))
        		{ 
        			itemExists=true;
        			showMessage(Language.getString(29), Language.getString(23)); 
        			break;
        		}
     }
    // A matching item has already been reported by showMessage, so nothing is added.
    if  ((itemExists==true)&&(PhoneBookData.currentEntry.customItems.size()!=0))
	return;  
	else if (( !nameField.getString().equals("")) && (!numberField.getString().equals("")))
	{    
	    int phoneLength = numberField.getString().length();
	    if ( numberField.getString().startsWith( "+" ) ){
		   startPosition = 1;	
		   }
      for ( int i = startPosition; i <phoneLength; i++ )
	        {
			if( !Character.isDigit( numberField.getString().charAt(i))){
			isNotDigit =true;
			} }
	
		 if (isNotDigit ==true) {
		 	  showMessage(Language.getString(29),Language.getString(27)); 
			  return;
		   }
		
	
	try {
      PhoneBookData.currentEntry.addCustomItem(nameField.getString(),
      	numberField.getString());
     	dataManager.saveEntry( PhoneBookData.currentEntry,contactList.getSelectedIndex() );

      }catch( Exception e ) { 
		 e.printStackTrace();
      }
	nameField.setString("");	
	numberField.setString("");   
    detailForm.deleteAll();
    removeScreenCommands(d);

	setState(2);
	}
	else if (  nameField.getString().equals("")) {
	showMessage(Language.getString(45),Language.getString(46));	
	}
	else {
	showMessage(Language.getString(45),Language.getString(47));	
	}


	}
	
	else if (( c == saveCommand ) && (screenState == 5)){
	// Save chosen from the edit form's own menu. Unlike the alert-confirmed path it does not
	// reload the entry, so the in-memory currentEntry is modified and saved.
	boolean isNotDigit = false;
	int startPosition = 0;	

	String editName=editNameField.getString();
	String editNumber=editNumberField.getString();
	if ((!editName.equals("")) && (!editNumber.equals("")))
   	{
	  int editNumberLen = editNumberField.getString().length();
	 if ( editNumberField.getString().startsWith( "+" ) )
		  {
		   startPosition = 1;	
		   }
      for ( int i = startPosition; i <editNumberLen ; i++ )
	        {
			if( !Character.isDigit(editNumberField.getString().charAt(i))){
			isNotDigit =true;
			} }
	
		 if (isNotDigit ==true) {
		 	  showMessage(Language.getString(29),Language.getString(27)); 
			  }
	  else {
		// replace the edited item in place
	
		PhoneBookData.currentEntry.customItems.setElementAt(new StringItem(editName, 
		editNumber), selectedItemIndex);
		
		dataManager.saveEntry( PhoneBookData.currentEntry,contactList.getSelectedIndex() );
	
		    
		detailForm.deleteAll();
		removeScreenCommands(d);
		setState(2);
  }
  

  }
else if (editName.equals("")) {
	showMessage(Language.getString(45),Language.getString(46));	
	}
	else {
	showMessage(Language.getString(45),Language.getString(47));	
	}
	}
	// call screen selection 
	else if ((c == callNumberCommand ) && (screenState == 3))
	{
	// Calls the number typed into the add form. An empty field is rejected first, then the same
	// digit check as for saving is applied.
	String phoneNumber=null;
	boolean isNotDigit = false;
		
	
	int phoneLength = numberField.getString().length();
   if (numberField.getString().equals(""))
   			showMessage(Language.getString(45),Language.getString(47));	 
   else{
	    int startPosition = 0;
	    if ( numberField.getString().startsWith( "+" ) ){
		   startPosition = 1;	
		   }
	      for ( int i = startPosition; i <phoneLength; i++ )
		        {
				if( !Character.isDigit( numberField.getString().charAt(i))){
				isNotDigit =true;
				} }
		 if (isNotDigit ==true) {
		 	  showMessage(Language.getString(29),Language.getString(27)); 
			  return;
			  }
	 
			phoneNumber = numberField.getString();
		
				
			try {
   				// platformRequest hands a "tel:" URI to the platform. The success text is shown
   				// once the request returns, and an exception shows the failure text.
   				platformRequest("tel:"+phoneNumber);
   				showMessage(Language.getString(29),Language.getString(32));
				}
				catch (Exception e){
				showMessage(Language.getString(29),Language.getString(33));
				}

	 
	} 
	}
	
	// call screen selection 
	else if ((c == callNumberCommand ) && (screenState == 5))
	{
	// Same call flow as above, using the edit form's number field.
	String phoneNumber=null;
	boolean isNotDigit = false;
	 
	int startPosition = 0;	
	int phoneLength = editNumberField.getString().length();

    if (editNumberField.getString().equals(""))
      	  showMessage(Language.getString(45),Language.getString(47));	
    else{
        
	     if ( editNumberField.getString().startsWith( "+" ) ){
		  startPosition = 1;	
		  }
	     for ( int i = startPosition; i <phoneLength; i++ )
	      {
			if( !Character.isDigit( editNumberField
			.getString().charAt(i))){
				isNotDigit =true;
			} 
			}
	
		 if (isNotDigit ==true) {
		 	  showMessage(Language.getString(29),Language.getString(27)); 
			  return;
			  }
	  
			  phoneNumber = editNumberField.getString();
		
					try {
	   					platformRequest("tel:"+phoneNumber);
	   					showMessage(Language.getString(29),Language.getString(32));
								}
					catch (Exception e){
						showMessage(Language.getString(29),Language.getString(33));
							}		
	
		
	} 
	   
   	
	}
	// screen OK  selection 
	else if (( c == okCommand ) && (screenState == 6)){
	// OK on a help or about form rebuilds the screen matching screenState, which setState then
	// records again.
	detailForm.deleteAll();
	removeScreenCommands(d);
	setState(1);
	}
	else if (( c == okCommand ) && (screenState == 1)){
	detailForm.deleteAll();
	removeScreenCommands(d);
	setState(1);
	}
	else if (( c == okCommand ) && (screenState == 3)){
	detailForm.deleteAll();
	removeScreenCommands(d);
	setState(3);
	}
	else if (( c == okCommand ) && (screenState == 5)){
	detailForm.deleteAll();
	removeScreenCommands(d);
	setState(5);}
	
	else if (( c == sendCommand ) && (screenState == 8))
	{

	// Sends the message: an empty recipient or a non-digit character is rejected, otherwise the
	// address is built and the send thread is started.
	boolean startsWithPlus = false;
	boolean isNotDigit = false;
	int phoneLength = smsNumberField.getString().length();
    if (smsNumberField.getString().equals(""))
	showMessage(Language.getString(29),Language.getString(41));	 

	else {
	
	if ( smsNumberField.getString().startsWith( "+" ) ){
		 startsWithPlus = true;	
		 }
	      for (int  i = (startsWithPlus==true?1:0); i < phoneLength; i++ )
		        {
				if( !Character.isDigit( smsNumberField.
				getString().charAt(i))){
					isNotDigit =true;
				} 
				}
		 if (isNotDigit ==true) {
		 	  showMessage(Language.getString(29),Language.getString(27)); 
			  }
		
	else {
		    smsAddress= "sms://" + smsNumberField.getString();
			sendThread = new Thread(this);
			sendPending = true;
			sendThread.start();
			
		    }

	}
	}
	else if ((c == backCommand) && (screenState == 2)){
	// Back on the detail screen returns to the list.
	detailForm.deleteAll();
	removeScreenCommands(d);
	setState(1);
	}
	else if ((c == backCommand) && (screenState == 1)){
		// Back on the list asks the same exit question as the exit command.
		confirmAlert.setTitle( Language.getString(3));
		confirmAlert.setString(Language.getString(19) );
		confirmAlert.setTimeout(Alert.FOREVER);
		confirmAlert.addCommand(confirmYesCommand);
		confirmAlert.addCommand(noCommand);
		confirmAlert.setCommandListener( this );
		display.setCurrent(confirmAlert );	
	}
	else if ((c == backCommand) && (screenState == 5)){
	// Back from the edit form leaves at once when both fields are empty. Otherwise overwriteAlert
	// asks whether to save (confirmSaveCommand) or discard (resetCommand).
	String editName=editNameField.getString();
	String editNumber=editNumberField.getString();
	if ((editName.equals("")) && (editNumber.equals("")))
   	{
	 	detailForm.deleteAll();
	    removeScreenCommands(d);
	    setState( 2);
	    }
   	else {
   	overwriteAlert.setTitle( Language.getString(20));
	overwriteAlert.setString(Language.getString(21) );
	overwriteAlert.setTimeout(Alert.FOREVER);
	overwriteAlert.addCommand(confirmSaveCommand);
	overwriteAlert.addCommand(resetCommand);
	overwriteAlert.setCommandListener( this );
	display.setCurrent(overwriteAlert );	
	}
	}
	else if ((c == backCommand) && (screenState == 7)){
	// Back from the message text returns to the contact detail.
	removeScreenCommands(d);
	detailForm.deleteAll();
	setState(2);
	}
	else if ((c == backCommand) && (screenState == 3)){
	// Back from the add form follows the same rule as the edit form, with the add-form wording in
	// the alert.
	if ((nameField.getString().equals("")) && (numberField.getString().equals("")))
   	{
	 	detailForm.deleteAll();
	    removeScreenCommands(d);
	    setState(2);}
   	
   	else {
   	overwriteAlert.setTitle(Language.getString(20));
	overwriteAlert.setString(Language.getString(22) );
	overwriteAlert.setTimeout(Alert.FOREVER);
	overwriteAlert.addCommand(confirmSaveCommand);
	overwriteAlert.addCommand(resetCommand);
	overwriteAlert.setCommandListener( this );
	display.setCurrent(overwriteAlert );	
	}
	}

}


/**
 * This method is used to show the information,alerts.
 * 
 */
   
public void showMessage(String Title,String Message){
// Whichever screen is showing, control goes to detailForm when the two-second alert ends.
infoAlert.setTitle(Title);
infoAlert.setString(Message);
infoAlert.setTimeout(2000);
display.setCurrent(infoAlert, detailForm);


}
/**
 * Records the new state in screenState and builds its screen on display. Callers are expected to
 * have emptied detailForm and stripped its commands beforehand, since this method only appends.
 */
private void setState( int newState ) {
  
  switch( newState ) {
 
    case 1:
      // The commands are added again here, because every path back to the list has stripped them
      // with removeScreenCommands.
      screenState = 1;
      
          contactList.setTitle(Language.getString(0));
          contactList.addCommand(viewCommand);
          contactList.addCommand(helpCommand);
          contactList.addCommand(defaultCommand);
          contactList.addCommand(aboutCommand);
          contactList.addCommand(exitCommand);
          contactList.addCommand(backCommand);
          Displayable.setHeadlineIcon(contactList, logoImage);
          contactList.setSelectedIndex(selectedContact,
          true);
          contactList.setCharSearchListener(this);
	  	  contactList.setCommandListener(this);
          display.setCurrent(contactList);
          break;
    
	    
    
    case 2:
    
         screenState = 2;
         
          // The choice groups are emptied because they are filled again from the entry below on
          // every visit.
          mobileChoice.deleteAll();
          homeChoice.deleteAll();
          officeChoice.deleteAll();
    
    
          // Removes the add and edit form commands that may still be on the shared form.
          detailForm.removeCommand( saveCommand );
          detailForm.removeCommand( callNumberCommand );
          detailForm.removeCommand( fieldsCommand );
          selectedContact = contactList.getSelectedIndex();
  
	  // loadEntry fills PhoneBookData.currentEntry, which the rest of this case and the later
	  // save, delete and dial handlers read.
	  dataManager.loadEntry(selectedContact);
	  detailForm.setTitle(contactList.getString(selectedContact));
	  nameItem.setLayout( nameItem.LAYOUT_NEWLINE_AFTER );
	  nameItem.setText(PhoneBookData.currentEntry.name);
	  nameItem.setFont(Font.getFont( 
		  Font.FACE_MONOSPACE, 
		  Font.STYLE_BOLD, 
		  Font.SIZE_MEDIUM));
	  nameItem.setLabel(Language.getString(6));
	  // Only listCommand and addItemCommand go on the name item; dial and message commands go on
	  // the number items below.
	  nameItem.addCommand(listCommand);
	  // add item command
	  nameItem.addCommand(addItemCommand);
	  nameItem.setItemCommandListener(this);
          detailForm.append(nameItem);
		  
       	   // Extracting and displaying the Mobile Numbers if any
   
   	int mobileChoiceStringStart = 0;
    	int mobileChoiceStringEnd = PhoneBookData.currentEntry.mobileNumbers.length();
   	int showChoiceMobile = 0;
   	int mobileChoiceStringOffset = 0;
   	int mobileChoiceStringPositionRes = 
		PhoneBookData.currentEntry.mobileNumbers.indexOf('/');
   	while (mobileChoiceStringPositionRes != -1){
   	
   	   mobileChoiceStringOffset = mobileChoiceStringPositionRes; 
           mobileChoice.append(
		   PhoneBookData.currentEntry.mobileNumbers.substring(
		   mobileChoiceStringStart,mobileChoiceStringOffset),null);
           mobileChoiceStringStart = ++mobileChoiceStringOffset;

           mobileChoiceStringPositionRes = 
               PhoneBookData.currentEntry.mobileNumbers.indexOf( '/', mobileChoiceStringOffset );
         
           if( mobileChoiceStringPositionRes == -1 )
           { 
               mobileChoice.append( 
		       PhoneBookData.currentEntry.mobileNumbers.substring(
		       mobileChoiceStringStart,
                       mobileChoiceStringEnd ),null );
              
           }
           // Set only when at least one '/' was found, which chooses the popup over the single
           // StringItem.
           showChoiceMobile = 1;
   	}
   	
   	if 	(showChoiceMobile == 1)
   	{
   	 	mobileChoice.setLayout( mobileChoice.LAYOUT_NEWLINE_AFTER );
	 	// This ChoiceGroup.setFont overload applies the font only to the element at index 1.
	 	mobileChoice.setFont(1, Font.getFont( Font.FONT_INPUT_TEXT ) );
	 	detailForm.append( mobileChoice );
	 	mobileChoice.addCommand(listCommand);
	 	mobileChoice.addCommand(addItemCommand);
        mobileChoice.addCommand(dialItemCommand);
        mobileChoice.addCommand(messageItemCommand);
	 	mobileChoice.setItemCommandListener(this);
	 	showChoiceMobile = 0;
   	}
   	   	
   	
   	else if (!PhoneBookData.currentEntry.mobileNumbers.equals("Not available")){
          mobileItem.setLayout( mobileItem.LAYOUT_NEWLINE_AFTER );
          mobileItem.setText(PhoneBookData.currentEntry.mobileNumbers);
          mobileItem.setFont(Font.getFont(
	  Font.FACE_SYSTEM, 
	  Font.STYLE_BOLD, 
	  Font.SIZE_MEDIUM ));
	  detailForm.append(mobileItem);
	  mobileItem.addCommand(listCommand);
	  mobileItem.addCommand(addItemCommand);
	  mobileItem.addCommand(dialItemCommand);
	  mobileItem.addCommand(messageItemCommand);
	  mobileItem.setItemCommandListener(this);
          
	  }
	  // Extracting and displaying the Home Numbers if any
	  
   	int homeChoiceStringStart = 0;
    	// Same '/' splitting as for the mobile numbers, applied to the home numbers.
    	int homeChoiceStringEnd = PhoneBookData.currentEntry.homeNumbers.length();
   	int showChoiceHome = 0;
   	int homeChoiceStringOffset = 0;
   	int homeChoiceStringPositionRes = 
 	PhoneBookData.currentEntry.homeNumbers.indexOf('/');
   	
   	while (homeChoiceStringPositionRes != -1){
   	
	   homeChoiceStringOffset = homeChoiceStringPositionRes; 
           homeChoice.append(
	   PhoneBookData.currentEntry.homeNumbers.substring(homeChoiceStringStart,
	   homeChoiceStringOffset),null);
           homeChoiceStringStart = ++homeChoiceStringOffset;

           homeChoiceStringPositionRes = 
 	       PhoneBookData.currentEntry.homeNumbers.indexOf( '/', homeChoiceStringOffset);
           if( homeChoiceStringPositionRes == -1 )
           
           { 
               homeChoice.append( PhoneBookData.currentEntry.homeNumbers.substring
	       (homeChoiceStringStart,homeChoiceStringEnd ),null );
           }
           showChoiceHome=1;
   	}
   	
   	if 	(showChoiceHome == 1)
   	{
   	 	homeChoice.setLayout(
	        homeChoice.LAYOUT_NEWLINE_AFTER );
	 	detailForm.append( homeChoice );
	 	homeChoice.addCommand(listCommand);
	 	homeChoice.addCommand(addItemCommand);
        
		homeChoice.addCommand(dialItemCommand);
        homeChoice.addCommand(messageItemCommand);
	 	homeChoice.setItemCommandListener(this);
	 	showChoiceHome = 0;
   	}
   	
   	
   	else if (!PhoneBookData.currentEntry.homeNumbers.equals("Not available")){
    	  homeItem.setLayout( homeItem.LAYOUT_NEWLINE_AFTER );
          homeItem.setText(PhoneBookData.currentEntry.homeNumbers);
          homeItem.setFont(Font.getFont(
	  Font.FACE_SYSTEM, 
	  Font.STYLE_BOLD, Font.SIZE_MEDIUM ));
	  detailForm.append(homeItem);
	  homeItem.addCommand(listCommand);
	  homeItem.addCommand(addItemCommand);
	  homeItem.addCommand(dialItemCommand);
	  homeItem.addCommand(messageItemCommand);
	  homeItem.setItemCommandListener(this);
          
	  }
          
          
          
          // Extracting and displaying the Official Numbers if any
   	int officeChoiceStringStart = 0;
    	// Same '/' splitting again, for the office numbers.
    	int officeChoiceStringEnd = PhoneBookData.currentEntry.officeNumbers.length();
   	int showChoiceOffice = 0;
   	int officeChoiceStringOffset = 0;
   	int officeChoiceStringPositionRes = 
 	PhoneBookData.currentEntry.officeNumbers.indexOf('/');
   	while (officeChoiceStringPositionRes != -1){
   	
	   officeChoiceStringOffset = officeChoiceStringPositionRes; 
       officeChoice.append(
	   PhoneBookData.currentEntry.officeNumbers.substring(
       officeChoiceStringStart,
       officeChoiceStringOffset),null);
       officeChoiceStringStart = ++officeChoiceStringOffset;
       officeChoiceStringPositionRes = 
 	       PhoneBookData.currentEntry.officeNumbers.indexOf( '/', officeChoiceStringOffset);
       if( officeChoiceStringPositionRes == -1 )
           { 
               officeChoice.append( 
			   PhoneBookData.currentEntry.officeNumbers.substring(
               officeChoiceStringStart,
               officeChoiceStringEnd ),null );
           }
           showChoiceOffice = 1;
   	}
   	
   	if 	(showChoiceOffice == 1)
   	{
   	 	officeChoice.setLayout(
	    officeChoice.LAYOUT_NEWLINE_AFTER );
	 	detailForm.append( officeChoice );
	 	officeChoice.addCommand(listCommand);
	 	officeChoice.addCommand(addItemCommand);
	 
	 	officeChoice.addCommand(dialItemCommand);
        officeChoice.addCommand(messageItemCommand);
	 	officeChoice.setItemCommandListener(this);
	 	showChoiceOffice = 0;
   	}
   	
   	
   	else if (!PhoneBookData.currentEntry.officeNumbers.equals("Not available")){
      officeItem.setLayout( officeItem.LAYOUT_NEWLINE_AFTER );
      officeItem.setText(PhoneBookData.currentEntry.officeNumbers);
      officeItem.setFont(Font.getFont(
	  Font.FACE_SYSTEM, 
	  Font.STYLE_BOLD, Font.SIZE_MEDIUM ));
	  detailForm.append(officeItem);
	  officeItem.addCommand(listCommand);
	  officeItem.addCommand(addItemCommand);
	  officeItem.addCommand(dialItemCommand);
	  officeItem.addCommand(messageItemCommand);
	  officeItem.setItemCommandListener(this);
      }
      
  
      // Creating and displaying the Custom Numbers    
  
	if(!PhoneBookData.currentEntry.customItems.isEmpty()){
		// The StringItems stored in customItems are appended themselves, so the same objects are
		// shown on every visit. Adding a command an item already has does nothing under MIDP, so
		// repeated visits do not duplicate commands.
		Enumeration customEnum= PhoneBookData.currentEntry.customItems.elements();
		
		StringItem is;
	  
		while(customEnum.hasMoreElements()){
			is=(StringItem)customEnum.nextElement();
         	is.setLayout(is.LAYOUT_NEWLINE_AFTER );
 	     	is.setFont(Font.getFont(
	  		Font.FACE_SYSTEM, 
	  		Font.STYLE_BOLD, Font.SIZE_MEDIUM ));
	  	 	is.addCommand(listCommand);
	 	 	// Only custom items get edit and delete; the fixed mobile, home and office numbers can
	 	 	// only be dialled or sent.
	 	 	is.addCommand(editItemCommand);
	 	 	is.addCommand(addItemCommand);
	 	 	is.addCommand(dialItemCommand);
	 	 	is.addCommand(messageItemCommand);
	 	 	is.addCommand(deleteItemCommand);
	  	 	detailForm.append(is);
	  	 	is.setItemCommandListener(this);
		}
    	}  
        detailForm.addCommand(backCommand);
 	    Displayable.setHeadlineIcon(detailForm, logoImage);
    	detailForm.setCommandListener(this);
    	// Clears any key dispatcher left on the shared form by the help, add, edit or about
    	// screens.
    	detailForm.setKeyDispatcher(null);
    	display.setCurrent(detailForm);
	  break;
	  
	  case 3:
	  // Add form. The static nameField and numberField are appended with whatever text they still
	  // hold.
	  screenState = 3;
	  
	  detailForm.setTitle(Language.getString(12));
	  detailForm.append(nameField);
      detailForm.append(numberField);
      Displayable.setHeadlineIcon(detailForm, logoImage);
      detailForm.addCommand(callNumberCommand);
      detailForm.addCommand(saveCommand);
      detailForm.addCommand(fieldsCommand);
      detailForm.addCommand(backCommand);
      display.setCurrent(detailForm);
      try{
       detailForm.setKeyDispatcher( new KeyDispatcher() {
	   public boolean keyEvent( int keyData ){  
		// Key action 2 leaves for the detail screen only when both fields are empty. Otherwise the
		// key goes to default handling, so the Back command path can offer to save.
		if (detailForm.getKeyAction( keyData ) == 2 )  
		{
		if (nameField.getString().equals("")&&numberField.getString().equals("")){
	 		removeScreenCommands(detailForm );
	 		detailForm.deleteAll();
	 		changeState(EmergencyPhoneBook.this,2);
	 		return true;
	 		}	
	 	else {
	 		return false;
	 	}
	 	}
	 	else {
	 		return false;
	 	}
	 	
	 	} 
	 	} );
	 	}
	 	
		catch(Exception e) {
	 	e.printStackTrace();  
         }
		
      detailForm.setCommandListener(this);
	  break;
    
    case 5:
	// Edit form; the edit fields were filled by the item commandAction before this state was
	// entered.
	screenState = 5;
	
	detailForm.setTitle(Language.getString(11));
	detailForm.append(editNameField);
    detailForm.append(editNumberField);
    Displayable.setHeadlineIcon(detailForm, logoImage);
    detailForm.addCommand(callNumberCommand);
    detailForm.addCommand(saveCommand);
    detailForm.addCommand(fieldsCommand);
    detailForm.addCommand(backCommand);
    detailForm.setCommandListener(this);
    try { detailForm.setKeyDispatcher(new KeyDispatcher() {
	     public boolean keyEvent( int keyData ){
	     // Same empty-field rule as the add form's key dispatcher.
	     if(detailForm.getKeyAction( keyData ) == 2)  
		 {
		     if (editNameField.getString().equals("") && 
		     editNumberField.getString().equals("")){
		 			removeScreenCommands(detailForm );
					detailForm.deleteAll();
		  			changeState(EmergencyPhoneBook.this,2);
	   		return true;
	   		}	 	else 
		 			{	return false;	 	}
		 			}
		 					else
		       				 return false;		}  }
    	);} catch(Exception e){
		e.printStackTrace();} 
    display.setCurrent(detailForm);
	  break;
	  
          case 6:
	// About form. The text items are created anew on each visit and are discarded by deleteAll
	// when the form is left.
	screenState = 6;
	removeScreenCommands(detailForm);
	detailForm.setTitle(Language.getString(2));
	detailForm.addCommand(okCommand);
	detailForm.addCommand(backCommand);
	detailForm.append(spacer);
	
	
	StringItem copyrightItem = new StringItem("", "Copyright2004");
	copyrightItem.setFont(Font.getFont(Font.FACE_MONOSPACE,
						Font.STYLE_PLAIN,
						Font.SIZE_SMALL));
	copyrightItem.setLayout(Item.LAYOUT_CENTER);
	detailForm.append(copyrightItem);
	
	StringItem companiesItem = new StringItem("", "    Acme Corp               and                  Brightline Labs.");
	companiesItem.setFont(Font.getFont(Font.FACE_MONOSPACE,
									Font.STYLE_BOLD,
									Font.SIZE_MEDIUM));
	companiesItem.setLayout(Item.LAYOUT_LEFT);
	detailForm.append(companiesItem);
	
	StringItem signatureItem = new StringItem("", "       Developed by        Brightline Labs Inc.   www.brightlinelabs.example           ver 1.0.3");
	signatureItem.setFont(Font.getFont(Font.FACE_MONOSPACE,
									Font.STYLE_PLAIN, 
									Font.SIZE_SMALL));
	signatureItem.setLayout(Item.LAYOUT_CENTER);
	detailForm.append(signatureItem);
	
	StringItem disclaimerItem = new StringItem("", "Acme Corp and Brightline Labs Inc. do not bear any responsibility whatsoever for any incorrect data in this application.");
	disclaimerItem.setFont(Font.getFont(Font.FACE_MONOSPACE,
									Font.STYLE_PLAIN, 
									Font.SIZE_SMALL));
	disclaimerItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
	detailForm.append(disclaimerItem);

	
	Displayable.setHeadlineIcon(detailForm, logoImage);
	display.setCurrent(detailForm);
	detailForm.setCommandListener(this);
	try {
	detailForm.setKeyDispatcher(new KeyDispatcher() {
	public boolean keyEvent( int keyData ){
		// Key action 2 or 5 leaves the about form for the list.
		if( (detailForm.getKeyAction( keyData ) == 2)||
			(detailForm.getKeyAction( keyData ) == 5) ){
  		
		removeScreenCommands(detailForm );
		detailForm.deleteAll();
		changeState(EmergencyPhoneBook.this,1);
   		return true;
		}
		return false;
			}
	}
	);
	}catch(Exception e) {
		e.printStackTrace();
	}

	break;
	 
	
	case 7:
	// Message text screen. The contact's details are appended after a leading newline, for example
	// "\n<contact>\n<name label> <name>\n<mobile label> <numbers>\n", and any field equal to "Not
	// available" is skipped.
	screenState = 7;
	
	Displayable.setHeadlineIcon(smsBox, logoImage);

	smsBox.addCommand(continueCommand);
	smsBox.addCommand(backCommand);
	// The message command empties smsBox first, so the text begins with this blank line and any
	// earlier text is not repeated.
	smsBox.insert("\n",0);
	
	smsBox.insert(contactList.getString(selectedContact)+"\n",smsBox.size());
	smsBox.insert(Language.getString(6)+" "+PhoneBookData.currentEntry.name+"\n",smsBox.size());
	if  (!PhoneBookData.currentEntry.mobileNumbers.equals("Not available"))
	smsBox.insert(Language.getString(9)+" "+PhoneBookData.currentEntry.mobileNumbers+"\n",smsBox.size());
	if  (!PhoneBookData.currentEntry.homeNumbers.equals("Not available"))
	smsBox.insert(Language.getString(7)+" "+PhoneBookData.currentEntry.homeNumbers+"\n",smsBox.size());
	if  (!PhoneBookData.currentEntry.officeNumbers.equals("Not available"))
	smsBox.insert(Language.getString(8)+" "+PhoneBookData.currentEntry.officeNumbers+"\n",smsBox.size());
	smsBox.setCommandListener(this);
	display.setCurrent(smsBox);
	
	break;
   
    case 8:
	// Recipient screen; the number field is emptied each time it is entered.
	screenState = 8;
	
	smsNumberField.setString("");
	detailForm.setTitle(Language.getString(39));
	detailForm.addCommand(sendCommand);
	detailForm.addCommand(backCommand);
	detailForm.append(smsNumberField);
	detailForm.setCommandListener(this);
	display.setCurrent(detailForm);
	try {detailForm.setKeyDispatcher(new KeyDispatcher() {
	public boolean keyEvent( int keyData){
	// With text in the field, key action 2 gets default handling. With the field empty, the
	// message body is wiped and state 7 rebuilds it from the contact details.
	if (detailForm.getKeyAction( keyData) == 2){
	 	if (!smsNumberField.getString().equals("")) return false;
 		smsNumberField.setString("");
	 	removeScreenCommands(detailForm );
	 	smsBox.delete(0,smsBox.size());
	 	changeState(EmergencyPhoneBook.this,7);
	 	return true;
	 	}
	 		return false;
	 		}}
	 		    );

	}
	  catch(Exception e) {
	 	e.printStackTrace();
	  }    
   
   break;
 }
 }

 /**
 * This method handles the ItemCommands
 * 
 */

public void commandAction(Command c, Item i){
// Finds the custom item that matches the chosen item's label and text and stores its index for the
// delete confirmation. If none matches, the index ends equal to the item count.
if (c == deleteItemCommand){
	StringItem currentItem;
	String currentItemText, comparisonText;
	String currentItemName,comparisonName;
	int totalItems = PhoneBookData.currentEntry.customItems.size();
	
   int ind;
   for(ind=0; ind<totalItems ; ind++)
 	{ currentItem = (StringItem)(PhoneBookData.currentEntry.customItems.elementAt(ind));
        currentItemText = currentItem.getText();	
        currentItemName = currentItem.getLabel();
        comparisonName = ((StringItem)(i)).getLabel();
	comparisonText = ((StringItem)(i)).getText();
	if((comparisonText.equals(currentItemText))&&
      				(comparisonName.equals(currentItemName)))
        	{      
        		break;
        	}
     }
	
	selectedItemIndex=ind;
	confirmAlert.setTitle(Language.getString(13));
	confirmAlert.setString(Language.getString(24) );
	confirmAlert.setTimeout( Alert.FOREVER );
	confirmAlert.addCommand( confirmYesCommand);
	confirmAlert.addCommand( noCommand);
	confirmAlert.setCommandListener( this );
	display.setCurrent(confirmAlert );
	}
	
	else if (c == addItemCommand ){
	// At most ten custom items per contact; at ten the add form is not opened.
	if (PhoneBookData.currentEntry.customItems.size() == 10) {
	  showMessage(Language.getString(29),Language.getString(28)); 
	  }
else {
	removeScreenCommands(detailForm);
	detailForm.deleteAll();
	setState(3);
	}
	}
	
	else if (c == editItemCommand ){
	removeScreenCommands(detailForm);
	detailForm.deleteAll();
	// Copies the matching item's label and text into the edit fields. If nothing matches, the last
	// item's values are used.
	Enumeration customEnum = PhoneBookData.currentEntry.customItems.elements();
	StringItem tempStringItem = null;
    String sname = null,snumber = null;
	while(customEnum.hasMoreElements()){
	    tempStringItem=(StringItem)customEnum.nextElement();
	    sname = tempStringItem.getLabel();
	    snumber = tempStringItem.getText();
	    if (sname.equals(i.getLabel()) && snumber.equals(((StringItem)i).getText()))
			break;	 
	  }  
	 
	editNameField.setString(sname);
    editNumberField.setString(snumber);
    
	// The index search repeats the same label and text match so that a later save replaces the
	// right item.
	int totalItems=PhoneBookData.currentEntry.customItems.size();
     int ind;
     for(ind=0 ; ind < totalItems ; ind++)
 	  { 
	        StringItem currentItem =(StringItem)(PhoneBookData.currentEntry.customItems.elementAt(ind));
	        if ((currentItem.getLabel().equals(i.getLabel()))&& 
	        (currentItem.getText().equals(((StringItem)i).getText())))
	        	{   	
	        		break;
	        	}
      }
	  
	selectedItemIndex=ind;
	setState(5);
	 
	}
	
	else if (c == messageItemCommand ){
	removeScreenCommands(detailForm);
	detailForm.deleteAll();
	// Emptied so that setState(7) builds the message from a blank box.
	smsBox.setString("");
	setState(7);
	}
	
	else if (( c == listCommand ) && (screenState == 2)){
	detailForm.deleteAll();
	removeScreenCommands(detailForm );
	setState(1);
	}
	else if (( c == dialItemCommand ) && (screenState == 2))
	{
	
	// Picks the number from the item the command came from: a StringItem's text, or a
	// ChoiceGroup's selected entry. A custom item is used only if it matches an item in the
	// current entry; if no case applies, phoneNumber stays "" and the request is made with just
	// "tel:".
	String phoneNumber="";
	int numbersAvailable = PhoneBookData.currentEntry.customItems.size();
	
	if (i == mobileItem){
		 phoneNumber=mobileItem.getText();
		 }	
		 else if (i == mobileChoice){
		 phoneNumber=mobileChoice.getString(mobileChoice.getSelectedIndex());
	}
		else if (i == homeItem){
		 phoneNumber = homeItem.getText();
		}
		else if (i == homeChoice ){
		 phoneNumber= homeChoice.getString(homeChoice.getSelectedIndex());
	}
	else if (i == officeItem ){
		 phoneNumber = officeItem.getText();
		}
	else if (i == officeChoice ){
		 phoneNumber=officeChoice.getString(officeChoice.getSelectedIndex());
		 }
	else if (numbersAvailable!=0) {
		 for (int ind=0;ind<numbersAvailable;ind++){
		 StringItem currentItem = (StringItem)(PhoneBookData.currentEntry.customItems.elementAt(ind));
		 if ((currentItem.getText().equals(((StringItem)i).getText()))&&
		 				(currentItem.getLabel().equals(((StringItem)i).getLabel())))
		 				{
			 		phoneNumber = ((StringItem)i).getText();
			 		break;
			 		}
			 			}}
		
			try {
   				platformRequest("tel:"+phoneNumber);
				showMessage(Language.getString(29), Language.getString(32) );
				}
	   	
			catch (Exception e){
	 			showMessage(Language.getString(29),Language.getString(33) );
		}
	
	}
}

/**
 * This method removes all the commands from the screen
 * 
 */

public void removeScreenCommands(javax.microedition.lcdui.Displayable d){
	// Strips every shared screen command from d; removing a command that is not present does
	// nothing. backCommand is not in the list.
	d.removeCommand(aboutCommand);
    d.removeCommand(exitCommand);
    d.removeCommand(helpCommand);
    d.removeCommand(viewCommand);
    d.removeCommand(defaultCommand);
    d.removeCommand(addItemCommand);
    d.removeCommand(editItemCommand);
    d.removeCommand(dialItemCommand);
    d.removeCommand(listCommand);
    d.removeCommand(sendCommand);
    d.removeCommand(messageItemCommand);
    d.removeCommand(deleteItemCommand);
    d.removeCommand(saveCommand);
    d.removeCommand(callNumberCommand);
    d.removeCommand(fieldsCommand);
    d.removeCommand(continueCommand);
    d.removeCommand(okCommand);
    //alerts commands
    overwriteAlert.removeCommand(confirmSaveCommand);
    overwriteAlert.removeCommand(resetCommand);
    confirmAlert.removeCommand(noCommand);
    confirmAlert.removeCommand(confirmYesCommand);

}
//  All the getter functions 
static Form getForm(){
	   return detailForm;
	   
}
/**
 * Static entry point that runs setState on the given instance; the anonymous key dispatchers use
 * it to change screens.
 */
static void changeState(EmergencyPhoneBook pbook,int state){
		
		   pbook.setState(state);
}
/**
 * Package-level accessors for the static form, fields and message box.
 */
static TextField getNameField(){
		
		   return nameField;
}
static TextField getNumberField(){
		
		   return numberField;
}
static TextField getEditNameField(){
		
		   return editNameField;
}
static TextField getEditNumberField(){
		
		   return editNumberField;
}
static TextField getSmsNumberField(EmergencyPhoneBook pbook){
		
		   return pbook.smsNumberField;
}
static TextBox getSmsBox(){
		
		   return smsBox;
}}
