/*
 * Mutable phone-and-name record whose public flags track selection and sent state.
 */
package contacts;

public final class Contact {

    public String phone="";
    public String name="";
    public boolean isSelected = false;
    public boolean isSent = false;
    public Contact(){}
    public Contact(String phone, String name) {this.phone = phone; this.name = name;}
}
