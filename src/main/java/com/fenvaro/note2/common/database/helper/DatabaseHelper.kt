/*
 * Picks which note query to run by reading the current sort setting from NoteHelper and sending
 * the call to the matching noteDao variant on DatabaseManager.instance. Every method follows the
 * same pattern: "title", "creation" and "alarm" choose the title, creation-time and remind-time
 * orderings, and any other value falls back to last-update-time order. The setting is read again
 * on every call, so a changed preference applies to the next query without any cache to clear. All
 * methods are suspend functions, so callers must invoke them from a coroutine, and each returns
 * whatever its DAO query returns.
 */
package com.fenvaro.note2.common.database.helper

import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.helper.NoteHelper

class DatabaseHelper {
    /**
     * Companion members let callers use DatabaseHelper.getAllRemindNotes() and the others without
     * creating an instance, since the class holds no state.
     */
    companion object {
        /**
         * The return type comes from the when expression, so all four DAO variants should keep the
         * same return type; otherwise Kotlin infers their common supertype and callers lose the
         * concrete list type.
         */
        suspend fun getAllCheckListNotes() = when (NoteHelper.getNoteSortType()) {
            "title" -> {
                DatabaseManager.instance.noteDao.getAllChecklistNotesSortTitle()
            }
            "creation" -> {
                DatabaseManager.instance.noteDao.getAllChecklistNotesSortCreateTime()
            }
            "alarm" -> {
                DatabaseManager.instance.noteDao.getAllChecklistNotesSortRemindTime()
            }
            else -> {
                // The else branch catches every unmatched setting, including misspelt or empty
                // ones, because string matching here is exact and case-sensitive; for example
                // "Title" lands here and sorts by last update.
                DatabaseManager.instance.noteDao.getAllChecklistNotesSortLastUpdateTime()
            }
        }

        suspend fun getAllRemindNotes() = when (NoteHelper.getNoteSortType()) {
            "title" -> {
                DatabaseManager.instance.noteDao.getAllRemindNotesSortTitle()
            }
            "creation" -> {
                DatabaseManager.instance.noteDao.getAllRemindNotesSortCreateTime()
            }
            "alarm" -> {
                DatabaseManager.instance.noteDao.getAllRemindNotesSortRemindTime()
            }
            else -> {
                DatabaseManager.instance.noteDao.getAllRemindNotesSortLastUpdateTime()
            }
        }

        suspend fun getAllCategoryNotes() = when (NoteHelper.getNoteSortType()) {
            "title" -> {
                DatabaseManager.instance.noteDao.getAllCategoryNotesSortTitle()
            }
            "creation" -> {
                DatabaseManager.instance.noteDao.getAllCategoryNotesSortCreateTime()
            }
            "alarm" -> {
                DatabaseManager.instance.noteDao.getAllCategoryNotesSortRemindTime()
            }
            else -> {
                DatabaseManager.instance.noteDao.getAllCategoryNotesSortLastUpdateTime()
            }
        }

        /**
         * categoryId goes unchanged to whichever variant is chosen, so filtering stays the same
         * and only the ordering depends on the setting.
         */
        suspend fun getCategoryNotesById(categoryId: Long) = when (NoteHelper.getNoteSortType()) {
            "title" -> {
                DatabaseManager.instance.noteDao.getCategoryNotesSortTitle(categoryId)
            }
            "creation" -> {
                DatabaseManager.instance.noteDao.getCategoryNotesSortCreateTime(categoryId)
            }
            "alarm" -> {
                DatabaseManager.instance.noteDao.getCategoryNotesSortRemindTime(categoryId)
            }
            else -> {
                DatabaseManager.instance.noteDao.getCategoryNotesSortLastUpdateTime(categoryId)
            }
        }

        /**
         * The label name is matched by the DAO query; this method only chooses the ordering and
         * passes the name on.
         */
        suspend fun getLabelNotesByLabelName(labelName: String) =
            when (NoteHelper.getNoteSortType()) {
                "title" -> {
                    DatabaseManager.instance.noteDao.getLabelNotesByLabelNameSortTitle(labelName)
                }
                "creation" -> {
                    DatabaseManager.instance.noteDao.getLabelNotesByLabelNameSortCreateTime(
                        labelName
                    )
                }
                "alarm" -> {
                    DatabaseManager.instance.noteDao.getLabelNotesByLabelNameSortRemindTime(
                        labelName
                    )
                }
                else -> {
                    DatabaseManager.instance.noteDao.getLabelNotesByLabelNameSortLastUpdateTime(
                        labelName
                    )
                }
            }

        /**
         * The search text is passed to the DAO exactly as given; any wildcard wrapping or trimming
         * happens in the query, not here.
         */
        suspend fun searchNotesByTitle(value: String) = when (NoteHelper.getNoteSortType()) {
            "title" -> {
                DatabaseManager.instance.noteDao.searchNotesByTitleSortTitle(value)
            }
            "creation" -> {
                DatabaseManager.instance.noteDao.searchNotesByTitleSortCreateTime(value)
            }
            "alarm" -> {
                DatabaseManager.instance.noteDao.searchNotesByTitleSortRemindTime(value)
            }
            else -> {
                DatabaseManager.instance.noteDao.searchNotesByTitleSortLastUpdateTime(value)
            }
        }

        suspend fun searchChecklistNotesByTitle(value: String) =
            when (NoteHelper.getNoteSortType()) {
                "title" -> {
                    DatabaseManager.instance.noteDao.searchChecklistNotesByTitleSortTitle(value)
                }
                "creation" -> {
                    DatabaseManager.instance.noteDao.searchChecklistNotesByTitleSortCreateTime(value)
                }
                "alarm" -> {
                    DatabaseManager.instance.noteDao.searchChecklistNotesByTitleSortRemindTime(value)
                }
                else -> {
                    DatabaseManager.instance.noteDao.searchChecklistNotesByTitleSortLastUpdateTime(
                        value
                    )
                }
            }

        /**
         * Unlike the other searches, each branch also passes the current clock time in
         * milliseconds, read when that branch runs, so the DAO can compare reminder times against
         * now.
         */
        suspend fun searchRemindNotesByTitle(value: String) = when (NoteHelper.getNoteSortType()) {
            "title" -> {
                DatabaseManager.instance.noteDao.searchRemindNotesByTitleSortTitle(
                    value,
                    System.currentTimeMillis()
                )
            }
            "creation" -> {
                DatabaseManager.instance.noteDao.searchRemindNotesByTitleSortCreateTime(
                    value,
                    System.currentTimeMillis()
                )
            }
            "alarm" -> {
                DatabaseManager.instance.noteDao.searchRemindNotesByTitleSortRemindTime(
                    value,
                    System.currentTimeMillis()
                )
            }
            else -> {
                DatabaseManager.instance.noteDao.searchRemindNotesByTitleSortLastUpdateTime(
                    value,
                    System.currentTimeMillis()
                )
            }
        }

        /**
         * Both the category id and the search text go to every variant in the same order, category
         * first; keep that order if a DAO signature changes.
         */
        suspend fun searchCategoryNotes(categoryId: Long, value: String) =
            when (NoteHelper.getNoteSortType()) {
                "title" -> {
                    DatabaseManager.instance.noteDao.searchCategoryNotesSortTitle(
                        categoryId, value
                    )
                }
                "creation" -> {
                    DatabaseManager.instance.noteDao.searchCategoryNotesSortCreateTime(
                        categoryId, value
                    )
                }
                "alarm" -> {
                    DatabaseManager.instance.noteDao.searchCategoryNotesSortRemindTime(
                        categoryId, value
                    )
                }
                else -> {
                    DatabaseManager.instance.noteDao.searchCategoryNotesSortLastUpdateTime(
                        categoryId, value
                    )
                }
            }

        /**
         * These variants use the searchNotesOfLabel naming, unlike getLabelNotesByLabelName, so
         * the label filter and the search text share one query.
         */
        suspend fun searchLabelNotes(labelName: String, value: String) =
            when (NoteHelper.getNoteSortType()) {
                "title" -> {
                    DatabaseManager.instance.noteDao.searchNotesOfLabelSortTitle(
                        labelName, value
                    )
                }
                "creation" -> {
                    DatabaseManager.instance.noteDao.searchNotesOfLabelSortCreateTime(
                        labelName, value
                    )
                }
                "alarm" -> {
                    DatabaseManager.instance.noteDao.searchNotesOfLabelSortRemindTime(
                        labelName, value
                    )
                }
                else -> {
                    DatabaseManager.instance.noteDao.searchNotesOfLabelSortLastUpdateTime(
                        labelName, value
                    )
                }
            }
    }
}
