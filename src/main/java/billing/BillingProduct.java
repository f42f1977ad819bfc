/*
 * Carries one product's name, id, type, description and price text as five strings that can travel
 * inside a Parcel, as PurchaseManager does when it broadcasts loaded products. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them. CREATOR uses
 * that constructor to rebuild instances on the receiving side.
 */
package billing;

import android.os.Parcel;
import android.os.Parcelable;

public final class BillingProduct implements Parcelable {

    public String productName;
    public String productId;
    public String productType;
    public String productDescription;
    public String productPrice;

    /**
     * Fields start as empty strings rather than null, so toString and receivers see blank values
     * for anything unset.
     */
    public BillingProduct() {

        this.productName = "";
        this.productId = "";
        this.productType = "";
        this.productDescription = "";
        this.productPrice = "";
    }

    public BillingProduct(Parcel in) {

        productName = in.readString();
        productId = in.readString();
        productType = in.readString();
        productDescription = in.readString();
        productPrice = in.readString();
    }

    /**
     * Delegates to Object, so equality is identity: two products with identical fields are not
     * equal, and hashCode follows the same rule.
     */
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productName);
        dest.writeString(productId);
        dest.writeString(productType);
        dest.writeString(productDescription);
        dest.writeString(productPrice);
    }

    @Override
    public String toString() {
        return "name: " + productName +
                ", id: " + productId +
                ", type: " + productType +
                ", description: " + productDescription +
                ", price: " + productPrice;
    }

    public static final Creator<BillingProduct> CREATOR = new Creator<BillingProduct>() {

        public BillingProduct createFromParcel(Parcel in) {
            return new BillingProduct(in);
        }

        public BillingProduct[] newArray(int size) {
            return new BillingProduct[size];
        }
    };
}
