/*
 * Declares an empty abstract class that has no members, state or behavior.
 */
package com.fenvaro.note2.backup.ui.backup

abstract class BackupActivityExternalSyntheticApiModelOutline0 {
}
