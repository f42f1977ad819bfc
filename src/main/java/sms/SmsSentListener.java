package sms;

import contacts.Contact;

/**
 * Told after each SMS is handed to the system; called on the sending thread.
 */
public interface SmsSentListener {
    /**
     * index is the guest's position in the list being sent to.
     */
    void onSmsSent(Contact contact, int index);
}
