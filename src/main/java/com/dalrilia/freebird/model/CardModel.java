package com.dalrilia.freebird.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A payout account of the user: a bank ({bankname, routing, account, recipientid, id}) or a
 * Stripe account ({id}). hmPayoutInfo holds all its fields and is sent back on withdraw.
 */
public class CardModel {
    public HashMap<String, String> hmPayoutInfo = new HashMap<>();
    private String bankname;
    private String account;
    private boolean selected;

    public CardModel(JSONObject payout) {
        Iterator<String> keys = payout.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            hmPayoutInfo.put(key, payout.optString(key));
        }
        bankname = payout.optString("bankname", "Stripe");
        String number = payout.optString("account");
        account = number.length() > 4 ? number.substring(number.length() - 4) : number;
    }

    public String getBankname() {
        return bankname;
    }

    /** The last four digits. */
    public String getAccount() {
        return account;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
