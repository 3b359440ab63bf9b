/*
 * Keeps an emergency-number phonebook and user-defined country lists in three MIDP record stores.
 * One store holds a single record with the selected row as a decimal string. Another holds one
 * record per built-in entry, seeded from a bundled resource. The third holds user country records.
 * The constructor seeds the first two stores only when the detail store does not exist yet, and
 * loadResources must fill the two static vectors before loadRecord can label a record. Every
 * method opens its store, works on it and closes it in a finally block, so no store stays open
 * between calls.
 */
package com.velrerix.PhoneBook;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import com.velrerix.framework.utils.TextLoader;

public class ContactStore {

    /**
     * Display names for the built-in entries, filled by loadResources; position i belongs to
     * detail record id i + 1.
     */
    public static final Vector labels = new Vector();
    /**
     * The second string of each resource entry, kept in the same order as labels so both vectors
     * share positions.
     */
    public static final Vector emergencyNumbers = new Vector();
    private static String indexText;
    /**
     * Single shared instance that loadRecord clears and refills on every call, so a reference kept
     * from an earlier call sees the newest record's values.
     */
    public final static ServiceData currentRecord = new ServiceData();
    /**
     * Byte size of the last record built for writing; compared with sizeAvailable when a write
     * fails, to tell a full store from other errors.
     */
    int lastRecordSize;
    int sizeAvailable = 0;
    private static RecordStore indexStore = null;
    private static RecordStore countryStore = null;
    private static RecordStore detailStore = null;
    /**
     * Shared static encoder for the index and detail records; it must be reset before and after
     * each record is built, or bytes from an earlier record would be prepended to the next one.
     */
    private static final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private static final DataOutputStream output = new DataOutputStream(buffer);

    public ContactStore() {
        try {
            // Opening without create fails when the store is absent, which is taken as a first
            // run; the store is closed again at once because this only tests for its existence.
            detailStore = RecordStore.openRecordStore("Phonebook_Record_Details", false);
            detailStore.closeRecordStore();
        } catch (RecordStoreException e) {
            initStore();
        }

    }

    /**
     * Creates the index and detail stores and seeds them, and must run only on stores that are
     * still empty. The index gets one record and the details get one record per resource entry, so
     * built-in entry i ends up at record id i + 1.
     */
    public void initStore() {

        try {
            indexStore = RecordStore.openRecordStore("Phonebook_Record_Index", true);
            detailStore = RecordStore.openRecordStore("Phonebook_Record_Details", true);
            // write the initial index
            indexText = "2";
            output.writeUTF(indexText);
            byte[] data = buffer.toByteArray();
            indexStore.addRecord(data, 0, data.length);
            buffer.reset();
            // create the detail records from the resource file
            String str = null, police = null, ambulance = null, fireBrigade = null;
            DataInputStream inputStream = new DataInputStream(this.getClass().getResourceAsStream("/res/Resource.txt"));
            // The resource holds 89 entries of five UTF strings each. The first two are skipped
            // here because loadResources reads the second one into emergencyNumbers.
            for (int i = 0; i < 89; i++) {
                str = inputStream.readUTF();
                str = inputStream.readUTF();
                police = inputStream.readUTF();
                ambulance = inputStream.readUTF();
                fireBrigade = inputStream.readUTF();
                output.writeUTF(police);
                output.writeUTF(ambulance);
                output.writeUTF(fireBrigade);
                // A zero count of extra services ends the record, matching the layout loadRecord
                // and saveRecord use: three UTF numbers, an int n, then n label/text pairs.
                output.writeInt(0);
                data = buffer.toByteArray();
                lastRecordSize = data.length;
                // The free space is read before adding, so it reflects the space the record had to
                // fit into.
                sizeAvailable = detailStore.getSizeAvailable();
                detailStore.addRecord(data, 0, data.length);
                buffer.reset();
            }
            inputStream.close();
        } catch (EOFException e) {
            // end of the resource file
        } catch (RecordStoreException recordStoreException) {
            recordStoreException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Both stores are closed whether seeding finished or not; any exception from
                // closing is ignored.
                indexStore.closeRecordStore();
                detailStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads the second string of each of the 89 resource entries and the localized texts 50 to 138
     * from TextLoader. That is 89 ids as well, so emergencyNumbers and labels line up with the
     * detail records by position.
     */
    public void loadResources() {
        String desc = null;
        try {
            String domain;
            DataInputStream inputStream = new DataInputStream(this.getClass().getResourceAsStream("/res/Resource.txt"));
            for (int i = 0; i < 89; i++) {
                domain = inputStream.readUTF();
                desc = inputStream.readUTF();
                emergencyNumbers.addElement(desc);
                domain = inputStream.readUTF();
                domain = inputStream.readUTF();
                domain = inputStream.readUTF();
            }
            inputStream.close();
            // Text ids 50 up to but not including 139 give exactly one label per entry, e.g. entry
            // 0 gets text 50 and entry 88 gets text 138.
            for (int i = 50; i < 139; i++) {
                labels.addElement(TextLoader.getText(i));

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites record 1 of the index store with the row number as a UTF string, e.g. 7 is stored
     * as "7". Failures are ignored silently.
     */
    public void saveIndex(int rowNumber) {
        try {
            indexStore = RecordStore.openRecordStore("Phonebook_Record_Index", false);
            indexText = new Integer(rowNumber).toString();
            // Reset first as well, since an earlier failed write could have left bytes in the
            // shared buffer.
            buffer.reset();
            output.writeUTF(indexText);
            byte[] data = buffer.toByteArray();
            indexStore.setRecord(1, data, 0, data.length);
            buffer.reset();
        } catch (RecordStoreException e) {
        } catch (Exception ex) {
        } finally {
            try {
                indexStore.closeRecordStore();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Reads record 1 of the index store and parses its UTF text as an int, so a value written by
     * saveIndex(7) returns 7.
     */
    public int loadIndex() {
        Integer index = null;
        byte indexData[] = null;
        try {
            indexStore = RecordStore.openRecordStore("Phonebook_Record_Index", false);
            indexData = indexStore.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(indexData);
            DataInputStream is = new DataInputStream(bais);
            indexText = is.readUTF();
            bais.reset();
            index = new Integer(Integer.parseInt(indexText));
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                indexStore.closeRecordStore();
            } catch (Exception e1) {
            }
        }
        return index.intValue();
    }

    /**
     * Fills currentRecord from detail record index + 1. It takes the three numbers, then as many
     * label/text pairs as the stored count, and adds them as services. Name and emergency come
     * from the vectors at position index. Returns null on any error, including when loadResources
     * has not run, because elementAt then fails.
     */
    public ServiceData loadRecord(int index) {
        currentRecord.clear();
        byte[] data;
        int size = 0;
        try {
            detailStore = RecordStore.openRecordStore("Phonebook_Record_Details", false);
            // Record ids start at 1 while row indexes start at 0, so row 0 is record 1.
            data = detailStore.getRecord(index + 1);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream is = new DataInputStream(bais);
            currentRecord.police = is.readUTF();
            currentRecord.ambulance = is.readUTF();
            currentRecord.fireBrigade = is.readUTF();
            size = is.readInt();
            if (size != 0x0) {
                String itemLabel, itemText;
                for (int i = 0; i < size; i++) {
                    itemLabel = is.readUTF();
                    itemText = is.readUTF();
                    currentRecord.addService(itemLabel, itemText);
                }
            }
            bais.reset();
            currentRecord.name = (String) labels.elementAt(index);
            currentRecord.emergency = (String) emergencyNumbers.elementAt(index);
            return currentRecord;
        } catch (InvalidRecordIDException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                detailStore.closeRecordStore();
            } catch (Exception e1) {
            }
        }
        return null;
    }

    /**
     * Writes record into detail record indexValue + 1 using the same layout loadRecord reads. The
     * pair count written is items.size(), so every element of items must be a StringItem whose
     * label and text become one pair.
     */
    public void saveRecord(ServiceData record, int indexValue) {
        byte[] data;
        StringItem item;
        String itemLabel, itemText;
        try {
            detailStore = RecordStore.openRecordStore("Phonebook_Record_Details", false);
            buffer.reset();
            output.writeUTF(record.police);
            output.writeUTF(record.ambulance);
            output.writeUTF(record.fireBrigade);
            output.writeInt(record.items.size());
            if (!record.items.isEmpty()) {
                Enumeration cursor = record.items.elements();
                while (cursor.hasMoreElements()) {
                    item = (StringItem) cursor.nextElement();
                    itemLabel = item.getLabel();
                    itemText = item.getText();
                    output.writeUTF(itemLabel);
                    output.writeUTF(itemText);
                }
            }
            data = buffer.toByteArray();
            lastRecordSize = data.length;
            sizeAvailable = detailStore.getSizeAvailable();
            // setRecord replaces an existing record and does not add one, so indexValue must refer
            // to a row seeded by initStore.
            detailStore.setRecord(indexValue + 1, data, 0, data.length);
            buffer.reset();
        } catch (RecordStoreException e) {
            // A failed write whose record is larger than the space reported before writing is
            // reported to the scheduler as result -28; any other store failure is only printed.
            if (lastRecordSize > sizeAvailable) {
                AppController.scheduler.setResult(-28);
            }
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                detailStore.closeRecordStore();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Appends one country record laid out as the UTF country name, the int len, then len trimmed
     * name/number pairs taken from the first len fields. The store is created if absent, and no
     * check is made for an existing record with the same name, so duplicates are appended.
     */
    public void addCountry(String countryName, final ContactFields acceptedNumbers[], int len) {

        try {
            countryStore = RecordStore.openRecordStore("Usercountry_Details", true);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(os);
            try {
                dos.writeUTF(countryName);
                dos.writeInt(len);
                for (int i = 0; i < len; i++) {
                    dos.writeUTF(acceptedNumbers[i].nameField.getString().trim());
                    dos.writeUTF(acceptedNumbers[i].numberField.getString().trim());
                }
            } catch (IOException ie) {
            }
            byte[] data = os.toByteArray();
            lastRecordSize = data.length;
            sizeAvailable = countryStore.getSizeAvailable();
            countryStore.addRecord(os.toByteArray(), 0, os.toByteArray().length);
        } catch (RecordStoreException ex) {
            if (lastRecordSize > sizeAvailable) {
                AppController.scheduler.setResult(-28);
            }
        } finally {
            try {
                countryStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the first UTF string, the country name, of every record in enumeration order. The
     * array is sized from numRecords before the loop. On any exception the result is whatever was
     * filled so far, or null if the store could not be opened.
     */
    public static String[] getCountryNames() {
        byte[] rawData = null;
        String[] countryNames = null;
        try {
            countryStore = RecordStore.openRecordStore("Usercountry_Details", true);
            RecordEnumeration enumeration = countryStore.enumerateRecords(null, null, true);
            countryNames = new String[enumeration.numRecords()];
            int index = 0;
            while (enumeration.hasNextElement()) {
                int nextRecordId = enumeration.nextRecordId();
                rawData = countryStore.getRecord(nextRecordId);
                ByteArrayInputStream bais = new ByteArrayInputStream(rawData);
                DataInputStream is = new DataInputStream(bais);
                countryNames[index] = is.readUTF();
                index++;
            }

        } catch (Exception e) {
        } finally {
            try {
                countryStore.closeRecordStore();
            } catch (RecordStoreException e) {
            }
        }
        return countryNames;
    }
    /**
     * Holds the result of the latest loadCountries call, or null when no record matched.
     */
    ContactFields countries[];

    /**
     * Finds the first record whose name matches after lowercasing and trimming both sides, e.g. "
     * France " matches a stored "france". It rebuilds its pairs as new ContactFields. Returns null
     * if none matches or the store does not exist, since it is opened without create.
     */
    public ContactFields[] loadCountries(String name) {
        byte[] rawData = null;
        countries = null;
        try {

            name = name.toLowerCase().trim();
            String countryName = "";
            countryStore = RecordStore.openRecordStore("Usercountry_Details", false);
            RecordEnumeration enumeration = countryStore.enumerateRecords(null, null, true);
            while (enumeration.hasNextElement()) {
                int nextRecordId = enumeration.nextRecordId();
                rawData = countryStore.getRecord(nextRecordId);
                ByteArrayInputStream ByteArrayIS = new ByteArrayInputStream(rawData);
                DataInputStream DataIS = new DataInputStream(ByteArrayIS);
                countryName = DataIS.readUTF().toLowerCase().trim();
                // The name is read before the count, so the count and pairs are decoded only for
                // the matching record; other records are left unread.
                if (countryName.equals(name)) {
                    int len = DataIS.readInt();
                    countries = new ContactFields[len];
                    for (int i = 0; i < len; i++) {
                        countries[i] = new ContactFields();
                        String text = DataIS.readUTF();
                        countries[i].nameField.setString(text);
                        text = DataIS.readUTF();
                        countries[i].numberField.setString(text);
                    }
                    break;

                }
            }
        } catch (Exception e) {
        } finally {
            try {
                countryStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return countries;

    }

    /**
     * The replacement header, with the trimmed new name and len, is written once before scanning.
     * Each record whose stored name matches name, ignoring case and surrounding spaces, then gets
     * the header plus the len pairs. This lets a country be renamed and its entries replaced in
     * one call.
     */
    public void updateCountry(String name, final ContactFields acceptedNumbers[], int len, String newCountryName) {
        byte[] rawData = null;
        try {
            String countryName = "";
            countryStore = RecordStore.openRecordStore("Usercountry_Details", false);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(os);
            {
                dos.writeUTF(newCountryName.trim());
                dos.writeInt(len);
            }

            // The enumeration is not kept updated here, which is enough because records are only
            // replaced, never added or removed, during the loop.
            RecordEnumeration enumeration = countryStore.enumerateRecords(null, null, false);
            while (enumeration.hasNextElement()) {
                int nextRecordId = enumeration.nextRecordId();
                rawData = countryStore.getRecord(nextRecordId);
                ByteArrayInputStream bais = new ByteArrayInputStream(rawData);
                DataInputStream is = new DataInputStream(bais);
                countryName = is.readUTF().toLowerCase().trim();
                if (countryName.equals(name.toLowerCase().trim())) {
                    for (int i = 0; i < len; i++) {
                        dos.writeUTF(acceptedNumbers[i].nameField.getString().trim());
                        dos.writeUTF(acceptedNumbers[i].numberField.getString().trim());
                    }
                    byte[] data1 = os.toByteArray();
                    lastRecordSize = data1.length;
                    sizeAvailable = countryStore.getSizeAvailable();
                    countryStore.setRecord(nextRecordId, os.toByteArray(), 0, os.toByteArray().length);
                }
            }
        } catch (Exception e) {
            // Any failure sets a scheduler result: -28 when the built record exceeded the free
            // space, otherwise AppController.ERROR.
            if (lastRecordSize > sizeAvailable) {
                AppController.scheduler.setResult(-28);
            } else {
                AppController.scheduler.setResult(AppController.ERROR);
            }
        } finally {
            try {
                countryStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deletes the first record whose trimmed, lowercased name equals the lowercased, trimmed
     * argument. It stops right after deleting, so the enumeration is not advanced past a removed
     * record.
     */
    public void deleteCountry(String name) {
        byte[] rawData = null;
        try {
            name = name.toLowerCase();
            countryStore = RecordStore.openRecordStore("Usercountry_Details", false);
            String countryName = "";
            RecordEnumeration enumeration = countryStore.enumerateRecords(null, null, true);
            while (enumeration.hasNextElement()) {
                int nextRecordId = enumeration.nextRecordId();
                rawData = countryStore.getRecord(nextRecordId);
                ByteArrayInputStream ByteArrayIS = new ByteArrayInputStream(rawData);
                DataInputStream DataIS = new DataInputStream(ByteArrayIS);
                countryName = DataIS.readUTF().toLowerCase().trim();
                if (countryName.equals(name.trim())) {
                    countryStore.deleteRecord(nextRecordId);
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                countryStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the number of country records, creating an empty store if none exists, so a first
     * call yields 0. Any failure also yields 0.
     */
    public int countCountries() {
        int index = 0;
        try {
            countryStore = RecordStore.openRecordStore("Usercountry_Details", true);
            index = countryStore.getNumRecords();
        } catch (Exception e) {
        } finally {
            try {
                countryStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return index;
    }

    /**
     * Rewrites the matching country's record without its first pair whose first string equals
     * number exactly, case included. The country is matched like loadCountries does. With three
     * pairs where the second matches, the new record has count 2 and keeps pairs one and three.
     */
    public void removeCountryEntry(String countryName, String number) {
        byte[] rawData = null;
        byte[] data;
        try {
            countryName = countryName.toLowerCase().trim();
            countryStore = RecordStore.openRecordStore("Usercountry_Details", false);
            String name = "";
            RecordEnumeration enumeration = countryStore.enumerateRecords(null, null, true);
            while (enumeration.hasNextElement()) {
                int nextRecordId = enumeration.nextRecordId();
                rawData = countryStore.getRecord(nextRecordId);
                ByteArrayInputStream ByteArrayIS = new ByteArrayInputStream(rawData);
                DataInputStream DataIS = new DataInputStream(ByteArrayIS);
                name = DataIS.readUTF().toLowerCase().trim();
                if (name.equals(countryName)) {
                    int length = DataIS.readInt();
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(os);
                    // The name is re-read from the start of the raw bytes so it is kept exactly as
                    // stored, not in the lowercased and trimmed form used for matching.
                    dos.writeUTF(new DataInputStream(new ByteArrayInputStream(rawData)).readUTF());
                    // The count is written as length - 1 before the scan, so the record is stored
                    // only if a pair was actually removed; otherwise the count would not match the
                    // pairs written.
                    dos.writeInt(length - 1);
                    boolean removed = false;
                    for (int i = 0; i < length; i++) {
                        String countryOldName = DataIS.readUTF();
                        String countryOldNum = DataIS.readUTF();
                        // Once one pair has been dropped, every later pair is copied even if it
                        // also matches, so each call removes at most one entry.
                        if (removed || !countryOldName.equals(number)) {
                            dos.writeUTF(countryOldName);
                            dos.writeUTF(countryOldNum);
                        } else {
                            removed = true;
                        }
                    }
                    data = os.toByteArray();
                    if (removed) {
                        countryStore.setRecord(nextRecordId, data, 0, data.length);
                    }
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                countryStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
