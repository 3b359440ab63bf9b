package com.velrerix.framework;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

/**
 * This class implements the loading and saving functionality for the global
 * settings. It contains key value pairs for a fixed number of settings.
 * 
 */
public class Settings {
    private final String storeName;

    //values of the settings: 0: sound enabled, 1: illumination enabled, 2: silent alert; 1 means yes, 0 means no
    private byte[] values = { 0, 0, 0 };

    /**
     * Shared by every Settings instance, so only one start tune exists at a time; stopMusic is the
     * only place that clears it.
     */
    public static Player player;

    public Settings() {
        storeName = "SettingsRS";
    }

    /**
     * Loads the settings from the record store.
     * 
     * @param owner StateThread;
     */
    public byte load(StateThread owner) {

        RecordStore store = null;
        byte result = 0;
        try {
            store = RecordStore.openRecordStore(storeName, true);
            // On first run the defaults are stored as record 1, which is the record that save
            // later overwrites.
            if (store.getNumRecords() == 0) {
                store.addRecord(values, 0, values.length);
            } else {
                // RMS record IDs start at 1. The stored array replaces the defaults, so its length
                // is whatever was saved.
                values = store.getRecord(1);
            }
            if (values[0] == 1) {
                playStartMusic();
            }
        } catch (RecordStoreFullException rsfe) {
            // record store is full
            owner.setResult(-12);
        } catch (Exception expClose) {
            // record store access failed
            owner.setResult(-3);
        } finally {
            // Closing in finally releases the store on both the success and the error paths; a
            // failed close is ignored.
            try {
                store.closeRecordStore();
            } catch (Exception exp1) {
            }
        }
        return result;
    }
    public void playIfSoundEnabled(){
        if (values[0] == 1) {
            playStartMusic();
        }
        
    }

    /**
     * Gets the value to the specified key.
     * 
     * @param key byte
     * @return boolean
     */
    public boolean getValue(byte key) throws Exception {
        if (key == 0 || key == 1
                || key == 2) {
            // The key is already limited to 0..2 here, so the index is in range.
            return values[key] == 1;
        } else {
            throw new Exception("Settings.setValue() - InvalidType:" + key);
        }
    }

    public void setValue(byte key, byte value) throws Exception {
        if (key == 0 || key == 1
                || key == 2) {
            // Only 0 and 1 are stored, so getValue can test for 1 alone.
            if (value == 1 || value == 0) {
                values[key] = value;
            } else {
                throw new Exception("Settings.setValue() - InvalidValue" + value);
            }
        } else {
            throw new Exception("Settings.setValue() - InvalidType:" + key);
        }
    }

    /**
     * Saves the current settings to the persistent storage.
     * 
     * @param owner StateThread
     */
    public void save(StateThread owner) {
        RecordStore store = null;
        try {
            // With create set to false the store must already exist, normally from load; otherwise
            // the open throws and the result becomes -3.
            store = RecordStore.openRecordStore(storeName, false);
            store.setRecord(1, values, 0, values.length);
        } catch (RecordStoreFullException rsfe) {
            // record store is full
            owner.setResult(-12);
        } catch (Exception exp) {
            // record store access failed
            owner.setResult(-3);
        } finally {
            try {
                store.closeRecordStore();
            } catch (Exception closeExp) {
            }
        }
        // This runs after an error too: setResult has already moved the thread to CANCELLED, no
        // transition leads out of it, and the state stays CANCELLED.
        owner.complete();
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Settings[");
        buffer.append("SOUND=");
        buffer.append(values[0]);
        buffer.append("ILLUMINATION=");
        buffer.append(values[1]);
        buffer.append("SILENT_ALERT=");
        buffer.append(values[2]);
        buffer.append("]");

        return buffer.toString();
    }

    public  void playStartMusic() {
        try {
            // A non-null player means a tune was started and not stopped, so a repeated call does
            // nothing.
            if (player == null) {
                player = Manager.createPlayer(getClass().getResourceAsStream("/res/start.mid"), "audio/midi");
                player.realize();
                player.prefetch();
                VolumeControl vc = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
                vc.setLevel(100);
                // A loop count of 1 plays the tune once.
                player.setLoopCount(1);
                player.start();
            }
        } catch (Exception e) {
            // Playback failures are only printed, so loading the settings still goes ahead.
            System.out.println("Test excp" + e);
        }
    }

    public static void stopMusic() {
        try {
            if (player != null) {
                player.close();
                player = null;
            }
        } catch (Exception e) {
        }

    }

}
