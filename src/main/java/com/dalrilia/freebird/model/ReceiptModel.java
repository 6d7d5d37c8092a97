package com.dalrilia.freebird.model;

import org.json.JSONObject;

/**
 * The receipt of a finished ride: base_fare (0 until the receipt is ready) and total_charged
 * as shown, for example "$12.50".
 */
public class ReceiptModel {
    public double base_fare;
    public String total_charged;

    public ReceiptModel(JSONObject receipt) {
        base_fare = receipt.optDouble("base_fare", 0);
        total_charged = receipt.optString("total_charged", "");
    }
}
