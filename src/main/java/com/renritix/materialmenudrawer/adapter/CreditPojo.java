/*
 * Holds one saved card: the id that CreditCardListAdapter sends as payid, and the last digits it
 * shows after the "XXXX-" prefix.
 */
package com.renritix.materialmenudrawer.adapter;

public class CreditPojo {
    String id;
    String lastDigit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastDigit() {
        return lastDigit;
    }

    public void setLastDigit(String lastDigit) {
        this.lastDigit = lastDigit;
    }
}
