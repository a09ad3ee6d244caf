/*
 * Gives Room the type-converter list for the CopyItemDao implementation, which is always empty.
 */
package com.fenvaro.note.doodle.database.dao;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public abstract class CopyItemDao_Impl implements CopyItemDao {
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
