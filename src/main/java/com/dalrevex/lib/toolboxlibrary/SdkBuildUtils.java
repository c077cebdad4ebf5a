/*
 * Each method tells whether the device runs at least the named Android release: API 33 for
 * TIRAMISU, 29 for Q, and 24 for N.
 */
package com.dalrevex.lib.toolboxlibrary;

import android.os.Build;

public class SdkBuildUtils {


    public static boolean isAndroidTIRAMISU(){
       return  android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }



    public static boolean isAndroidQ(){
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }


    public static boolean isAndroidN(){
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

}
