package com.dalrilia.freebird;

/**
 * This class contains variable binding IDs for any variable used across all layouts. Each variable
 * is given an integer ID in this class to make matching and binding efficient.
 */
public class BR {
  public static final int _all = 0;

  public static final int business = 1;

  public static final int offer = 2;

  public static final int payment = 3;

  public static final int uberPayment = 4;
}
