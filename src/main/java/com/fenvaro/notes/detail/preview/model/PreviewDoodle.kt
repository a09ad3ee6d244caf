/*
 * The doodle parts of a backup are stored in the doodle module's own forms, so the preview reads
 * them as those classes.
 */
package com.fenvaro.notes.detail.preview.model

import com.fenvaro.note.doodle.data.Line
import com.fenvaro.note.doodle.data.LinePen
import com.fenvaro.note.doodle.database.entities.LineEntity

typealias PreviewLineEntity = LineEntity

typealias PreviewDoodleLine = Line

typealias PreviewDoodleLinePen = LinePen

typealias PreviewNoteLabelCrossRef = PreviewLabel
