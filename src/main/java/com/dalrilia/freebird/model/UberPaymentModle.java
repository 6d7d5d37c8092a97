package com.dalrilia.freebird.model;

/**
 * Has no fields or methods.
 */
public class UberPaymentModle {
}
