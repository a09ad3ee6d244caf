/*
 * Holds the queries over the note table. Most come in four copies that differ only in ORDER BY
 * create_time, last_update_time, remind_time or title, all descending. The groups cover a day
 * window, archive, reminders, trash, checklists, categories, labels and text search. Text search
 * pairs an FTS MATCH on note_fts with a LIKE substring test on the same column. Plain list methods
 * block the caller, which the main-thread-enabled database permits, while many archive, remind,
 * trash and search methods are suspend. Each update method sets one column of the row with the
 * given note_id.
 */
package com.fenvaro.note2.common.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.NoteEntity

@Dao
interface NoteDao {

    /**
     * With the default ABORT strategy, a note whose note_id already exists makes the call throw,
     * and Room's transaction rolls back the other entities in the batch.
     */
    @Insert
    fun insert(vararg entities: NoteEntity)

    /**
     * Rows are matched by primary key only. Other fields of the passed entities are ignored, and
     * ids with no row are skipped without error.
     */
    @Delete
    fun delete(vararg entities: NoteEntity)

    /**
     * Every note, trashed and archived ones included, in no defined order.
     */
    @Query("SELECT * FROM note")
    fun getAll(): List<Note>

    /**
     * Returns null when no note has this id.
     */
    @Query("SELECT * FROM note WHERE note_id = :noteId")
    fun getNoteByNoteId(noteId: Long): Note?

    @Query("SELECT * FROM note WHERE is_locked = 1")
    fun getNotesByLock(): List<NoteEntity>

    /**
     * The upper bound is exclusive, so a note whose included_time equals tomorrowTime shows on the
     * next day only.
     */
    @Query("SELECT * FROM note WHERE is_trash = 0 AND is_archive = 0 AND included_time >= :todayTime AND included_time < :tomorrowTime ORDER BY create_time DESC")
    fun getNotesByDayTimeSortCreateTime(todayTime: Long, tomorrowTime: Long): List<Note>

    /**
     * Same day window and filters, most recently edited first.
     */
    @Query("SELECT * FROM note WHERE is_trash = 0 AND is_archive = 0 AND included_time >= :todayTime AND included_time < :tomorrowTime ORDER BY last_update_time DESC")
    fun getNotesByDayTimeSortLastUpdateTime(todayTime: Long, tomorrowTime: Long): List<Note>

    /**
     * Latest remind_time first within the day, and notes with remind_time 0 come last.
     */
    @Query("SELECT * FROM note WHERE is_trash = 0 AND is_archive = 0 AND included_time >= :todayTime AND included_time < :tomorrowTime ORDER BY remind_time DESC")
    fun getNotesByDayTimeSortRemindTime(todayTime: Long, tomorrowTime: Long): List<Note>

    /**
     * Title descending by BINARY comparison, so lowercase initials come ahead of uppercase:
     * 'apple' is listed before 'Zebra' because 97 is greater than 90.
     */
    @Query("SELECT * FROM note WHERE is_trash = 0 AND is_archive = 0 AND included_time >= :todayTime AND included_time < :tomorrowTime ORDER BY title DESC")
    fun getNotesByDayTimeSortTitle(todayTime: Long, tomorrowTime: Long): List<Note>

    /**
     * These archive queries do not exclude trashed notes; NotesRepository.getArchiveNotes leaves them out.
     */
    @Query("SELECT * FROM note WHERE is_archive = 1 ORDER BY create_time DESC")
    suspend fun getAllArchiveNotesSortCreateTime(): List<Note>?

    @Query("SELECT * FROM note WHERE is_archive = 1 ORDER BY last_update_time DESC")
    suspend fun getAllArchiveNotesSortLastUpdateTime(): List<Note>?

    @Query("SELECT * FROM note WHERE is_archive = 1 ORDER BY remind_time DESC")
    suspend fun getAllArchiveNotesSortRemindTime(): List<Note>?

    @Query("SELECT * FROM note WHERE is_archive = 1 ORDER BY title DESC")
    suspend fun getAllArchiveNotesSortTitle(): List<Note>?

    @Query("SELECT * FROM note WHERE remind_time > 0 AND is_archive = 0 ORDER BY create_time DESC")
    suspend fun getAllRemindNotesSortCreateTime(): List<Note>?

    @Query("SELECT * FROM note WHERE remind_time > 0 AND is_archive = 0 ORDER BY last_update_time DESC")
    suspend fun getAllRemindNotesSortLastUpdateTime(): List<Note>?

    @Query("SELECT * FROM note WHERE remind_time > 0 AND is_archive = 0 ORDER BY remind_time DESC")
    suspend fun getAllRemindNotesSortRemindTime(): List<Note>?

    @Query("SELECT * FROM note WHERE remind_time > 0 AND is_archive = 0 ORDER BY title DESC")
    suspend fun getAllRemindNotesSortTitle(): List<Note>?

    @Query("SELECT * FROM note WHERE is_trash = 1 ORDER BY create_time DESC")
    suspend fun getAllTrashNotesSortCreateTime(): List<Note>?

    @Query("SELECT * FROM note WHERE is_trash = 1 ORDER BY last_update_time DESC")
    suspend fun getAllTrashNotesSortLastUpdateTime(): List<Note>?

    @Query("SELECT * FROM note WHERE is_trash = 1 ORDER BY remind_time DESC")
    suspend fun getAllTrashNotesSortRemindTime(): List<Note>?

    @Query("SELECT * FROM note WHERE is_trash = 1 ORDER BY title DESC")
    suspend fun getAllTrashNotesSortTitle(): List<Note>?

    @Query("SELECT * FROM note WHERE is_checklist = 1 AND is_archive = 0 ORDER BY create_time DESC")
    fun getAllChecklistNotesSortCreateTime(): List<Note>

    /**
     * Non-archived checklists. Trashed checklists are not excluded, and they are listed with the
     * most recent edit first.
     */
    @Query("SELECT * FROM note WHERE is_checklist = 1 AND is_archive = 0 ORDER BY last_update_time DESC")
    fun getAllChecklistNotesSortLastUpdateTime(): List<Note>

    /**
     * Same checklist filter, latest reminder first.
     */
    @Query("SELECT * FROM note WHERE is_checklist = 1 AND is_archive = 0 ORDER BY remind_time DESC")
    fun getAllChecklistNotesSortRemindTime(): List<Note>

    /**
     * Same checklist filter, titles in descending order.
     */
    @Query("SELECT * FROM note WHERE is_checklist = 1 AND is_archive = 0 ORDER BY title DESC")
    fun getAllChecklistNotesSortTitle(): List<Note>

    /**
     * One category's notes with no trash or archive filter, so trashed and archived notes of that
     * category appear too. Newest created first.
     */
    @Query("SELECT * FROM note WHERE category_id = :categoryId ORDER BY create_time DESC")
    fun getCategoryNotesSortCreateTime(categoryId: Long): List<Note>

    /**
     * Same category filter, most recent edit first.
     */
    @Query("SELECT * FROM note WHERE category_id = :categoryId ORDER BY last_update_time DESC")
    fun getCategoryNotesSortLastUpdateTime(categoryId: Long): List<Note>

    /**
     * Same category filter, latest reminder first, and notes without a reminder last.
     */
    @Query("SELECT * FROM note WHERE category_id = :categoryId ORDER BY remind_time DESC")
    fun getCategoryNotesSortRemindTime(categoryId: Long): List<Note>

    /**
     * Same category filter, titles descending.
     */
    @Query("SELECT * FROM note WHERE category_id = :categoryId ORDER BY title DESC")
    fun getCategoryNotesSortTitle(categoryId: Long): List<Note>

    /**
     * All notes of every category, leaving out trashed and archived ones.
     */
    @Query("SELECT * FROM note WHERE is_trash = 0 AND is_archive = 0 ORDER BY create_time DESC")
    fun getAllCategoryNotesSortCreateTime(): List<Note>

    /**
     * Most recent edit first.
     */
    @Query("SELECT * FROM note WHERE is_trash = 0 AND is_archive = 0 ORDER BY last_update_time DESC")
    fun getAllCategoryNotesSortLastUpdateTime(): List<Note>

    /**
     * Latest reminder first, with remind_time 0 at the end.
     */
    @Query("SELECT * FROM note WHERE is_trash = 0 AND is_archive = 0 ORDER BY remind_time DESC")
    fun getAllCategoryNotesSortRemindTime(): List<Note>

    /**
     * Titles in descending order.
     */
    @Query("SELECT * FROM note WHERE is_trash = 0 AND is_archive = 0 ORDER BY title DESC")
    fun getAllCategoryNotesSortTitle(): List<Note>

    /**
     * AND binds tighter than OR, so a note matches when its title passes both the FTS test and
     * LIKE, or its description passes both. IN compares values, so a note qualifies when its title
     * equals the title of any matching note_fts row. MATCH gets the quote-stripped phrase and LIKE
     * the raw text: for 'say "hi"', MATCH sees '"say  hi "', but LIKE needs the quotes literally
     * in the field. LIKE ignores ASCII case, and a % or _ typed by the user acts as a LIKE
     * wildcard. No trash or archive filter applies.
     */
    @Query(
        "SELECT * FROM note WHERE title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND title LIKE '%' || :searchContent || '%' OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND description LIKE '%' || :searchContent || '%' ORDER BY create_time DESC"
    )
    /**
     * searchContent goes to MATCH as one quoted phrase, so FTS syntax characters in user input are
     * read as plain text.
     */
    suspend fun searchNotesByTitleSortCreateTime(searchContent: String): List<Note>?

    @Query(
        "SELECT * FROM note WHERE title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND title LIKE '%' || :searchContent || '%' OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND description LIKE '%' || :searchContent || '%' ORDER BY last_update_time DESC"
    )
    /**
     * Same title-or-description search, most recent edit first.
     */
    suspend fun searchNotesByTitleSortLastUpdateTime(searchContent: String): List<Note>?

    @Query(
        "SELECT * FROM note WHERE title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND title LIKE '%' || :searchContent || '%' OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND description LIKE '%' || :searchContent || '%' ORDER BY remind_time DESC"
    )
    /**
     * Same search, latest reminder first, and notes with remind_time 0 last.
     */
    suspend fun searchNotesByTitleSortRemindTime(searchContent: String): List<Note>?

    @Query(
        "SELECT * FROM note WHERE title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND title LIKE '%' || :searchContent || '%' OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND description LIKE '%' || :searchContent || '%' ORDER BY title DESC"
    )
    /**
     * Same search, titles in descending order.
     */
    suspend fun searchNotesByTitleSortTitle(searchContent: String): List<Note>?

    @Query(
        "SELECT * FROM note WHERE is_checklist = 1 AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND title LIKE '%' || :searchContent || '%') ORDER BY create_time DESC"
    )
    /**
     * Searches titles only, and the parentheses keep is_checklist = 1 applied to both title tests.
     * No archive or trash filter applies, so archived checklists show here although
     * getAllChecklistNotes* leaves them out.
     */
    suspend fun searchChecklistNotesByTitleSortCreateTime(searchContent: String): List<Note>?

    @Query(
        "SELECT * FROM note WHERE is_checklist = 1 AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND title LIKE '%' || :searchContent || '%') ORDER BY last_update_time DESC"
    )
    /**
     * Same checklist title search, most recent edit first.
     */
    suspend fun searchChecklistNotesByTitleSortLastUpdateTime(searchContent: String): List<Note>?

    @Query(
        "SELECT * FROM note WHERE is_checklist = 1 AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND title LIKE '%' || :searchContent || '%') ORDER BY remind_time DESC"
    )
    /**
     * Same checklist title search, latest reminder first.
     */
    suspend fun searchChecklistNotesByTitleSortRemindTime(searchContent: String): List<Note>?

    @Query(
        "SELECT * FROM note WHERE is_checklist = 1 AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND title LIKE '%' || :searchContent || '%') ORDER BY title DESC"
    )
    /**
     * Same checklist title search, titles descending.
     */
    suspend fun searchChecklistNotesByTitleSortTitle(searchContent: String): List<Note>?

    @Query(
        "SELECT * FROM note WHERE title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND title LIKE '%' || :searchContent || '%' AND category_id = :categoryId OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND description LIKE '%' || :searchContent || '%' AND category_id = :categoryId ORDER BY create_time DESC"
    )
    /**
     * category_id = :categoryId sits in both OR branches because AND binds tighter than OR. With
     * one copy, only that branch would be limited to the category. For example, with categoryId 5,
     * a match found only in the description still needs category_id 5. No trash or archive filter
     * applies, and the call blocks.
     */
    fun searchCategoryNotesSortCreateTime(categoryId: Long, searchContent: String): List<Note>

    /**
     * Same per-branch category filter, most recent edit first.
     */
    @Query(
        "SELECT * FROM note WHERE title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND title LIKE '%' || :searchContent || '%' AND category_id = :categoryId OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND description LIKE '%' || :searchContent || '%' AND category_id = :categoryId ORDER BY last_update_time DESC"
    )
    fun searchCategoryNotesSortLastUpdateTime(categoryId: Long, searchContent: String): List<Note>

    /**
     * Same per-branch category filter, latest reminder first.
     */
    @Query(
        "SELECT * FROM note WHERE title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND title LIKE '%' || :searchContent || '%' AND category_id = :categoryId OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND description LIKE '%' || :searchContent || '%' AND category_id = :categoryId ORDER BY remind_time DESC"
    )
    fun searchCategoryNotesSortRemindTime(categoryId: Long, searchContent: String): List<Note>

    /**
     * Same per-branch category filter, titles descending.
     */
    @Query(
        "SELECT * FROM note WHERE title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND title LIKE '%' || :searchContent || '%' AND category_id = :categoryId OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND description LIKE '%' || :searchContent || '%' AND category_id = :categoryId ORDER BY title DESC"
    )
    fun searchCategoryNotesSortTitle(categoryId: Long, searchContent: String): List<Note>

    /**
     * remind_time > 0 AND remind_time >= currentTime keeps reminders still to come (the note lists
     * clear passed ones); notes with no reminder (remind_time 0) are left out. Title only.
     */
    @Query(
        "SELECT * FROM note WHERE remind_time > 0 AND remind_time >= :currentTime AND is_archive = 0 AND is_trash = 0 AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND title LIKE '%' || :searchContent || '%') ORDER BY create_time DESC"
    )
    /**
     * currentTime is the lower bound, inclusive.
     */
    suspend fun searchRemindNotesByTitleSortCreateTime(
        searchContent: String,
        currentTime: Long
    ): List<Note>?

    @Query(
        "SELECT * FROM note WHERE remind_time > 0 AND remind_time >= :currentTime AND is_archive = 0 AND is_trash = 0 AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND title LIKE '%' || :searchContent || '%') ORDER BY last_update_time DESC"
    )
    /**
     * Same upcoming-reminder filter, ordered by last_update_time.
     */
    suspend fun searchRemindNotesByTitleSortLastUpdateTime(
        searchContent: String,
        currentTime: Long
    ): List<Note>?

    @Query(
        "SELECT * FROM note WHERE remind_time > 0 AND remind_time >= :currentTime AND is_archive = 0 AND is_trash = 0 AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND title LIKE '%' || :searchContent || '%') ORDER BY remind_time DESC"
    )
    /**
     * Latest remind_time first. Even with currentTime 0, the remind_time > 0 test still drops
     * notes that have no reminder.
     */
    suspend fun searchRemindNotesByTitleSortRemindTime(
        searchContent: String,
        currentTime: Long
    ): List<Note>?

    @Query(
        "SELECT * FROM note WHERE remind_time > 0 AND remind_time >= :currentTime AND is_archive = 0 AND is_trash = 0 AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND title LIKE '%' || :searchContent || '%') ORDER BY title DESC"
    )
    /**
     * Same upcoming-reminder title search, titles descending.
     */
    suspend fun searchRemindNotesByTitleSortTitle(
        searchContent: String,
        currentTime: Long
    ): List<Note>?

    @Query(
        "SELECT * FROM note WHERE remind_time BETWEEN :todayTime AND :tomorrowTime" +
                " AND is_trash = 0 AND is_archive = 0 ORDER BY create_time DESC"
    )
    /**
     * BETWEEN includes both ends, so a reminder exactly at tomorrowTime is returned here, while
     * the included_time day queries exclude that bound. Newest created first.
     */
    fun getRemindNotesByDayTimeSortCreateTime(todayTime: Long, tomorrowTime: Long): List<Note>

    @Query(
        "SELECT * FROM note WHERE remind_time BETWEEN :todayTime AND :tomorrowTime" +
                " AND is_trash = 0 AND is_archive = 0 ORDER BY last_update_time DESC"
    )
    /**
     * Same inclusive reminder window, most recent edit first.
     */
    fun getRemindNotesByDayTimeSortLastUpdateTime(todayTime: Long, tomorrowTime: Long): List<Note>

    @Query(
        "SELECT * FROM note WHERE remind_time BETWEEN :todayTime AND :tomorrowTime" +
                " AND is_trash = 0 AND is_archive = 0 ORDER BY remind_time DESC"
    )
    /**
     * Same inclusive reminder window, latest reminder first.
     */
    fun getRemindNotesByDayTimeSortRemindTime(todayTime: Long, tomorrowTime: Long): List<Note>

    @Query(
        "SELECT * FROM note WHERE remind_time BETWEEN :todayTime AND :tomorrowTime" +
                " AND is_trash = 0 AND is_archive = 0 ORDER BY title DESC"
    )
    /**
     * Same inclusive reminder window, titles descending.
     */
    fun getRemindNotesByDayTimeSortTitle(todayTime: Long, tomorrowTime: Long): List<Note>

    /**
     * moreTime is an inclusive lower bound with no upper bound, and remind_time need not be
     * positive here. So moreTime 0 also returns every note that is not trashed or archived and has
     * no reminder.
     */
    @Query("SELECT * FROM note WHERE remind_time >= :moreTime AND is_trash = 0 AND is_archive = 0 ORDER BY create_time DESC")
    fun getRemindNotesByMoreTimeSortCreateTime(moreTime: Long): List<Note>

    /**
     * Same open-ended reminder bound, most recent edit first.
     */
    @Query("SELECT * FROM note WHERE remind_time >= :moreTime AND is_trash = 0 AND is_archive = 0 ORDER BY last_update_time DESC")
    fun getRemindNotesByMoreTimeSortLastUpdateTime(moreTime: Long): List<Note>

    /**
     * Same open-ended reminder bound, latest reminder first.
     */
    @Query("SELECT * FROM note WHERE remind_time >= :moreTime AND is_trash = 0 AND is_archive = 0 ORDER BY remind_time DESC")
    fun getRemindNotesByMoreTimeSortRemindTime(moreTime: Long): List<Note>

    /**
     * Same open-ended reminder bound, titles descending.
     */
    @Query("SELECT * FROM note WHERE remind_time >= :moreTime AND is_trash = 0 AND is_archive = 0 ORDER BY title DESC")
    fun getRemindNotesByMoreTimeSortTitle(moreTime: Long): List<Note>

    /**
     * The labelName argument is matched to label.label_name through label_notes.
     */
    @Query("SELECT * FROM note WHERE note_id IN (SELECT note_id FROM label_notes INNER JOIN label ON label.label_id = label_notes.label_id WHERE label.label_name = :labelName) AND is_archive = 0 ORDER BY create_time DESC")
    fun getLabelNotesByLabelNameSortCreateTime(labelName: String): List<Note>

    /**
     * Same label-name lookup, most recent edit first. IN tests membership, so a note linked to the
     * label by two label_notes rows is still listed once.
     */
    @Query("SELECT * FROM note WHERE note_id IN (SELECT note_id FROM label_notes INNER JOIN label ON label.label_id = label_notes.label_id WHERE label.label_name = :labelName) AND is_archive = 0 ORDER BY last_update_time DESC")
    fun getLabelNotesByLabelNameSortLastUpdateTime(labelName: String): List<Note>

    /**
     * Only archived notes are left out, so trashed notes with the label still appear. Latest
     * reminder first.
     */
    @Query("SELECT * FROM note WHERE note_id IN (SELECT note_id FROM label_notes INNER JOIN label ON label.label_id = label_notes.label_id WHERE label.label_name = :labelName) AND is_archive = 0 ORDER BY remind_time DESC")
    fun getLabelNotesByLabelNameSortRemindTime(labelName: String): List<Note>

    /**
     * Same label-name lookup, titles descending.
     */
    @Query("SELECT * FROM note WHERE note_id IN (SELECT note_id FROM label_notes INNER JOIN label ON label.label_id = label_notes.label_id WHERE label.label_name = :labelName) AND is_archive = 0 ORDER BY title DESC")
    fun getLabelNotesByLabelNameSortTitle(labelName: String): List<Note>

    /**
     * Parentheses make is_archive = 0 apply to both the title branch and the description
     * branch.
     */
    @Query(
        "SELECT * FROM note WHERE (label_id = :labelName AND title IN (SELECT title FROM note_fts WHERE note_fts MATCH :searchContent)" +
                " AND title LIKE '%' || :searchContent || '%' OR label_id = :labelName AND description IN (SELECT description FROM note_fts WHERE note_fts MATCH :searchContent)" +
                " AND description LIKE '%' || :searchContent || '%') AND is_archive = 0 ORDER BY create_time DESC"
    )
    fun searchLabelNotesByLabelNameSortCreateTime(
        labelName: String,
        searchContent: String
    ): List<Note>

    /**
     * Same grouping as the create_time variant.
     */
    @Query(
        "SELECT * FROM note WHERE (label_id = :labelName AND title IN (SELECT title FROM note_fts WHERE note_fts MATCH :searchContent)" +
                " AND title LIKE '%' || :searchContent || '%' OR label_id = :labelName AND description IN (SELECT description FROM note_fts WHERE note_fts MATCH :searchContent)" +
                " AND description LIKE '%' || :searchContent || '%') AND is_archive = 0 ORDER BY last_update_time DESC"
    )
    fun searchLabelNotesByLabelNameSortLastUpdateTime(
        labelName: String,
        searchContent: String
    ): List<Note>

    @Query(
        "SELECT * FROM note WHERE (label_id = :labelName AND title IN (SELECT title FROM note_fts WHERE note_fts MATCH :searchContent)" +
                " AND title LIKE '%' || :searchContent || '%' OR label_id = :labelName AND description IN (SELECT description FROM note_fts WHERE note_fts MATCH :searchContent)" +
                " AND description LIKE '%' || :searchContent || '%') AND is_archive = 0 ORDER BY remind_time DESC"
    )
    fun searchLabelNotesByLabelNameSortRemindTime(
        labelName: String,
        searchContent: String
    ): List<Note>

    @Query(
        "SELECT * FROM note WHERE (label_id = :labelName AND title IN (SELECT title FROM note_fts WHERE note_fts MATCH :searchContent)" +
                " AND title LIKE '%' || :searchContent || '%' OR label_id = :labelName AND description IN (SELECT description FROM note_fts WHERE note_fts MATCH :searchContent)" +
                " AND description LIKE '%' || :searchContent || '%') AND is_archive = 0 ORDER BY title DESC"
    )
    fun searchLabelNotesByLabelNameSortTitle(labelName: String, searchContent: String): List<Note>

    /**
     * A label's notes whose title or description matches searchContent, reached through
     * label_notes and label by the label's name (the label searches above compare a label_id
     * column that the note table lacks), with the match rule of the searches above; the label and
     * archive filters hold for both fields.
     */
    @Query(
        "SELECT * FROM note WHERE note_id IN (SELECT note_id FROM label_notes INNER JOIN label ON label.label_id = label_notes.label_id WHERE label.label_name = :labelName) AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND title LIKE '%' || :searchContent || '%' OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND description LIKE '%' || :searchContent || '%') AND is_archive = 0 ORDER BY create_time DESC"
    )
    /**
     * Only is_archive = 0 is required, so trashed notes carrying the label are still returned.
     */
    fun searchNotesOfLabelSortCreateTime(labelName: String, searchContent: String): List<Note>

    /**
     * Same label and text filters, most recent edit first.
     */
    @Query(
        "SELECT * FROM note WHERE note_id IN (SELECT note_id FROM label_notes INNER JOIN label ON label.label_id = label_notes.label_id WHERE label.label_name = :labelName) AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND title LIKE '%' || :searchContent || '%' OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND description LIKE '%' || :searchContent || '%') AND is_archive = 0 ORDER BY last_update_time DESC"
    )
    fun searchNotesOfLabelSortLastUpdateTime(labelName: String, searchContent: String): List<Note>

    /**
     * Same label and text filters, latest reminder first.
     */
    @Query(
        "SELECT * FROM note WHERE note_id IN (SELECT note_id FROM label_notes INNER JOIN label ON label.label_id = label_notes.label_id WHERE label.label_name = :labelName) AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND title LIKE '%' || :searchContent || '%' OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND description LIKE '%' || :searchContent || '%') AND is_archive = 0 ORDER BY remind_time DESC"
    )
    fun searchNotesOfLabelSortRemindTime(labelName: String, searchContent: String): List<Note>

    /**
     * Same label and text filters, titles descending.
     */
    @Query(
        "SELECT * FROM note WHERE note_id IN (SELECT note_id FROM label_notes INNER JOIN label ON label.label_id = label_notes.label_id WHERE label.label_name = :labelName) AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND title LIKE '%' || :searchContent || '%' OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(:searchContent, '\"', ' ') || '\"')" +
                " AND description LIKE '%' || :searchContent || '%') AND is_archive = 0 ORDER BY title DESC"
    )
    fun searchNotesOfLabelSortTitle(labelName: String, searchContent: String): List<Note>

    /**
     * A plain substring test on one note, with no FTS step. note_id is repeated in each OR branch
     * so that a description hit cannot come from another note. Returns null when the id does not
     * exist or neither field contains the text.
     */
    @Query(
        "SELECT * FROM note WHERE note_id = :noteId AND title LIKE '%' || :searchContent || '%'" +
                " OR note_id = :noteId AND description LIKE '%' || :searchContent || '%'"
    )
    fun searchContentNoteByNoteId(noteId: Long, searchContent: String): Note?

    @Query("UPDATE note SET is_archive = :isArchive WHERE note_id = :noteId")
    suspend fun updateNoteArchive(noteId: Long, isArchive: Boolean)

    /**
     * Sets only the pin flag. top_time is written separately through updateNoteTopTime.
     */
    @Query("UPDATE note SET is_top = :isTop WHERE note_id = :noteId")
    suspend fun updateNoteTop(noteId: Long, isTop: Boolean)

    /**
     * Moves a note into or out of trash by flag only. The row stays, unlike with deleteByNoteId.
     */
    @Query("UPDATE note SET is_trash = :isTrash WHERE note_id = :noteId")
    suspend fun updateNoteTrash(noteId: Long, isTrash: Boolean)

    /**
     * Stores the pin time that callers pair with is_top.
     */
    @Query("UPDATE note SET top_time = :topTime WHERE note_id = :noteId")
    suspend fun updateNoteTopTime(noteId: Long, topTime: Long)

    /**
     * Deletes only the note row. Attachment and label_notes rows have their own deleteByNoteId
     * methods, and this query does not touch the note's JSON file or its folder from NoteConfig.
     */
    @Query("DELETE FROM note WHERE note_id = :noteId")
    fun deleteByNoteId(noteId: Long)

    /**
     * Reassigns the note to categoryId. A noteId with no row changes nothing.
     */
    @Query("UPDATE note SET category_id = :categoryId WHERE note_id = :noteId")
    suspend fun updateCategoryIdByNoteId(noteId: Long, categoryId: Long)

    /**
     * Sets the checklist flag only. The note's content is left as it is.
     */
    @Query("UPDATE note SET is_checklist = :isChecklist WHERE note_id = :noteId")
    fun updateChecklistByNoteId(noteId: Long, isChecklist: Boolean)

    /**
     * An alertTime of 0 drops the note from getAllRemindNotes* and the remind searches, which
     * require remind_time > 0.
     */
    @Query("UPDATE note SET remind_time = :alertTime WHERE note_id = :noteId")
    fun updateRemindTimeByNoteId(noteId: Long, alertTime: Long)

    /**
     * Sets content to the empty string and leaves is_locked as it was, which updateLockedByNoteId
     * changes. This query keeps no copy of the previous content.
     */
    @Query("UPDATE note SET content = '' WHERE note_id = :noteId")
    fun clearNoteLock(noteId: Long)

    /**
     * Sets the flag that getNotesByLock filters on. content is not touched.
     */
    @Query("UPDATE note SET is_locked = :isLocked WHERE note_id = :noteId")
    fun updateLockedByNoteId(noteId: Long, isLocked: Boolean)

    /**
     * Replaces the whole content column of the note. No other column, last_update_time included,
     * is changed.
     */
    @Query("UPDATE note SET content = :content WHERE note_id = :noteId")
    fun updateNoteContent(noteId: Long, content: String)
}
