/*
 * Callback contract passing a type id, a string value and an int array.
 */
package com.galnovik.sho.pixture;

public interface Filter_Communicator {
    void bar_id(int Type_id);

    void bar_value(String func_id);

    void respond(int[] i_Datta);
}
