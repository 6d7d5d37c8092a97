/*
 * Single-method callback through which a JSONObject result is delivered to its requester.
 */
package com.dalrilia.freebird.interfaces;

import org.json.JSONObject;

public interface OnJsonCallBack {
    void onJsonCallBack(JSONObject jsonObject);
}
