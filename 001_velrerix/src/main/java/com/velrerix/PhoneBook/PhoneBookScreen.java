/*
 * Builds and switches the screens of a phone book that pairs a loaded record of service numbers
 * (an emergency number plus fire brigade, police and ambulance fields) with user-added name and
 * number entries, and also manages titled groups of name and number rows, SMS sending, settings,
 * search and help pages. One PhoneBookScreen form is reused for most screens by clearing its items
 * and commands, while the shared detailForm and smsTextBox act as secondary screens. Navigation is
 * driven by state: both commandAction handlers switch on AppController.state and call
 * AppController.changeState(next, current), and most show methods also report a state change.
 * Validation failures are reported by passing negative codes to scheduler.setResult instead of
 * throwing. Record data moves through the static ContactStore.currentRecord, which
 * store.loadRecord fills and the save, edit and delete methods change and write back with
 * store.saveRecord.
 */
package com.velrerix.PhoneBook;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import com.velrerix.framework.Settings;
import com.velrerix.framework.utils.TextLoader;

public class PhoneBookScreen extends Form implements CommandListener,ItemCommandListener
{
	/**
	 * Set to the form's item count each time a row is appended by addNewEntryRow, appendEditorRow
	 * or appendEditorRowEntry.
	 */
	private int itemCount = 0;

   private Settings settings;
   private AppController navigator;
  

   /**
    * Secondary form shared by the add-entry, edit-entry, SMS-number and search-help screens; each
    * user clears or rebuilds it before showing it.
    */
   public static Form detailForm;
  
   public static Form tempForm;
   /**
    * Rows of a group being created. The capacity is fixed at ten and only the first entryCount
    * slots count; later slots may still hold rows from an earlier group.
    */
   public ContactFields[] contactEntries = new ContactFields[10];

   /**
    * Holds the message body built by showEntrySummary or showGroupSummary, which sendSms reads as
    * the SMS payload.
    */
   public static TextBox smsTextBox;

   /**
    * Placed above the search field on the search screen to push the field down.
    */
   private static Spacer spacer = new Spacer(10, 200);

   /**
    * Commands are static and created in the constructor. The handlers compare them by reference
    * (==), so each must stay a separate instance even where two share a label, as lookup and
    * search do, and choose and select do.
    */
   private static Command editEntryCommand;

   private static Command addEntryCommand;

   private static Command deleteEntryCommand;

   private static Command saveCommand;

   private static Command helpCommand;

   private static Command searchCommand;

   private static Command selectCommand;
   
   private static Command continueCommand;

   private static Command callCommand;

   private static Command sendCommand;

   private static Command cancelCommand;

   private static Command smsCommand;

   private static Command chooseCommand;
      
   private static Command lookupCommand;
   
   private static Command backCommand;
   
   private static Command newCommand;
   
   private static Command toggleCommand;

   /**
    * Shows the loaded record's emergency number; unlike the three service items it gets only add
    * and SMS commands, never a call command.
    */
   private static StringItem emergencyItem;

   /**
    * Used when the fire brigade field holds a single number; fireBrigadeChoice is used instead
    * when the field lists several numbers separated by '/'. The police and ambulance pairs follow
    * the same rule.
    */
   private static StringItem fireBrigadeItem;

   private static StringItem policeItem;

   private static StringItem ambulanceItem;

   /**
    * Rows built by showGroup, indexed by their position in the group. showGroupSummary and
    * getSelectedItemText read them by form position, so they depend on the form holding these rows
    * in the same order.
    */
   private static StringItem[] detailItems = null;

   private static ChoiceGroup fireBrigadeChoice;

   private static ChoiceGroup policeChoice;

   private static ChoiceGroup ambulanceChoice;

   /**
    * Two-option popup on the settings screen. Option 0 is selected when the stored setting is
    * true, and saveSettings stores 1 only when the first option's text is selected.
    */
   private static ChoiceGroup optionsChoice; 
   
   /**
    * The entry that the last edit, delete or call item command targeted. Index lookups and group
    * removal match entries by this item's label and text.
    */
   public StringItem selectedItem;

   /**
    * Item that received the call command on the record screen; getFocusedValue identifies it by
    * reference, not by content.
    */
   public Item focusedItem;   

   /**
    * Last number resolved by getSelectedItemText or getFocusedValue; it keeps its old value when a
    * lookup finds no match.
    */
   public String selectedValue="";
   
   public TextField nameField;
   
   public TextField phoneField;
   
   public TextField searchField;
   
   public TextField titleField;

   /**
    * Number of rows in contactEntries that are in use; showNewGroup sets it to 1 and
    * addNewEntryRow raises it.
    */
   public int entryCount = 0;

   /**
    * Row count of currentEntries, checked against the limit of ten before the editor appends a
    * row.
    */
   public int entryTotal;

   public TextField editNameField;

   private static TextField editPhoneField;
   
   public TextField smsNumberField;

   private String smsAddress = null;

   /**
    * Opened for each send and closed in sendSms's finally block. It is kept as a field so that the
    * finally block can reach it.
    */
   private MessageConnection smsConnection = null; 
   
   /**
    * Position in ContactStore.currentRecord.items of the entry that matches selectedItem. It
    * equals the list size when nothing matches, so it must be set by loadSelectedForEdit or
    * updateSelectedIndex before an edit or delete uses it.
    */
   private static int selectedIndex;
  
   /**
    * Static, so every instance shares the store most recently taken from a navigator.
    */
   private static ContactStore store;

   /**
    * Rows of an existing group loaded for display or editing. Appending a row replaces the array
    * with a copy that is one element longer, so earlier references to the array do not see the new
    * row.
    */
   private ContactFields[] currentEntries;
  
   public  Display display;
  
   /**
    * Receives the negative result codes that report validation and send failures.
    */
   private ContactsThread scheduler;   
   

   /**
    * Takes the display, scheduler, store and settings from the navigator, then creates every
    * command, item and form the show methods use, so the screen must be built before any show
    * method runs. Because most of these are static, building a second instance replaces them for
    * every instance.
    */
   public  PhoneBookScreen(AppController navigator)
   {
      // The form starts with no title; each show method sets its own.
      super(null);
      this.navigator = navigator;
      this.display = navigator.getDisplay();
      this.scheduler = navigator.getScheduler();
      store = navigator.getStore();
      settings = navigator.getSettings(); 
      
      // Listener for commands on this form; show methods that swap in another screen register the
      // listener on that screen themselves.
      this.setCommandListener(this);
      // create the commands
      addEntryCommand = new Command(TextLoader.getText(145), Command.ITEM, 1); 
      callCommand = new Command(TextLoader.getText( 10), Command.ITEM, 2);
      smsCommand = new Command(TextLoader.getText(161), Command.ITEM, 3);
      editEntryCommand = new Command( TextLoader.getText(11), Command.ITEM, 4);
      deleteEntryCommand = new Command(TextLoader.getText( 13), Command.ITEM, 5);
      backCommand=new Command(TextLoader.getText(162),Command.BACK,6);
      cancelCommand = new Command(TextLoader.getText(163), Command.BACK, 10);
      newCommand = new Command( TextLoader.getText(145), Command.SCREEN, 4);
      saveCommand = new Command(TextLoader.getText( 16), Command.ITEM, 3);
      sendCommand = new Command(TextLoader.getText(  5), Command.ITEM, 4);
      helpCommand = new Command(TextLoader.getText(  4), Command.ITEM, 5);
      continueCommand = new Command(TextLoader.getText( 35), Command.SCREEN, 1);
      chooseCommand = new Command(TextLoader.getText( 17), Command.CANCEL, 1);
      lookupCommand = new Command(TextLoader.getText( 18), Command.OK, 3);
      searchCommand = new Command(TextLoader.getText( 18), Command.OK, 3);
      selectCommand = new Command(TextLoader.getText( 17), Command.CANCEL, 1);
      // the text fields

      emergencyItem = new StringItem(TextLoader.getText( 6), "");
      fireBrigadeItem = new StringItem(TextLoader.getText( 9), "");
      policeItem = new StringItem(TextLoader.getText( 7), "");
      ambulanceItem = new StringItem(TextLoader.getText( 8), "");
      // The SMS text box accepts at most 250 characters; under MIDP, insert throws
      // IllegalArgumentException when the result would exceed that size, which affects the summary
      // builders.
      smsTextBox = new TextBox(TextLoader.getText( 38), "", 250, TextField.ANY);
      // Phone-number constraint with room for 16 characters; its text becomes the SMS destination.
      smsNumberField = new TextField(TextLoader.getText( 40), "", 16, TextField.PHONENUMBER);
      detailItems = new StringItem[10];
      toggleCommand = new Command(TextLoader.getText(166), Command.ITEM, 1);
      fireBrigadeChoice = new ChoiceGroup(TextLoader.getText( 9),Choice.POPUP);
      policeChoice = new ChoiceGroup(TextLoader.getText( 7), Choice.POPUP);
      ambulanceChoice = new ChoiceGroup(TextLoader.getText( 8), Choice.POPUP);

    
      // The add-entry fields allow names of up to 15 characters and numbers of up to 20;
      // saveNewEntry reads them and showEntryDetail clears them.
      nameField = new TextField(TextLoader.getText(30), "", 15, TextField.ANY);
      phoneField = new TextField(TextLoader.getText(15), "", 20, TextField.PHONENUMBER);
      titleField = new TextField(TextLoader.getText(146), "", 10, TextField.ANY);
      editNameField = new TextField(TextLoader.getText(30), "", 15, TextField.ANY);
      editPhoneField = new TextField(TextLoader.getText(31), "", 20, TextField.PHONENUMBER);
      // settings

      optionsChoice = new ChoiceGroup(TextLoader.getText(141), Choice.POPUP);
      // The order of these two options matters: index 0 corresponds to a true setting in
      // showSettings, and saveSettings and the save handler compare option text with these same
      // two labels.
      optionsChoice.append(TextLoader.getText(167), null);
      optionsChoice.append(TextLoader.getText(168), null);
      searchField = new TextField(TextLoader.getText(172), "", 10, TextField.ANY);
      // forms
      tempForm = new Form("");
      detailForm = new Form(TextLoader.getText(145));
   } // The constructor


   /**
    * Replaces the form's contents with a help page that has only a back command; in state 13 any
    * command returns to state 7.
    */
   public void showListHelp()
   {
       this.deleteAll();
       clearCommands(this);
       setTitle(TextLoader.getText(  4));
       append(TextLoader.getText( 44));
       addCommand(backCommand);
      this.setCommandListener(this);
      display.setCurrent(this);
      AppController.changeState((short) 13, (short) 12);
   }

   /**
    * Help page for adding an entry; in state 124 the back command returns to
    * AppController.ADD_NEW_ENTRY.
    */
   public void showAddEntryHelp()
   {
       this.deleteAll();
       clearCommands(this);
       setTitle(TextLoader.getText(  4));
       addCommand(backCommand);
       append(TextLoader.getText( 159));
      this.setCommandListener(this);
       display.setCurrent(this);
       AppController.changeState((short) 124, (short) 123);
   }

   /**
    * Loads record recnum into ContactStore.currentRecord, then rebuilds the form from it. The
    * emergency number always appears. Each service field appears as a popup when it contains '/',
    * as a single item when it does not, and is left out when it equals "Not available". The user's
    * own entries follow, each with edit, SMS, add, call and delete commands. No state change is
    * made here, so the caller must set the state whose item commands apply.
    */
   public void showEntryDetail(int recnum, String desc)
   {
       this.deleteAll();
       clearCommands(this);
       // The popups are static and keep entries between calls, so they are emptied before being
       // refilled.
       fireBrigadeChoice.deleteAll();
       policeChoice.deleteAll();
       ambulanceChoice.deleteAll();
       removeCommand(saveCommand);
       removeCommand(helpCommand);
       // Must run before any read of currentRecord below, which depends on the record just loaded.
       store.loadRecord(recnum);
       setTitle(desc);
       emergencyItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
       emergencyItem.setText(ContactStore.currentRecord.emergency);
       emergencyItem.addCommand(addEntryCommand);
       emergencyItem.addCommand(smsCommand);
       emergencyItem.setItemCommandListener(this);
       append(emergencyItem);
       // The split works by index scanning: for "101/102" the first '/' is at 3, so "101" is
       // added, the scan restarts at 4, no further '/' is found and substring(4, 7) adds "102". A
       // trailing slash, as in "101/", adds an empty final entry.
       int aStart,aEnd,aLength;
       // Shared by all three service fields; each branch resets it so that one field's popup
       // decision does not carry over to the next.
       boolean isChoice = false;
       aLength = ContactStore.currentRecord.fireBrigade.length();
       aEnd = 0;
       aStart = 0;      
       aEnd = ContactStore.currentRecord.fireBrigade.indexOf('/');
       while(aEnd !=-1)
       {
    	   fireBrigadeChoice.append(ContactStore.currentRecord.fireBrigade.substring(aStart, aEnd), null);
    	   aStart = aEnd+1;
    	   aEnd = ContactStore.currentRecord.fireBrigade.indexOf('/',aStart);
    	   if(aEnd == -1){
    		   fireBrigadeChoice.append(ContactStore.currentRecord.fireBrigade.substring(aStart, aLength), null);
    	   }
    	   isChoice = true;
       }
       if(isChoice == true)
       {
    	   fireBrigadeChoice.setLayout(Item.LAYOUT_NEWLINE_AFTER);
           append(fireBrigadeChoice);
           fireBrigadeChoice.addCommand(addEntryCommand);
           fireBrigadeChoice.addCommand(callCommand);
           fireBrigadeChoice.addCommand(smsCommand);
           fireBrigadeChoice.setItemCommandListener(this);
           isChoice = false;
       }
       else if(!ContactStore.currentRecord.fireBrigade.equals("Not available"))
       {
           fireBrigadeItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
           fireBrigadeItem.setText(ContactStore.currentRecord.fireBrigade);
           append(fireBrigadeItem);
           fireBrigadeItem.addCommand(addEntryCommand);
           fireBrigadeItem.addCommand(callCommand);
           fireBrigadeItem.addCommand(smsCommand);
           fireBrigadeItem.setItemCommandListener(this);
           isChoice = false;
       }
       
       
       aLength = ContactStore.currentRecord.police.length();
       aEnd = 0;
       aStart = 0;     
       aEnd = ContactStore.currentRecord.police.indexOf('/');
       while(aEnd !=-1)
       {
    	   policeChoice.append(ContactStore.currentRecord.police.substring(aStart, aEnd), null);
    	   aStart = aEnd+1;
    	   aEnd = ContactStore.currentRecord.police.indexOf('/',aStart);
    	   if(aEnd == -1){
    		   policeChoice.append(ContactStore.currentRecord.police.substring(aStart, aLength), null);
    	   }
    	   isChoice = true;
       }
       if(isChoice == true)
       {
    	   policeChoice.setLayout(Item.LAYOUT_NEWLINE_AFTER);
           append(policeChoice);
           policeChoice.addCommand(addEntryCommand);
           policeChoice.addCommand(callCommand);
           policeChoice.addCommand(smsCommand);
           policeChoice.setItemCommandListener(this);
           isChoice = false;
       }
       else if(!ContactStore.currentRecord.police.equals("Not available"))
       {
           policeItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
           policeItem.setText(ContactStore.currentRecord.police);
           append(policeItem);
           policeItem.addCommand(addEntryCommand);
           policeItem.addCommand(callCommand);
           policeItem.addCommand(smsCommand);
           policeItem.setItemCommandListener(this);
           isChoice = false;
       }
       
       
       aLength = ContactStore.currentRecord.ambulance.length();
       aEnd = 0;
       aStart = 0;     
       aEnd = ContactStore.currentRecord.ambulance.indexOf('/');
       while(aEnd !=-1)
       {
    	   ambulanceChoice.append(ContactStore.currentRecord.ambulance.substring(aStart, aEnd), null);
    	   aStart = aEnd+1;
    	   aEnd = ContactStore.currentRecord.ambulance.indexOf('/',aStart);
    	   if(aEnd == -1){
    		   ambulanceChoice.append(ContactStore.currentRecord.ambulance.substring(aStart, aLength), null);
    	   }
    	   isChoice = true;
       }
       if(isChoice == true)
       {
    	   ambulanceChoice.setLayout(Item.LAYOUT_NEWLINE_AFTER);
           append(ambulanceChoice);
           ambulanceChoice.addCommand(addEntryCommand);
           ambulanceChoice.addCommand(callCommand);
           ambulanceChoice.addCommand(smsCommand);
           ambulanceChoice.setItemCommandListener(this);
           isChoice = false;
       }
       else if(!ContactStore.currentRecord.ambulance.equals("Not available"))
       {
           ambulanceItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
           ambulanceItem.setText(ContactStore.currentRecord.ambulance);
           append(ambulanceItem);
           ambulanceItem.addCommand(addEntryCommand);
           ambulanceItem.addCommand(callCommand);
           ambulanceItem.addCommand(smsCommand);
           ambulanceItem.setItemCommandListener(this);
           isChoice = false;
       }
       // other items
       if(!(ContactStore.currentRecord.items.isEmpty()))
       {
           Enumeration theItems = ContactStore.currentRecord.items.elements();
           while(theItems.hasMoreElements())
           {
               StringItem theItem = (StringItem)theItems.nextElement();
               // We need to set up each item with commands and appearance
               theItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
               theItem.addCommand(editEntryCommand);
               theItem.addCommand(smsCommand);
               theItem.addCommand(addEntryCommand);
               theItem.addCommand(callCommand);
               theItem.addCommand(deleteEntryCommand);
               append(theItem);
               theItem.setItemCommandListener(this);
               
           }
       }
       addCommand(backCommand);
       // Clears the add-entry fields so the next add starts blank.
       nameField.setString("");
       phoneField.setString("");
       display.setCurrent(this);
       
   }

   /**
    * Builds the add-entry screen on detailForm with name and phone fields and save, help and
    * cancel commands, then reports the state change.
    */
   public void showAddEntry()
   {
      detailForm.deleteAll();
      clearCommands(this);
      detailForm.setTitle(TextLoader.getText(145));
      detailForm.append(nameField);
      detailForm.append(phoneField);
      detailForm.addCommand(saveCommand);
      detailForm.addCommand(helpCommand);
      detailForm.addCommand(cancelCommand);
      detailForm.setCommandListener(this);
      display.setCurrent(detailForm);
      AppController.changeState((short) 26, AppController.ADD_NEW_ENTRY);
   }

   /**
    * Reloads the record, then checks an entry in this order: an exact duplicate (same label and
    * same number) gives -13, an empty name gives -15, an empty phone gives -14, and a phone that
    * is not numeric after trimming gives -16. Only an entry that passes every check is added with
    * addService and written back with saveRecord. On success no result code is set here.
    * Exceptions from the add or save are printed and nothing else is done.
    */
   public void saveNewEntry(int recnum)
   {
	   boolean dupFlag = false;
       StringItem previous;
       int length = 0;      
       store.loadRecord(recnum);
       length = ContactStore.currentRecord.items.size();
       for(int index=0;index<length;index++)
       {
           previous = (StringItem)ContactStore.currentRecord.items.elementAt(index);
           // Compares the raw, untrimmed field text, so "Doc" with "123" and "Doc" with "123 "
           // count as different entries.
           if(previous.getLabel().equals(nameField.getString())&& previous.getText().equals(phoneField.getString()))
           {
               dupFlag = true;
               scheduler.setResult(-13); 
               break;
           }
       }
       // A duplicate stops the save. With an empty list the loop above never runs, so dupFlag
       // stays false either way.
       if(dupFlag == false || ContactStore.currentRecord.items.size()==0)
       {
    	   if(!nameField.getString().equals("") && !phoneField.getString().equals(""))
    	   {
    		   // Trimmed here, but the untrimmed text is what gets stored; for example " +4412 "
    		   // passes this check and is saved with its spaces.
    		   if(!isNumeric(phoneField.getString().trim()))
    		   {
    			   scheduler.setResult(-16);
    		   }
    		   else
    		   {
    			   try
    		      		{
    				   ContactStore.currentRecord.addService(nameField.getString(), phoneField.getString());
    				   store.saveRecord(ContactStore.currentRecord,recnum);
    		      		}
    			   catch (Exception exp)
    			   {
    					exp.printStackTrace();
    			   }
    			   clearCommands(this);
    			
    			  
    		   }
    	   }
    	   else if(nameField.getString().equals(""))
      		   scheduler.setResult(-15);
    	   else
    		   scheduler.setResult(-14);
       }
   }

   /**
    * Removes the entry at selectedIndex, so updateSelectedIndex or loadSelectedForEdit must run
    * first. If no entry matched, selectedIndex equals the list size and Vector.removeElementAt
    * throws ArrayIndexOutOfBoundsException. The record is saved before the form is cleared.
    */
   public  void deleteEntry(int recnum)
   {
      ContactStore.currentRecord.items.removeElementAt(selectedIndex);
      store.saveRecord(ContactStore.currentRecord, recnum);
      this.deleteAll();
      
   }

   /**
    * Help page for editing an entry; in state 154 the back command returns to state 34.
    */
   public void showEditEntryHelp()
   {
      this.deleteAll();
      clearCommands(this);
      setTitle(TextLoader.getText(  4));
      addCommand(backCommand);
      append(TextLoader.getText( 160));
      this.setCommandListener(this);
      display.setCurrent(this);
      AppController.changeState((short) 154, AppController.SHOW_HELP);
   }

   /**
    * Shows the edit fields on detailForm. loadSelectedForEdit must already have filled them and
    * set selectedIndex.
    */
   public void showEditEntry()
   {
      detailForm.deleteAll();
      clearCommands(detailForm);
      detailForm.setTitle(TextLoader.getText( 11));
      detailForm.append(editNameField);
      detailForm.append(editPhoneField);
      detailForm.addCommand(saveCommand);
      detailForm.addCommand(helpCommand);
      detailForm.addCommand(cancelCommand);
      AppController.changeState((short) 34, AppController.EDIT_SELECTED_ENTRY);
      display.setCurrent(detailForm);
      detailForm.setCommandListener(this);
   }

   /**
    * Checks the same rules as saveNewEntry except the duplicate check: an empty name gives -15, an
    * empty phone gives -14, and a non-numeric phone gives -16. The numeric check here is not
    * trimmed, so "123 " is rejected here although saveNewEntry would accept it. On success the
    * entry at selectedIndex is replaced and the record saved.
    */
   public void saveEditedEntry(int recnum)
   {
       String name = editNameField.getString();
       String phone = editPhoneField.getString();

       if(!name.equals("") && !phone.equals(""))
       {
    	   if(!isNumeric(editPhoneField.getString()))
    	   {
    		   scheduler.setResult(-16);			   
    	   }
    	   else
    	   {
    		   // The replacement is a new StringItem with no commands; showEntryDetail attaches
    		   // them again the next time the record is shown.
    		   ContactStore.currentRecord.items.setElementAt(new StringItem(name, phone), selectedIndex);
    		   store.saveRecord(ContactStore.currentRecord, recnum);
    		   clearCommands(this);
    	   }
       }
       else if(name.equals("")) 
    	   scheduler.setResult(-15);
       else
    	   scheduler.setResult(-14);
       
   }

   /**
    * Builds the SMS body from the loaded record. The body is a leading newline, the title, the
    * emergency line, then a "label number" line for each service field that is not "Not
    * available". For example, with only police set to "100" the body is "\n<title>\n<emergency
    * label> <emergency>\n<police label> 100\n".
    */
   public void showEntrySummary(String title)
   {
	   clearCommands(this);
       // Clears any text left from an earlier summary before building the new one.
       smsTextBox.delete(0, smsTextBox.size());
       smsTextBox.addCommand(continueCommand);
       smsTextBox.addCommand(cancelCommand);
       smsTextBox.insert("\n", 0);
       smsTextBox.insert(title + "\n", smsTextBox.size());
       smsTextBox.insert(TextLoader.getText(6) + " " + ContactStore.currentRecord.emergency + "\n", smsTextBox.size());

       if(!ContactStore.currentRecord.fireBrigade.equals("Not available"))
          smsTextBox.insert(TextLoader.getText(9) + " " + ContactStore.currentRecord.fireBrigade + "\n", smsTextBox.size());
       if(!ContactStore.currentRecord.police.equals("Not available"))
          smsTextBox.insert(TextLoader.getText(7) + " " + ContactStore.currentRecord.police + "\n", smsTextBox.size());
       if(!ContactStore.currentRecord.ambulance.equals("Not available"))
           smsTextBox.insert(TextLoader.getText(8) + " " + ContactStore.currentRecord.ambulance + "\n", smsTextBox.size());
       smsTextBox.setCommandListener(this);
       display.setCurrent(smsTextBox);
       AppController.changeState((short) 39, (short) 38);
       } 
       
   
   /**
    * Appends the number field to detailForm without clearing it first; the continue handlers for
    * states 139 and 150 empty detailForm and the number field before moving on.
    */
   public void showSmsNumberEntry()
   {
      detailForm.setTitle(TextLoader.getText( 39));
      detailForm.append(smsNumberField);
      detailForm.addCommand(sendCommand);
      detailForm.addCommand(cancelCommand);
      detailForm.setCommandListener(this);
      display.setCurrent(detailForm);
   }

   /**
    * Starts a new group with the title field and one blank row, and sets entryCount to 1 so that
    * later checks consider only that row.
    */
   public void showNewGroup()
   {
      clearCommands(this);
      this.setTitle(TextLoader.getText(144));
      titleField.setString("");
      // start with the title field and one empty entry
      this.append(titleField);
      contactEntries[0] = new ContactFields();
      this.append(contactEntries[0].nameField);
      this.append(contactEntries[0].numberField);
      entryCount = 1;
      this.addCommand(saveCommand);
      this.addCommand(newCommand);
      this.addCommand(cancelCommand);
      this.setCommandListener(this);
      display.setCurrent(this);
      AppController.changeState((short) 46, (short) 45);
   }

   /**
    * Removes rows whose trimmed name is empty before saving. Each removal copies the rows on
    * either side of the empty one into temp and lowers entryCount. For example, rows [A, "", B]
    * with entryCount 3 become [A, B] with entryCount 2. The rows that remain are then passed to
    * store.addCountry under the title.
    */
   public  void compactAndSaveGroup()
   {
      ContactFields[] temp = new ContactFields[10];
      for(int index = 0; index < entryCount; index++)
      {
         if(contactEntries[index].nameField.getString().trim().equals(""))
         {
            System.arraycopy(contactEntries, 0, temp, 0, index);
            System.arraycopy(contactEntries, index + 1, temp, index, entryCount - index - 1);
            entryCount--;
            index = 0;
            contactEntries = temp;
         }
      }
      store.addCountry(titleField.getString(),contactEntries,entryCount);

   }

   /**
    * Loads the named group and builds one StringItem per row in detailItems, with add, SMS, call,
    * delete and edit commands. A row is appended only when its name or its number is non-empty; a
    * row with both empty is built but not shown.
    */
   public void showGroup(String groupName)
   {
       String entryName = null;
       clearCommands(this);
	   setTitle(groupName);
	   currentEntries = store.loadCountries(groupName);
	   for(int j=0;j<currentEntries.length;j++)
	   {
		   entryName = currentEntries[j].nameField.getString();
           String numberText = currentEntries[j].numberField.getString();
	   	   detailItems[j] = new StringItem(entryName, numberText);
	   	   detailItems[j].setLayout(Item.LAYOUT_NEWLINE_AFTER);
	   	   detailItems[j].addCommand(addEntryCommand);
	   	   detailItems[j].addCommand(smsCommand);
	   	   detailItems[j].addCommand(callCommand);
	   	   detailItems[j].addCommand(deleteEntryCommand);
	   	   detailItems[j].addCommand(editEntryCommand);
	   	   detailItems[j].setItemCommandListener(this);
	   	   if(!((detailItems[j].getLabel()).equals("")&& (detailItems[j].getText()).equals("")))
	   	      append(detailItems[j]);
	   	   addCommand(backCommand);
	   }
      display.setCurrent(this);
      this.setCommandListener(this);
   }

   /**
    * Loads the group titled title and shows the editable fields of the first row whose name equals
    * search, ignoring case and surrounding spaces. For example, search " ann " matches the name
    * "Ann". With no match the form shows only its title and commands. titleField receives the
    * group title without being appended, so a later save can use it. Any exception is ignored and
    * leaves the screen partly built.
    */
   public void showMatchingEntry(String title, String search)
   {
	  
	   try
	   {
		   
	       clearCommands(this);
	       this.deleteAll();
	       this.setTitle(TextLoader.getText( 11));
	       currentEntries = store.loadCountries(title);
	       entryTotal = currentEntries.length;
	       titleField.setString(title);
	       for(int j=0;j<currentEntries.length;j++)
	       {
	    	   
	    	   if(currentEntries[j].nameField.getString().toLowerCase().trim().equals(search.toLowerCase().trim()))
	    	   {
	    		   this.append(currentEntries[j].nameField);
	    		   this.append(currentEntries[j].numberField);	
	    		   break;
	    	   }
	       }
	       this.addCommand(saveCommand);
	       this.addCommand(cancelCommand);
	       this.setCommandListener(this);
	       display.setCurrent(this);
	   }
	   catch(Exception ex)
	   {}
   }
   
   /**
    * Loads the group and sets titleField and entryTotal, but adds no items to the form, so the
    * screen shows only the save and cancel commands. Any exception is ignored.
    */
   public void openGroup(String title)
   {
	   try
	   {
		   
	       clearCommands(this);
	       this.deleteAll();
	       currentEntries = store.loadCountries(title);
	       entryTotal = currentEntries.length;
	       titleField.setString(title);
	       this.addCommand(saveCommand);
	       this.addCommand(cancelCommand);
	       this.setCommandListener(this);
	       display.setCurrent(this);
	   }
	   catch(Exception ex)
	   {}
   }
   
   /**
    * Checks only the first count rows; with count 0 the loop is empty and the result is true. A
    * name made only of spaces counts as empty.
    */
   public boolean allNamesFilled(ContactFields[] group, int count)
   {
      for(int index = 0; index < count; index++)
      {
         if(group[index].nameField.getString().trim().equals(""))
            return false;
      }
      return true;
   }

   /**
    * Same rule as allNamesFilled, applied to the number field of each row.
    */
   public  boolean allNumbersFilled(ContactFields[] group, int count)
   {
      for(int index = 0; index < count; index++)
      {
         if(group[index].numberField.getString().trim().equals(""))
            return false;
      }
      return true;
   }

   /**
    * Compares trimmed, lower-cased names over pairs of different indexes. Pairs that involve index
    * 0 are covered when index is 0, so "Ann" and " ann " at any two positions count as duplicates.
    * One row or none gives true.
    */
   public boolean namesUnique(ContactFields[] familyMembers, int count)
   {
      for(int index = 0; index < count; index++)
      {
         for(int second = 1; second < count; second++)
         {
            if(index != second)
            {
               if(familyMembers[index].nameField.getString().trim().toLowerCase().equals(
                        familyMembers[second].nameField.getString().trim().toLowerCase()))
               {
                  return false;
               }
            } // if(index != second)
         }
      }
      return true;
   }

   /**
    * Each trimmed number must pass isNumeric; an empty number fails.
    */
   public boolean numbersValid(ContactFields[] familyMembers, int count)
   {
      for(int index = 0; index < count; index++)
      {
         if(!isNumeric(familyMembers[index].numberField.getString().trim()))
            return false;
      }
      return true;
   }

   /**
    * Copies the label and text of the first entry that matches selectedItem into the edit fields,
    * then records that entry's position in selectedIndex. If nothing matches, the fields hold the
    * last entry's values and selectedIndex equals the list size.
    */
   public void loadSelectedForEdit()
   {
       Enumeration theItems = ContactStore.currentRecord.items.elements();
       String name = null;
       String phone = null;
       StringItem theItem;
       while(theItems.hasMoreElements())
       {
           theItem = (StringItem)theItems.nextElement();
           name = theItem.getLabel();
           phone = theItem.getText();
           if(name.equals(selectedItem.getLabel()) && phone.equals(selectedItem.getText()))
               break;
       }
       editNameField.setString(name);
       editPhoneField.setString(phone);
       // set up index ...
       int numentries = 0;
       StringItem previous;
       numentries = ContactStore.currentRecord.items.size();
       int index;
       for(index=0;index<numentries;index++)
       {
           previous = (StringItem)ContactStore.currentRecord.items.elementAt(index);
           if(previous.getLabel().equals(selectedItem.getLabel())&& previous.getText().equals(selectedItem.getText()))
               break;
       }
       selectedIndex = index;
   }

   /**
    * The same position search as loadSelectedForEdit, without touching the edit fields; it is used
    * before deleteEntry.
    */
   public  void updateSelectedIndex()
   {
       int numentries = 0;
       StringItem previous;
       int index;
       numentries = ContactStore.currentRecord.items.size();
       for(index=0;index<numentries;index++)
       {
           previous = (StringItem)ContactStore.currentRecord.items.elementAt(index);
           if(selectedItem.getText().equals(previous.getText())&& selectedItem.getLabel().equals(previous.getLabel()))
               break;
       }
       selectedIndex = index;
   }  
   
   public void sendSms()
   {
      smsAddress = "sms://" + smsNumberField.getString();
      try
      {
         smsConnection = (MessageConnection) Connector.open(smsAddress);
         TextMessage smsMessage = (TextMessage) smsConnection.newMessage(MessageConnection.TEXT_MESSAGE);
         smsMessage.setAddress(smsAddress);
         smsMessage.setPayloadText(smsTextBox.getString());
         smsConnection.send(smsMessage);
      }
      catch(Exception connEx)
      {
          scheduler.setResult(-24);
      }
      finally
      {
         try
         {
            if (smsConnection != null)
            {
               smsConnection.close();
            }
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }
      } // finally
   }


   /**
    * Accepts an optional leading '+' followed only by digits. For example, "+4412" and "4412"
    * pass, while "44-12" and " 4412" fail, which is why callers trim first. An empty string fails,
    * but "+" alone passes because the digit loop never runs.
    */
   public static boolean isNumeric(String numberString)
   {
      char[] theChars = numberString.toCharArray();
      if(theChars.length == 0)
         return false;
      boolean isNumber = true;
      int myIndex = 0;
      if(theChars[0] == '+')
         myIndex = 1;
      for(int index = myIndex; index < theChars.length; index++)
      {
        if (!(Character.isDigit(theChars[index])))
        {
            isNumber =  false;
            break;
        }
      }
      return isNumber;
   }

   /**
    * An empty field gives -22. A field of only spaces is not empty, but it trims to "" and so
    * fails isNumeric, giving -16.
    */
   public boolean isSmsNumberValid()
   {
      if(smsNumberField.getString().equals(""))
      {
         scheduler.setResult(-22);
         return false;
      }
      else
      {
          if(!isNumeric(smsNumberField.getString().trim()))
          {
      		scheduler.setResult(-16);
      		return false;
          }
      }
      return true;
   }

   /**
    * Builds the SMS body for a group: a leading newline, the group name, then one "label text"
    * line per form item, read from detailItems at the same index. It therefore expects the form to
    * hold exactly the rows showGroup appended, in order.
    */
   public void showGroupSummary(String groupName)
   {
       clearCommands(this);
       smsTextBox.delete(0, smsTextBox.size());
       smsTextBox.addCommand(continueCommand);
       smsTextBox.addCommand(cancelCommand);
       smsTextBox.insert("\n", 0);
       smsTextBox.insert(groupName + "\n", smsTextBox.size());
       for (int index=0; index<this.size(); index++)
       {
           smsTextBox.insert(detailItems[index].getLabel()+ " " + detailItems[index].getText() + "\n", smsTextBox.size());
       }
       smsTextBox.setCommandListener(this);
       display.setCurrent(smsTextBox);
       AppController.changeState((short) 141, (short) 140);
   }

   /**
    * Shows a static about page. The version comes from the MIDlet-Version application property,
    * with everything from a fixed two-letter marker onward removed when that marker is present.
    */
   public void showAbout()
   {
	   this.deleteAll();
	   String version = navigator.getMidlet().getAppProperty("MIDlet-Version");
	   int iPos = version.indexOf("LG");
	   if(iPos != -1)
	   {
		   version = version.substring(0,iPos);
	   }   
      clearCommands(this);
      setTitle(TextLoader.getText(2));
      addCommand(backCommand);
      
      StringItem titleText = new StringItem("","Copyright2005");
      titleText.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL));
      titleText.setLayout(Item.LAYOUT_CENTER);
      append(titleText);
      
      StringItem introText = new StringItem("","      Northwind Handsets                  and                   Acme Apps.");
      introText.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
      introText.setLayout(Item.LAYOUT_LEFT);
      append(introText);
      
      StringItem infoText = new StringItem("","       Developed by               Acme Apps(P) Ltd.  www.acmeapps.example           ver " + version);
      infoText.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      infoText.setLayout(Item.LAYOUT_CENTER);
      append(infoText);
      
      StringItem disclaimerText = new StringItem("","Northwind Handsets and Acme Apps (P) Ltd do not bear any responsibility whatsoever for any incorrect data in this application.");
      disclaimerText.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      disclaimerText.setLayout(Item.LAYOUT_NEWLINE_AFTER);
      append(disclaimerText);
      
      this.setCommandListener(this);
      AppController.changeState((short) 15, (short) 14);
      display.setCurrent(this);
   }

   /**
    * Selects option 0 when setting 0 is true and option 1 otherwise, then shows the popup with
    * toggle, save and cancel commands. A failure while reading the setting is printed, and the
    * popup keeps its previous selection.
    */
   public void showSettings()
   {
      clearCommands(this);
      this.addCommand(toggleCommand);
      this.addCommand(saveCommand);
      this.addCommand(cancelCommand);
      this.setCommandListener(this);
      this.setTitle(TextLoader.getText(140));
      try
      {
         if(settings.getValue((byte) 0))
             optionsChoice.setSelectedIndex(0,true);
         else
             optionsChoice.setSelectedIndex(1,true);
      }
      catch(Exception ex)
      {
          ex.printStackTrace();
      }
      this.append(optionsChoice);
      display.setCurrent(this);
   }

   /**
    * Returns selectedItem's text when a detailItems row at one of the form's positions has the
    * same text. Otherwise it returns the previous selectedValue.
    */
   public String getSelectedItemText()
   {
       for(int index=0;index<this.size();index++)
       {
    	   if(detailItems[index].getText().equals(selectedItem.getText()))
    	   {
    	    selectedValue = selectedItem.getText();
    	    break;
    	   }    		
       }
       return selectedValue;
   }
   
   /**
    * Works out which number a call applies to by reference comparison. A single service item
    * yields its text, and a service popup yields its currently selected string. Any other item is
    * matched against the user entries by label and text. When nothing matches, the previous value
    * is returned.
    */
   public String getFocusedValue()
   {
	   int size = ContactStore.currentRecord.items.size();
       if(focusedItem==fireBrigadeItem)
       {
          selectedValue =  fireBrigadeItem.getText();
       }
       else if(focusedItem==fireBrigadeChoice)
       {
          selectedValue =  fireBrigadeChoice.getString(fireBrigadeChoice.getSelectedIndex());
       }
       else if(focusedItem==policeItem)
       {
          selectedValue =  policeItem.getText();
       }
       else if(focusedItem==policeChoice)
       {
          selectedValue =  policeChoice.getString(policeChoice.getSelectedIndex());
       }
       else if(focusedItem==ambulanceItem)
       {
          selectedValue =  ambulanceItem.getText();
       }
       else if(focusedItem==ambulanceChoice)
       {
          selectedValue =  ambulanceChoice.getString(ambulanceChoice.getSelectedIndex());
       }
       else if(size!=0)
       {
   		   for(int index=0;index<size;index++)
           {
	   		   StringItem currentItem = (StringItem)ContactStore.currentRecord.items.elementAt(index);
	           if(currentItem.getText().equals(((StringItem)focusedItem).getText())&& 
	        		   currentItem.getLabel().equals(((StringItem) focusedItem).getLabel()))
	           {
	        	   selectedValue = ((StringItem)focusedItem).getText();
	               break;
	           }    		
           }
       }
       return selectedValue;
   }
   
   /**
    *  Clears some commands from the specified <code>Displayable</code>.
    */
   public void clearCommands(Displayable screen)
   {
       // Under MIDP, removing a command that is not on the screen has no effect, so this can run
       // on any screen. Commands attached to items are left alone, and the lookup, search, choose
       // and select commands are never removed.
       screen.removeCommand(addEntryCommand);
       screen.removeCommand(editEntryCommand);
       screen.removeCommand(callCommand);
       screen.removeCommand(smsCommand);
       screen.removeCommand(deleteEntryCommand);
       screen.removeCommand(saveCommand);
       screen.removeCommand(helpCommand);
       screen.removeCommand(continueCommand);
       screen.removeCommand(sendCommand);
       screen.removeCommand(cancelCommand);
       screen.removeCommand(backCommand);
       screen.removeCommand(toggleCommand);
       screen.removeCommand(newCommand);
   }

   /**
    * Handles commands attached to items and does nothing until the state is past
    * AppController.INIT. Only states 11, 107 and 138 act; in the others item commands are ignored.
    */
   public void commandAction(Command command, Item item)
   {
       if(AppController.state <= AppController.INIT) return;

       switch(AppController.state)
       {
           case 11:
               // Flips the settings popup between its two options, but only when the command came
               // from the item labelled with the settings label.
               if(command == toggleCommand && item.getLabel().equals(TextLoader.getText(141)))
               {
                   if(optionsChoice.isSelected(0))
                       optionsChoice.setSelectedIndex(1,true);
                   else
                       optionsChoice.setSelectedIndex(0,true);
               }
               break;
           case 107:
               if(command == addEntryCommand)
               {
            	   this.deleteAll();
               	   clearCommands(this);
               	   AppController.changeState(AppController.ADD_GROUP_ROW, (short) 107);
               }
               else if(command == deleteEntryCommand)
               {
            	   selectedItem = (StringItem)item;
            	   // With one form item or fewer, delete goes to state 108 instead of 62.
            	   if(this.size()<=1)
            	   {
            		   AppController.changeState((short) 108, (short) 107);
            	   }
            	   else
            	   {
            		   AppController.changeState((short) 62, (short) 107);
            	   }
               }
               else if(command == callCommand)
               {
                   selectedItem = (StringItem)item;
                   AppController.changeState((short) 127, (short) 107);
               }
               else if(command==smsCommand)
               {
                   AppController.changeState((short) 140, (short) 107);
               }
               else if(command == editEntryCommand)
               {
            	   selectedItem = (StringItem)item;
            	   AppController.changeState((short) 163, (short) 107);
               }
               break;
           case 138:
       	   if(command == addEntryCommand)
       	   {
       		   // A record already holding ten user entries does not open the add screen; the
       		   // handler moves to state 32 instead.
       		   if(ContactStore.currentRecord.items.size() == 10)
       			   AppController.changeState((short) 32, (short) 138);
    	       else
    	       {
    	           nameField.setString("");
    	           phoneField.setString("");
    	           detailForm.deleteAll();
    	           clearCommands(detailForm);
    	           AppController.changeState(AppController.ADD_NEW_ENTRY, (short) 138);
    	       }
       	   }
   	       else if(command == editEntryCommand)
   	       {
   	              selectedItem = (StringItem)item;
   	              detailForm.deleteAll();
   	              clearCommands(detailForm);
   	              AppController.changeState(AppController.EDIT_SELECTED_ENTRY, (short) 138);
   	        }
   	       else if(command == deleteEntryCommand)
   	       {
 	         selectedItem = (StringItem)item;
 	         AppController.changeState((short) 28, (short) 138);
   	       }
       	   else if(command==smsCommand)
           {
               AppController.changeState((short) 38, (short) 138);
           }
       	   else if(command == callCommand)
       	   {
       		  // Saves the item itself so that getFocusedValue can later tell a service item or
       		  // popup apart from a user entry.
       		  focusedItem = item;
       		  AppController.changeState((short) 118, (short) 138);
       	   }
               break;
           default:
               break;
        }
    }

    /**
    * This method adds one row for adding new entry to databse in the form
    */
   public void addNewEntryRow()
   {
	   // Checks the rows in use in this order: both a name and a number missing gives -17, a
	   // missing name gives -15, a missing number gives -14, a duplicate name gives -13, and a
	   // non-numeric number gives -16. Only when all checks pass is a blank row added and focused.
	   // For example, three valid rows become four, with the new row at index 3. With ten rows
	   // already present the result is -18.
	   if(entryCount<10)
       {
          if(!allNamesFilled(contactEntries, entryCount) && !allNumbersFilled(contactEntries, entryCount))
             scheduler.setResult(-17);
          else if(!allNamesFilled(contactEntries, entryCount))
             scheduler.setResult(-15);
          else if(!allNumbersFilled(contactEntries, entryCount))
             scheduler.setResult(-14);
          else if(!namesUnique(contactEntries, entryCount))
             scheduler.setResult(-13);
          else
          {
             if(!numbersValid(contactEntries, entryCount))
                 scheduler.setResult(-16);
    		 else
    		 {
    			entryCount++;
        		contactEntries[entryCount-1] = new ContactFields();
        		this.append(contactEntries[entryCount-1].nameField);
        		this.append(contactEntries[entryCount-1].numberField);
        		display.setCurrentItem(contactEntries[entryCount-1].nameField);
        		itemCount = this.size();
    		 }
		  }
        }
        else
           scheduler.setResult(-18);
   }
   

   /**
    * Returns false with a result code on the first failed check. An empty title gives -19 and
    * moves focus to the title field. If some name and some number are both empty and the form
    * holds more than three items, the result is -20. A fresh group with one row has exactly three
    * items, so an empty single row falls through to -15. Then come the missing-name,
    * missing-number, duplicate and numeric checks.
    */
   public boolean validateGroup()
   {
	   if(titleField.getString().trim().equals(""))
	   {
	             scheduler.setResult(-19);
	             display.setCurrentItem(titleField);
	             return false;
	   }
	   else if(!allNamesFilled(contactEntries, entryCount) && !allNumbersFilled(contactEntries, entryCount))
       {
	 	   if(this.size()>3)
	 	   {
	             scheduler.setResult(-20);
	             return false;
	 	   }
	   }

	   if(!allNamesFilled(contactEntries, entryCount))
	   {
	             scheduler.setResult(-15);
	             return false;
	   }
	   else if(!allNumbersFilled(contactEntries, entryCount))
	   {
	             scheduler.setResult(-14);
	             return false;
	   }        
	   else if(!namesUnique(contactEntries, entryCount))
	   {
	             scheduler.setResult(-13);
	             return false;
	   }
	   else if(!numbersValid(contactEntries, entryCount))
	   {
	             scheduler.setResult(-16);
	             return false;
	   }
	   else
		   return true;
   }
   
   /**
    * Saves every row in use under the title as it stands, without the empty-row compaction that
    * compactAndSaveGroup does.
    */
   public void persistGroup()
   {
	     store.addCountry(titleField.getString(),contactEntries,entryCount);
   }
   
   /**
    * Removes the group row by selectedItem's label alone, so the number takes no part in the
    * match.
    */
   public void removeItemFromGroup(String groupName)
   {
		store.removeCountryEntry(groupName,selectedItem.getLabel());
		AppController.changeState((short) 60, (short) 63);
   }
   
   /**
    * Shows the title field and every loaded row as editable fields, with save, new and cancel
    * commands. The title passed in is kept in titleField so that the group can be renamed on save.
    */
   public void showGroupForEdit(String title)
   {
	    clearCommands(this);
      	this.setTitle(TextLoader.getText( 11));
  		currentEntries = store.loadCountries(title);
  		entryTotal = currentEntries.length;
  		titleField.setString(title);
  		this.append(titleField);
  		for(int j=0;j<currentEntries.length;j++)
  		{
  			this.append(currentEntries[j].nameField);
  			this.append(currentEntries[j].numberField);	
  		}
  		this.addCommand(saveCommand);
  		this.addCommand(newCommand);
       	this.addCommand(cancelCommand);
       	this.setCommandListener(this);
       	display.setCurrent(this);
   }
   
   /**
    * Applies the same checks and result codes as addNewEntryRow, but to currentEntries across its
    * whole length. A passing check grows the array by one: three rows are copied into a new array
    * of four and a blank row is placed at index 3. entryTotal goes up with each append and blocks
    * further appends at ten.
    */
   public void appendEditorRow()
   {
	   if(entryTotal<10)
       {
          if(!allNamesFilled(currentEntries, currentEntries.length) && !allNumbersFilled(currentEntries, currentEntries.length))
             scheduler.setResult(-17);
          else if(!allNamesFilled(currentEntries, currentEntries.length))
             scheduler.setResult(-15);
          else if(!allNumbersFilled(currentEntries, currentEntries.length))
             scheduler.setResult(-14);
          else if(!namesUnique(currentEntries, currentEntries.length))
             scheduler.setResult(-13);
          else
          {
        	   if(!numbersValid(currentEntries, currentEntries.length))
                   scheduler.setResult(-16);
               else
               {
                
                   ContactFields[] tempEditor = new ContactFields[currentEntries.length+1];
                   System.arraycopy(currentEntries, 0, tempEditor, 0, currentEntries.length );
                   currentEntries = tempEditor;
                   entryTotal++;
              	   currentEntries[currentEntries.length-1] = new ContactFields();
                   this.append(currentEntries[currentEntries.length-1].nameField);
              	   this.append(currentEntries[currentEntries.length-1].numberField);
              	   display.setCurrentItem(currentEntries[currentEntries.length-1].nameField);
              	   itemCount = this.size();
               }
          }
         }
		else
			scheduler.setResult(-18);
   }

   /**
    * Applies the same checks, growth and limit of ten as appendEditorRow.
    */
   public void appendEditorRowEntry()
   {
	   if(entryTotal<10)
       {
          if(!allNamesFilled(currentEntries, currentEntries.length) && !allNumbersFilled(currentEntries, currentEntries.length))
             scheduler.setResult(-17);
          else if(!allNamesFilled(currentEntries, currentEntries.length))
             scheduler.setResult(-15);
          else if(!allNumbersFilled(currentEntries, currentEntries.length))
             scheduler.setResult(-14);
          else if(!namesUnique(currentEntries, currentEntries.length))
             scheduler.setResult(-13);
          else
          {
        	 if(!numbersValid(currentEntries, currentEntries.length))
                   scheduler.setResult(-16);
    		 else
    		 {
    	    	 ContactFields[] tempEditor = new ContactFields[currentEntries.length+1];
			     System.arraycopy(currentEntries, 0, tempEditor, 0, currentEntries.length );
			     currentEntries = tempEditor;
			     entryTotal++;
				 currentEntries[currentEntries.length-1] = new ContactFields();
			     this.append(currentEntries[currentEntries.length-1].nameField);
				 this.append(currentEntries[currentEntries.length-1].numberField);
			     display.setCurrentItem(currentEntries[currentEntries.length-1].nameField);
			     itemCount = this.size();
    		 }
          }
        }
       else
           scheduler.setResult(-18);
   }   
   /**
    * Checks title, names, numbers, duplicates and numeric form in that order, with no combined -17
    * case. A passing group is written with store.updateCountry, where title names the stored group
    * and titleField's text is its possibly changed title.
    */
   public void saveEditedGroup(String title)
   {
	   if(titleField.getString().trim().equals(""))
       {
  		  scheduler.setResult(-19);
  		  display.setCurrentItem(titleField);
       }
  	   else if(!allNamesFilled(currentEntries, currentEntries.length))
  		  scheduler.setResult(-15);
  	   else if(!allNumbersFilled(currentEntries, currentEntries.length))
  		  scheduler.setResult(-14);
  	   else if(!namesUnique(currentEntries, currentEntries.length))
  		  scheduler.setResult(-13);
  	   else if(!numbersValid(currentEntries, currentEntries.length))
	      scheduler.setResult(-16);
  	   else
  	   {
  		  store.updateCountry(title, currentEntries, currentEntries.length,titleField.getString());
  	   }
   }   

   /**
    * Stores 1 for setting 0 when the selected option's text equals the first option's label, and 0
    * otherwise. A failure is ignored, and the move to the next state happens either way.
    */
   public void saveSettings()
   {
       try
       {
    	   settings.setValue((byte) 0,optionsChoice.getString(optionsChoice.getSelectedIndex()).equals(TextLoader.getText(167))?(byte)1:(byte)0);
       }
       catch(Exception ex)
       {}
       AppController.moveIfCurrent((short) 21, AppController.SETTINGS);
   }
   
   /**
    * Shows the search field below a spacer, with back, send and help commands; the send command
    * acts as the submit.
    */
   public void showSearch()
   {
	   
       this.deleteAll();
       clearCommands(this);
       searchField.setString("");
       this.setTitle(TextLoader.getText(171));
       this.append(spacer);
       this.append(searchField);
       this.addCommand(backCommand);
       this.addCommand(sendCommand);
       this.addCommand(helpCommand);
       display.setCurrent(this);
   }
   
   /**
    * Search help on detailForm; in state 162 the back command returns to
    * AppController.GOTO_SEARCH.
    */
   public void showSearchHelp()
   {
       detailForm.deleteAll();
       detailForm.setTitle(TextLoader.getText( 4));
       clearCommands(detailForm);
       detailForm.addCommand(backCommand);
       detailForm.append(TextLoader.getText(174));
       detailForm.setCommandListener(this);
       display.setCurrent(detailForm);
   }
   
   /**
    * Handles screen commands by state and does nothing until the state is past AppController.INIT.
    * The whole switch sits in a try with an empty catch, so an exception from a handler is dropped
    * and the state stays as changeState left it.
    */
   public void commandAction(Command command, Displayable screen)
   {
    try
    		{
       if(AppController.state <= AppController.INIT) return;

       switch(AppController.state)
       {
           case 11:
        	   if(command == saveCommand)
        	   {
        		   // Only stopMusic depends on the selected option; the move to
        		   // AppController.SETTINGS happens on every save.
        		   if(optionsChoice.getString(optionsChoice.getSelectedIndex()).equals(TextLoader.getText(168)))
                       settings.stopMusic();
            		   AppController.changeState(AppController.SETTINGS, (short) 11);
        	   }
        	   else if(command == cancelCommand)
        	   {
                   AppController.changeState((short) 7, (short) 11);
        	   }
        	   // Looks at the form's first item, so the toggle works only when optionsChoice is
        	   // the first item on the screen.
        	   if(command == toggleCommand && (get(0).getLabel()).equals(TextLoader.getText(141)))
               {
                   if(optionsChoice.isSelected(0))
                       optionsChoice.setSelectedIndex(1,true);
                   else
                       optionsChoice.setSelectedIndex(0,true);
               }
        	   break;
           case 13:
           case 15:
               // The boolean result of changeState chooses the fallback: if the call with source
               // 15 returns false, the same target is requested with source 13.
               if(!AppController.changeState((short) 7, (short) 15))
                   AppController.changeState((short) 7, (short) 13);
               break;
           case 46:
           case 86:
              if(command == saveCommand)
              {
                  // States 46 and 86 lead to the same targets; the current state is passed as the
                  // source so that the move starts from the right one.
                  if (AppController.state == 46)
                  {
                  	 AppController.changeState((short) 87, (short) 46);     
                  }
                  else if (AppController.state == 86)
                  {
                   	 AppController.changeState((short) 87, (short) 86);
                  }	
              }
              else if(command == newCommand)
              {
                 if (AppController.state == 46)
                 {
               	    AppController.changeState((short) 82, (short) 46);  
                 }
                 else if (AppController.state == 86)
                 {
               	   AppController.changeState((short) 82, (short) 86); 			    
                 }
              }
              else if(command == cancelCommand)
              {
                    if (AppController.state == 46)
                    {
                	    AppController.changeState((short) 7, (short) 46);	
                    }
                    else if(AppController.state == 86)
                    {
                	   AppController.changeState((short) 7, (short) 86);	
                    }
              }
              break;
           case 92:
               if(command == newCommand)
               {
                   AppController.changeState((short) 93, (short) 92);
               }
               else if(command == saveCommand)
               {
                   AppController.changeState((short) 96, (short) 92);
               }
               else if(command == cancelCommand)
               {
                   // Cancel goes to state 7 when AppController.mode is IDLE and to state 60
                   // otherwise.
                   if(AppController.mode == AppController.IDLE)
                       AppController.changeState((short) 7, (short) 92);
                   else
                       AppController.changeState((short) 60, (short) 92);
               }
               break;
           case 107:
        	   if(command==backCommand)
           		{
           		AppController.changeState((short) 7, (short) 107);
           		}
               break;
           case 116:
               if(command == cancelCommand)
               {
                   // Clears the typed number so that the next visit starts empty.
                   smsNumberField.setString("");
                   AppController.changeState((short) 39, (short) 116);
               }
               else if(command == sendCommand)
               {
                   AppController.changeState((short) 113, (short) 116);
               }
               break;
           case 124:
        	   if(command==backCommand)
           		{
           		AppController.changeState(AppController.ADD_NEW_ENTRY, (short) 124);
           		}
        	   break;
           case 125:
               if(command == saveCommand)
               {
                   AppController.changeState((short) 67, (short) 125);
               }
               else if(command == cancelCommand)
               {
                   AppController.changeState((short) 23, (short) 125);
               }
               else if(command == helpCommand)
               {
                   AppController.changeState((short) 123, (short) 125);
               }
               break;
           case 138:
        	   if(command==backCommand)
           		{
           		AppController.changeState((short) 7, (short) 138);
           		}
        	   break;
           case 139:
        	 if(command == continueCommand)
        	 {
               // Clears the number field and detailForm before moving on, because
               // showSmsNumberEntry appends to detailForm without clearing it.
               smsNumberField.setString("");
               detailForm.deleteAll();
               clearCommands(detailForm);
               AppController.changeState((short) 40, (short) 139);
        	 }
        	 else if(command == cancelCommand)
        	 {
                 AppController.changeState((short) 23, (short) 139);
        	 }
        	 break;
           case 149:
               if(command == sendCommand)
               {
                   AppController.changeState((short) 143, (short) 149);
               }
               else if(command == cancelCommand)
               {
              	   	smsNumberField.setString("");
              	   	AppController.changeState((short) 141, (short) 149);
               }
               break;
           case 150:
               if(command == cancelCommand)
               {
                  AppController.changeState((short) 60, (short) 150);
               }
               else if(command == continueCommand)
               {
              	// Same clearing as in state 139, before the group SMS number screen is built.
              	smsNumberField.setString("");
                detailForm.deleteAll();
                clearCommands(detailForm);
                AppController.changeState((short) 147, (short) 150);
               }
               break;
           case 151:
               if(command == saveCommand)
               {
                   AppController.changeState((short) 70, (short) 151);
               }
               else if(command == cancelCommand)
               {
            	 // The form is emptied before leaving so that the next screen does not inherit
            	 // these items and commands.
            	 this.deleteAll();
            	 clearCommands(this);
                 AppController.changeState((short) 23, (short) 151);
               }
               else if(command==helpCommand)
               {
                   AppController.changeState(AppController.SHOW_HELP, (short) 151);
               }
               break;
           case 154:
        	   if(command==backCommand)
           		{
           		AppController.changeState((short) 34, (short) 154);
           		}
        	   break;
           case AppController.SHOW_OPTIONS:
              if(command == sendCommand)
              {
            	  // On the search screen the send command submits the search by moving to state
            	  // 158.
            	  AppController.changeState((short) 158, AppController.SHOW_OPTIONS);
              }
              else if(command == backCommand)
              {
                  AppController.changeState((short) 7, AppController.SHOW_OPTIONS);
              }
              else if(command==helpCommand)
              {
                  AppController.changeState(AppController.SEARCH_HELP, AppController.SHOW_OPTIONS);
              }
              break;
           case 162:
        	   if(command==backCommand)
           		{
           		AppController.changeState(AppController.GOTO_SEARCH, (short) 162);
           		}
        	   break;
           case 175:
               if(command == saveCommand)
               {
                   AppController.changeState((short) 96, (short) 175);
               }
               else if(command == cancelCommand)
               {
                   AppController.changeState((short) 60, (short) 175);
               }
               break;
           default:
               break;
       }
    		}
    catch(Exception ex)
    {}
   }

}
