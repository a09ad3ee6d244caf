/*
 * Error callback for batch folder creation: turns any Drive JSON error into a
 * CancellationException naming the folder, aborting further work.
 */
package com.fenvaro.note2.backup

import com.google.api.client.googleapis.json.GoogleJsonError
import java.util.concurrent.CancellationException

@Suppress("ClassName")
internal class CreateNoteBackupDirectoriesErrorLambda : suspend (String, GoogleJsonError) -> Unit {

    override suspend operator fun invoke(name: String, e: GoogleJsonError) {
        throw CancellationException("创建 $name 目录失败, error -> $e")
    }

}
