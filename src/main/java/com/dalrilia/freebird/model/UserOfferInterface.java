/*
 * Callback for user requests, with or without a server message.
 */
package com.dalrilia.freebird.model;

public interface UserOfferInterface {
    void success(boolean isSuccess);
    void success(boolean isSuccess,String message);
}
