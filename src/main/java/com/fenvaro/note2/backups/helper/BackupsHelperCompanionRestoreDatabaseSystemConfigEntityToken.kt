/*
 * Gson TypeToken subclass capturing the SystemConfigEntity type for JSON deserialization.
 */
package com.fenvaro.note2.backups.helper

import com.fenvaro.note2.data.entity.SystemConfigEntity
import com.google.gson.reflect.TypeToken

internal class BackupsHelperCompanionRestoreDatabaseSystemConfigEntityToken : TypeToken<SystemConfigEntity>()
