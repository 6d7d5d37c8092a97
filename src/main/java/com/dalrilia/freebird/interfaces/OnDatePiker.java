/*
 * Callback interface that hands a chosen time back as a string.
 */
package com.dalrilia.freebird.interfaces;

public interface OnDatePiker {
    void onDatePikerCallBack(String time);
}
