/*
 * Declares no fields, so no xml resource id can be read from it.
 */
package com.fenvaro.note2;

public final class R$xml {
}
