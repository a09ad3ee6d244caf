/*
 * Declares no fields, so no mipmap resource id can be read from it.
 */
package com.fenvaro.note2;

public final class R$mipmap {
}
