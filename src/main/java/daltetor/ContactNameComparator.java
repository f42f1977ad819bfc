/*
 * Orders contacts by name with String.compareTo, so "Zoe" sorts before "adam".
 */
package daltetor;

import java.util.Comparator;

import contacts.Contact;

public final class ContactNameComparator implements Comparator<Contact> {
    @Override
    public final int compare(Contact first, Contact second) {
        return first.name.compareTo(second.name);
    }
}
