/*
 * Loads the native AbhanFilter library once, when this class is first initialized.
 */
package com.galnovik.sho.pixture.Fx;

public class AbhanNativeFilter {

    static {

        System.loadLibrary("AbhanFilter");
    }


}
