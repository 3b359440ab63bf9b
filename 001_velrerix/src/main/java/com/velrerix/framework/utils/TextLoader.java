package com.velrerix.framework.utils;

import com.velrerix.framework.StateThread;

import java.io.DataInputStream;

/**
 * This class is designed to load the texts specified in the current locale of
 * the system. If this fails, it loads the en-US. The texts are held in a
 * String array indexed by text identifiers.
 * 
 */
public class TextLoader {

    // Number of texts in the language file
    private static int textCount = 177;

    // Singleton pattern
    private static TextLoader instance = null;

    // This holds the texts
    public static String[] texts;

    private boolean loaded;

    private TextLoader() {
        texts = new String[textCount];
    }

    public static synchronized TextLoader getInstance() {
        if (instance == null) {
            instance = new TextLoader();
        }
        return instance;
    }

    /**
     * Load the text file specified by microedition.locale. If that fails,
     * the en-US file is loaded.
     */
    public void loadTexts(StateThread owner) throws Exception {
        try {
            // Retrieve locale name
            String localeName = System.getProperty("microedition.locale");

            // Fall back to the default locale if the property is not set
            if (localeName == null) {
                localeName = "en-US";
            }

            DataInputStream dios = null;

            // Try to load given language file
            try {
                dios = new DataInputStream(getClass().getResourceAsStream("/lang/" + localeName + ".lng"));
                // test if locale exists in the device
                dios.available();
            } catch (Exception e) {
                // loading the default language
                dios = new DataInputStream(getClass().getResourceAsStream("/lang/en-US.lng"));
                dios.available();
            }

            // Read texts one by one and set it to an array
            for (int idx = 0; idx < textCount; idx++) {
                texts[idx] = dios.readUTF();
            }
            dios.close();

        } catch (Exception iOExp) {
            System.out.println("Error in loading the texts: " + iOExp);
            throw iOExp;
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public static String getText(int textIndex) {
        /*
         * returning the interested text
         */
        return texts[textIndex];
    }
}
