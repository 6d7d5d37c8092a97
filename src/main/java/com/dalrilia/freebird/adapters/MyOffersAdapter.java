package com.dalrilia.freebird.adapters;

/**
 * Only the type of an unused field of MyOffersFragment; the screen lists its offers with
 * ClaimCashBackAdapter.
 */
public class MyOffersAdapter {
}
