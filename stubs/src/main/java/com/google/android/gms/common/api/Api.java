// Stand-in for com.google.android.gms.common.api.Api (Play services): a token naming an API.
package com.google.android.gms.common.api;

public final class Api {
}
