package com.dalrilia.freebird.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class PhoneUtils {

    /**
     * ISO region of the SIM (for example "US"), else of the device locale.
     */
    public static String getCountryRegionFromPhone(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String region = tm == null ? null : tm.getSimCountryIso();
        if (region == null || region.isEmpty()) region = Locale.getDefault().getCountry();
        return region.toUpperCase(Locale.US);
    }
}
