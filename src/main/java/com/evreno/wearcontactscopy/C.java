package com.evreno.wearcontactscopy;

/**
 * Constants shared by the screens and CommService.
 */
public class C {
    /** Default-prefs key of the theme choice. */
    public static final String KEY_THEME_IS_DARK = "theme_is_dark";
    /** A watch starts dark. */
    public static final boolean DEFAULT_IS_DARK = true;
    /** Prefs file that holds one JSON string a contact, keyed by its id. */
    public static final String contactStringKey = "contacts";
    /** Prefs file that queues the contacts that the phone has not taken. */
    public static final String unsynced = "unsynced";
}
