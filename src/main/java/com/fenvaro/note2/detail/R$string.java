/*
 * Holds integer resource ids for two string resources of this module.
 */
package com.fenvaro.note2.detail;

public abstract class R$string {
    public static int fenvaro_note_note_here = 0x7f120135;
    public static int fenvaro_note_trashed_delete = 0x7f120178;
}
