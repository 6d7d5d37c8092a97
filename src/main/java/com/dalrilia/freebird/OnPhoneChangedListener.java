/*
 * Callback interface passing a changed phone number to the implementing listener.
 */
package com.dalrilia.freebird;

public interface OnPhoneChangedListener {
    void onPhoneChanged(String newPhoneNumber);
}
