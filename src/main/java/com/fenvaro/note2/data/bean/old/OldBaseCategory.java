/*
 * Abstract with only an empty public constructor, so only subclasses can be instantiated.
 */
package com.fenvaro.note2.data.bean.old;

public abstract class OldBaseCategory {
    public OldBaseCategory() {
    }
}
