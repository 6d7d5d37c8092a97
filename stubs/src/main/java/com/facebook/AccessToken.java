// Stand-in for the Facebook SDK's AccessToken: the signed-in account of stub-accounts.properties.
package com.facebook;

public class AccessToken {
}
