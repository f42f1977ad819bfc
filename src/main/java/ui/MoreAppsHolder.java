/*
 * Application subclass whose static fields hold data shared across the app: an Excel sheet, the
 * contacts list, maps between names and phones, the more-apps entries, device contacts and the
 * current user. removeContact, addContact and restoreContacts update contacts and phoneByName
 * together, and these methods and getContacts replace either field with a new empty collection
 * when it is null. Because phoneByName is keyed by name, contacts can hold more entries than the
 * map.
 */
package ui;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import account.User;
import contacts.Contact;
import sheet.ExcelSheet;

public final class MoreAppsHolder extends Application {

    public static ExcelSheet excelSheet = null;
    /**
     * Keyed by contact name, so two contacts with the same name keep only the phone put last,
     * while the contacts list keeps both entries.
     */
    public static HashMap<String, String> phoneByName = new HashMap<>();
    public static ArrayList<Contact> contacts = new ArrayList<>();
    public static ArrayList<AppInfo> moreApps = new ArrayList<>();
    public static LinkedHashMap<String, String> nameByPhone = new LinkedHashMap<>();
    public static ArrayList<Contact> deviceContacts = new ArrayList<>();
    /**
     * The signed-in user, or the tester's profile.
     */
    public static User currentUser;

    /**
     * Logs both collections before and after. It removes only the first list entry whose phone and
     * name both equal the contact's, and removes the map entry only if its key is that name and
     * its value that phone.
     */
    public static void removeContact(Contact contact) {
        Log.d("excel_log", "BEFORE....................................: \n");
        for (int i = 0; i < contacts.size(); i++) {
            Log.d("excel_log", "list " + i + " - " + contacts.get(i).name + ", " + contacts.get(i).phone);
        }
        int i = 0;
        for (Map.Entry<String, String> entry : phoneByName.entrySet()) {
            Log.d("excel_log", "map " + i + " - " + entry.getKey() + ", " + entry.getValue());
            i = i + 1;
        }

        // remove contact
        if (contacts != null) {
            for (int j = 0; j < contacts.size(); j++) {
                if (contacts.get(j).phone.equals(contact.phone) && contacts.get(j).name.equals(contact.name)) {
                    contacts.remove(j);
                    // Stops at the first match, so a duplicate list entry with the same name and
                    // phone stays in the list.
                    break;
                }
            }
        }

        // A map entry with a different phone is kept: removing name N with phone 1 when the map
        // holds N with phone 2 removes only the list entry.
        if (phoneByName != null) {
            for (Map.Entry<String, String> entry : phoneByName.entrySet()) {
                if (entry.getKey().equals(contact.name) && entry.getValue().equals(contact.phone)) {
                    phoneByName.remove(contact.name);
                    // Leaving the loop right after remove means the entry-set iterator is not
                    // advanced again, which would otherwise throw ConcurrentModificationException.
                    break;
                }
            }
        }

        Log.d("excel_log", "AFTER....................................: \n");
        for (int k = 0; k < contacts.size(); k++) {
            Log.d("excel_log", "list " + k + " - " + contacts.get(k).name + ", " + contacts.get(k).phone);
        }
        int m = 0;
        for (Map.Entry<String, String> entry : phoneByName.entrySet()) {
            Log.d("excel_log", "map " + m + " - " + entry.getKey() + ", " + entry.getValue());
            m += 1;
        }
    }


    /**
     * Appends without checking for duplicates, while put replaces any phone already stored for
     * that name.
     */
    public static void addContact(Contact contact) {
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        contacts.add(contact);
        if (phoneByName == null) {
            phoneByName = new HashMap<>();
        }
        phoneByName.put(contact.name, contact.phone);
    }

    /**
     * Never returns null: a null list is first replaced by a new empty one and stored in the
     * field, and callers get the shared list itself, not a copy.
     */
    public static ArrayList<Contact> getContacts() {
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        return contacts;
    }

    /**
     * Clears both collections and rebuilds them from the map, so a null map leaves both empty, and
     * the list ends up with one Contact per distinct name.
     */
    public static void restoreContacts(HashMap<String, String> contactsMap) {
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        contacts.clear();

        if (phoneByName == null) {
            phoneByName = new HashMap<>();
        }
        phoneByName.clear();

        if (contactsMap != null) {
            phoneByName.putAll(contactsMap);
            for (Map.Entry<String, String> entry : contactsMap.entrySet()) {
                // The map's value is passed as the first constructor argument and its key as the
                // second, matching how addContact stores name as key and phone as value.
                Contact contact = new Contact(entry.getValue(), entry.getKey());
                contacts.add(contact);
            }
        }
    }
}
