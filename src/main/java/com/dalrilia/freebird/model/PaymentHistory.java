/*
 * Flattens one payment JSON object into display strings. The id and amount come from the top
 * level. Description, destination, timestamp, recipient line and status come from the nested
 * "transaction" object. When "transaction" is missing, only _id and amount are set. The recipient
 * line is built by getActivity, which reads the current user's name from the shared UserModel
 * singleton, so that name must be set before this constructor runs.
 */
package com.dalrilia.freebird.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHistory {

    /**
     * Every field is a string ready for display. amount holds the text of a double.
     */
    public String amount, desc, status, destination, date, _id,recipient,timeString;


    public PaymentHistory(JSONObject objPayment) {

        if(objPayment!=null){

            try {
                _id = objPayment.getString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Read as a double and then turned into text, so 12 becomes "12.0" and 5.5 stays
                // "5.5".
                amount = String.valueOf(objPayment.getDouble("amount"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject objTransaction=null;
            try {
                objTransaction = objPayment.getJSONObject("transaction");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(objTransaction!=null){
                try {
                    desc = objTransaction.getString("description");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    destination = objTransaction.getString("destination");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                try {
                    _id = objPayment.getString("_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                try {
                    // Every "Z" is removed and every "T" becomes a space, so a value shaped like
                    // yyyy-MM-ddTHH:mm:ss.SSSZ becomes yyyy-MM-dd HH:mm:ss.SSS. No time zone
                    // conversion is done.
                    String date_created = objPayment.getString("date_created");
                    date_created = date_created.replace("Z","");
                    date_created = date_created.replace("T"," ");
                    timeString = date_created;
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                try {
                    // Without a recipient key the text ends with "paid " and nothing after it.
                    if(objTransaction.has("recipient")) {
                        recipient = getActivity(objTransaction.getString("recipient"));
                    }else{
                        recipient = getActivity("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                try {
                    status = objTransaction.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }




            }
        }

    }

    /**
     * Builds the text "&lt;user name&gt; paid &lt;recipient&gt;", using "User" when the name is empty.
     * @param recpt per recipient
     * @return string
     */
    private String getActivity(String recpt){
        String result = "";
        // The name is read once at construction, so records already built keep the name they were
        // made with.
        String name = UserModel.getInstance().name;
        // Only a length of 0 falls back to "User". A null name throws a NullPointerException here,
        // which the caller's JSONException catch does not handle.
        if(name.length()==0){
            name = "User";
        }
        result = name+" paid "+recpt;
        return result;
    }


}
