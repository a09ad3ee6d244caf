/*
 * Opens a SQLite notes database through a lazily created singleton on the application context and
 * turns its rows into note, attachment, category, label, label-link and widget-link entity
 * objects. On first creation the schema comes from an asset script: the script is read, stripped
 * of comment lines, split on semicolons outside quotes, and each statement is run in turn. All
 * reads go through getDatabase, which can fall back to the handle stored in onUpgrade. Notes are
 * fetched with one joined query and then reordered in memory. Reading attachments also copies each
 * source file into an internal directory and deletes the original, so calling it has file-system
 * side effects.
 */
package com.fenvaro.note2.common.database.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvaro.note2.common.App;
import com.fenvaro.note2.common.helper.UriHelper;
import com.fenvaro.note2.data.entity.AttachmentEntity;
import com.fenvaro.note2.data.entity.CategoryEntity;
import com.fenvaro.note2.data.entity.LabelEntity;
import com.fenvaro.note2.data.entity.LabelNotesEntity;
import com.fenvaro.note2.data.entity.NoteEntity;
import com.fenvaro.note2.data.entity.WidgetNoteEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

import org.apache.commons.io.FileUtils;

/**
 * Extends SQLiteOpenHelper so the platform decides when to call onCreate or onUpgrade, based on
 * the version stored in the file compared with DATABASE_VERSION.
 */
public class OldDbHelper extends SQLiteOpenHelper {

    /**
     * Holds the single shared instance built by getInstance; it is created once and never cleared.
     */
    private static OldDbHelper sInstance;
    private final Context context;
    /**
     * Set only in onUpgrade and returned by getDatabase when opening the database throws
     * IllegalStateException; it stays null until an upgrade has run.
     */
    private SQLiteDatabase db;

    /**
     * Synchronized so that concurrent first calls create exactly one helper; it uses the
     * application context, so it does not depend on any caller's lifetime.
     */
    public static synchronized OldDbHelper getInstance() {
        if (sInstance == null) {
            sInstance = new OldDbHelper(App.Companion.getApplication());
        }
        return sInstance;
    }

    public static final String KEY_CREATION = "creation";
    public static final String KEY_LAST_MODIFICATION = "last_modification";
    private static final String SQL_DIR = "sql";
    private static final String CREATE_QUERY = "create.sql";
    private static final String UPGRADE_QUERY_PREFIX = "upgrade-";
    private static final String UPGRADE_QUERY_SUFFIX = ".sql";
    /**
     * A database file stored at version 1 makes SQLiteOpenHelper call onUpgrade with oldVersion 1
     * and newVersion 2; a missing file makes it call onCreate instead.
     */
    private static final int DATABASE_VERSION = 2;

    public static final String TABLE_WIDGET_NOTE = "widget_note";
    public static final String TABLE_COLOR_ITEM_SOURCE = "color_item_source";
    public static final String TABLE_COLOR_TABLES = "color_tables";
    public static final String TABLE_COLOR_ITEMS = "color_items";
    public static final String TABLE_CONFIG = "sys_config";
    public static final String TABLE_ATTACHMENTS = "attachments";
    public static final String TABLE_CATEGORY = "categories";
    public static final String TABLE_LABELS = "labels";
    public static final String TABLE_LABELS_NOTES = "labels_notes";
    private static final String TABLE_NOTES = "notes";

    /**
     * Notes have no separate id column: the creation timestamp serves as the key, and
     * getNotesBySql copies it into the note id.
     */
    public static final String KEY_ID = "creation";
    public static final String KEY_VERSION = "version";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_TRASHED = "trashed";
    public static final String KEY_ARCHIVED = "archived";
    public static final String KEY_LOCKED = "locked";
    public static final String KEY_REMINDER = "alarm";
    public static final String KEY_REMINDER_FIRED = "reminder_fired";
    public static final String KEY_RECURRENCE_RULE = "recurrence_rule";
    public static final String KEY_SORT = "sort";
    public static final String KEY_TOP = "top";
    public static final String KEY_TOP_TIME = "top_time";
    public static final String KEY_CHECKLIST = "checklist";
    public static final String KEY_CHECKLIST_ED = "checklisted";
    public static final String KEY_COLOR_TABLE_ID = "color_table_id";
    public static final String KEY_COLOR_ITEM_ID = "color_item_id";
    public static final String KEY_COLOR_INIT = "color_init";
    public static final String KEY_ITEM_LIST_TYPE = "item_list_type";
    public static final String KEY_ITEM_NOTE_TYPE = "item_note_type";
    public static final String KEY_ITEM_LIST_BG = "item_list_bg";
    public static final String KEY_ITEM_NOTE_BG = "item_note_bg";
    public static final String KEY_ITEM_ABB_IMG = "item_abb_img";
    public static final String KEY_ITEM_SOURCE = "item_source";
    public static final String KEY_COLOR_SUPPORT_VERSION = "color_support_version";
    public static final String KEY_COLOR_VERSION = "color_version";
    public static final String KEY_TABLE_ID = "table_id";
    public static final String KEY_TABLE_NAME_EN = "table_name_en";
    public static final String KEY_TABLE_NAME_JA = "table_name_ja";
    public static final String KEY_TABLE_NAME_KO = "table_name_ko";
    public static final String KEY_TABLE_NAME_CN = "table_name_cn";
    public static final String KEY_ITEM_ID = "item_id";
    public static final String KEY_CATEGORY = "category_id";

    public static final String KEY_NOTE_ID = "note_id";
    public static final String KEY_WIDGET_ID = "widget_id";

    public static final String KEY_ATTACHMENT_ID = "attachment_id";
    public static final String KEY_ATTACHMENT_NOTE_ID = "note_id";
    public static final String KEY_ATTACHMENT_URI = "uri";
    public static final String KEY_ATTACHMENT_NAME = "name";
    public static final String KEY_ATTACHMENT_SIZE = "size";
    public static final String KEY_ATTACHMENT_LENGTH = "length";
    public static final String KEY_ATTACHMENT_MIME_TYPE = "mime_type";

    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_CATEGORY_NAME = "name";
    public static final String KEY_CATEGORY_DESCRIPTION = "description";
    public static final String KEY_CATEGORY_UPDATE_TIME = "category_update_time";
    public static final String KEY_CATEGORY_NAVIGATION_VISIBLE = "category_navigation_visible";

    public static final String KEY_LABEL_ID = "label_id";
    public static final String KEY_LABEL_NAME = "label_name";
    public static final String KEY_LABEL_UPDATE_TIME = "label_update_time";
    public static final String KEY_LABELS_NOTES_LABEL_ID = "label_id";
    public static final String KEY_LABELS_NOTES_NOTE_ID = "note_id";
    public static final String KEY_LABEL_NAVIGATION_VISIBLE = "label_navigation_visible";

    public static final String KEY_DOWNLOADED = "downloaded";

    /**
     * Private so instances come only from getInstance; passes the same database name that
     * getDatabaseName returns, with the default cursor factory.
     */
    private OldDbHelper(Context context) {
        super(context, "fenvaro-notes", null, DATABASE_VERSION);
        this.context = context;
    }

    public SQLiteDatabase getDatabase() {
        return getDatabase(false);
    }

    /**
     * Defaults to a readable handle; SQLiteOpenHelper throws IllegalStateException when a getter
     * is called again while onCreate or onUpgrade is still running, and in that case the handle
     * saved by onUpgrade is returned instead, which may be null.
     */
    public SQLiteDatabase getDatabase(boolean writable) {
        try {
            return writable ? getWritableDatabase() : getReadableDatabase();
        } catch (IllegalStateException e) {
            // fall back to the database kept from onUpgrade
            return this.db;
        }
    }

    @Override
    public String getDatabaseName() {
        return "fenvaro-notes";
    }

    /**
     * Write-ahead logging is turned off on every open, before the superclass hook runs, so the
     * connection uses the rollback journal no matter how the file was last opened.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        db.disableWriteAheadLogging();
        super.onOpen(db);
    }

    /**
     * Runs every statement of the asset script sql/create.sql on the new database, inside the
     * transaction that SQLiteOpenHelper opens for onCreate.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            execSqlFile(CREATE_QUERY, db);
        } catch (IOException exception) {
        }
    }

    /**
     * Runs no schema changes; it only stores the handle so that getDatabase can return it if a
     * nested open throws IllegalStateException while the upgrade is in progress.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.db = db;
    }

    /**
     * Builds the asset path "sql/" plus the file name and runs the parsed statements one at a
     * time, catching each statement's exception on its own so that a failing statement does not
     * stop the ones after it.
     */
    private void execSqlFile(final String sqlFileName, SQLiteDatabase db)
            throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(SQL_DIR);
        stringBuilder.append("/");
        stringBuilder.append(sqlFileName);
        for (String command : parseSqlFile(stringBuilder.toString(),
                context.getAssets())) {
            try {
                db.execSQL(command);
            } catch (Exception ex) {
                StringBuilder stringBuilder1 = new StringBuilder();
                stringBuilder1.append("Error executing command: ");
                stringBuilder1.append(command);
            }
        }
    }

    /**
     * The stream opened from the asset manager is closed in finally, so it is released even if
     * parsing throws.
     */
    public static List<String> parseSqlFile(
            String filename,
            AssetManager assets)
            throws IOException {
        InputStream inputStream = assets.open(filename);
        try {
            return parseSqlFile(inputStream);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Comment removal must run before splitting, because a semicolon inside a removed comment
     * would otherwise cut a statement in two.
     */
    public static List<String> parseSqlFile(InputStream in) throws IOException {
        String sql = removeComments(in);
        return splitSqlScript(sql, ';');
    }

    private static String removeComments(InputStream inputStream) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        try (InputStreamReader input_stream_reader = new InputStreamReader(inputStream)) {
            try (BufferedReader buffered_reader = new BufferedReader(input_stream_reader)) {
                // Holds the opening marker of a block comment that spans several lines, or null
                // when outside a comment; while it is set, every line is skipped until one ends
                // with the matching closer.
                String closing = null;
                while ((line = buffered_reader.readLine()) != null) {
                    line = line.trim();
                    if (closing == null) {
                        if (line.startsWith("/*")) {
                            // A block comment that opens and closes on the same line is dropped
                            // whole and does not enter the multi-line state.
                            if (!line.endsWith("*/")) {
                                closing = "/*";
                            }
                        } else if (line.startsWith("{")) {
                            if (!line.endsWith("}")) {
                                closing = "{";
                            }
                        } else if (!line.startsWith("--") && !line.equals("")) {
                            // The space keeps the last word of one line from running into the
                            // first word of the next once the lines are joined.
                            stringBuilder.append(" ");
                            stringBuilder.append(line);
                        }
                    } else {
                        if (closing.equals("/*") && line.endsWith("*/"))
                            closing = null;
                        else if (closing.equals("{") && line.endsWith("}"))
                            closing = null;
                    }
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Scans character by character and cuts at each delimiter that lies outside single quotes. For
     * example " INSERT INTO t VALUES('a;b'); SELECT 1" gives "INSERT INTO t VALUES('a;b')" and
     * "SELECT 1". Each piece is trimmed when it is added.
     */
    private static List<String> splitSqlScript(String script, char delim) {
        List<String> statements = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        boolean inLiteral = false;
        char[] content = script.toCharArray();
        for (int i = 0; i < script.length(); i++) {
            // An escaped quote written as two quotes toggles the flag twice and leaves it
            // unchanged, so the literal stays open across it.
            if (content[i] == '\'')
                inLiteral = !inLiteral;
            if (content[i] == delim && !inLiteral) {
                // A delimiter with nothing before it since the last cut adds no statement; a piece
                // holding only spaces still has length, so it is added and becomes an empty string
                // after trimming.
                if (sb.length() > 0) {
                    statements.add(sb.toString().trim());
                    sb = new StringBuilder();
                }
            } else {
                sb.append(content[i]);
            }
        }

        // Keeps a trailing statement that has no closing delimiter, so the last command of a
        // script needs no semicolon.
        if (sb.length() > 0) {
            statements.add(sb.toString().trim());
        }

        return statements;
    }

    //==================================================
    // Notes
    //==================================================

    public List<NoteEntity> getAllNotes() {
        // Passes an empty filter, so every note is returned, including trashed and archived ones.
        return getNotes("", true, null);
    }

    /**
     * The first test compares the constant with itself and so is always true, which means this
     * always returns " ORDER BY last_modification COLLATE NOCASE DESC ", newest modification
     * first. The leading space lets it be appended straight after a WHERE clause.
     */
    public static String getOrder() {
        StringBuilder stringBuilder;
        if (TextUtils.equals(KEY_LAST_MODIFICATION, KEY_LAST_MODIFICATION)
                || TextUtils.equals(KEY_LAST_MODIFICATION, KEY_CREATION)) {
            stringBuilder = new StringBuilder();
            stringBuilder.append(" ORDER BY ");
            stringBuilder.append(KEY_LAST_MODIFICATION);
            stringBuilder.append(" COLLATE NOCASE DESC ");
            return stringBuilder.toString();
        } else if (TextUtils.equals(KEY_LAST_MODIFICATION, KEY_REMINDER)) {
            stringBuilder = new StringBuilder();
            stringBuilder.append(" ORDER BY ");
            stringBuilder.append(KEY_LAST_MODIFICATION);
            stringBuilder.append(" ASC");
            return stringBuilder.toString();
        } else {
            stringBuilder = new StringBuilder();
            stringBuilder.append(" ORDER BY ");
            stringBuilder.append(KEY_LAST_MODIFICATION);
            stringBuilder.append(" COLLATE NOCASE ASC");
            return stringBuilder.toString();
        }
    }

    /**
     * Because last_modification never equals alarm, the first branch is always taken: the list
     * from SQL is sorted by top time, descending. Collections.sort is stable, so notes with equal
     * top time, for example all unpinned notes with 0, keep their newest-modified-first order from
     * the query.
     */
    private List<NoteEntity> repeatOrderNotes(List<NoteEntity> list) {
        if (!TextUtils.equals(KEY_LAST_MODIFICATION, KEY_REMINDER)
                || list.size() <= 0) {
            Collections.sort(list, (o1, o2) -> {
                return Long.compare(o2.getTopTime(), o1.getTopTime());
            });
            return list;
        } else {
            List<NoteEntity> arrayList = new ArrayList();
            List<NoteEntity> arrayList1 = new ArrayList();
            List<NoteEntity> arrayList2 = new ArrayList();
            Iterator it = list.iterator();

            while (it.hasNext()) {
                NoteEntity itemNoteEventBean = (NoteEntity) it.next();
                if (itemNoteEventBean.getAlertTime() == 0) {
                    arrayList.add(itemNoteEventBean);
                } else if (isFuture(itemNoteEventBean.getAlertTime())) {
                    arrayList1.add(itemNoteEventBean);
                } else {
                    arrayList2.add(itemNoteEventBean);
                }
            }
            Collections.sort(arrayList, (o1, o2) -> {
                return Long.compare(o2.getLastUpdatedTime(), o1.getLastUpdatedTime());
            });
            Collections.sort(arrayList2, (o1, o2) -> {
                return Long.compare(o2.getAlertTime(), o1.getAlertTime());
            });
            Collections.sort(arrayList1, (o1, o2) -> {
                return Long.compare(o1.getAlertTime(), o2.getAlertTime());
            });
            arrayList1.addAll(arrayList2);
            arrayList1.addAll(arrayList);
            Collections.sort(arrayList1, (o1, o2) -> {
                return Long.compare(o2.getTopTime(), o1.getTopTime());
            });
            return arrayList1;
        }
    }

    /**
     * str is placed between the join and the ORDER BY, so it must be empty or a complete clause
     * that starts with a space, such as " WHERE trashed = ?"; its placeholders are bound from
     * strArr.
     */
    private List<NoteEntity> getNotes(String str, boolean checkMerge, String[] strArr) {
        // The column order of this SELECT fixes the cursor indexes read in getNotesBySql, so
        // adding or moving a column means updating those indexes too. The left join keeps notes
        // that have no category, with the category columns as NULL.
        Object stringBuilder = "SELECT creation,last_modification,title,content,archived,trashed,alarm,reminder_fired,recurrence_rule,latitude,longitude,address,locked,checklist,checklisted,color_table_id,color_item_id,top,top_time,category_id,name,description,category_update_time,category_navigation_visible FROM notes LEFT JOIN categories USING( category_id) " +
                str +
                getOrder();
        return repeatOrderNotes(getNotesBySql((String) stringBuilder, strArr));
    }

    /**
     * Reads the cursor by fixed positions matching the SELECT in getNotes and returns an empty
     * list when there are no rows; the cursor is closed by try-with-resources.
     */
    private List<NoteEntity> getNotesBySql(final String sql, final String[] selectionArgs) {
        ArrayList<NoteEntity> itemNoteEventBeans = new ArrayList<>();
        try (Cursor cursor = getDatabase().rawQuery(sql, selectionArgs)) {
            if (cursor.moveToFirst()) {
                do {
                    NoteEntity itemNoteEventBean = new NoteEntity();
                    itemNoteEventBean.setCreationTime(cursor.getLong(0));
                    itemNoteEventBean.setNoteId(itemNoteEventBean.getCreationTime());
                    itemNoteEventBean.setLastUpdatedTime(cursor.getLong(1));
                    itemNoteEventBean.setTitle(cursor.getString(2));
                    itemNoteEventBean.setContent(cursor.getString(3));
                    // These flag columns are read as strings and only the exact text "1" counts as
                    // true; the top flag at index 17, by contrast, is read as an int and compared
                    // with 1.
                    itemNoteEventBean.setArchived("1".equals(cursor.getString(4)));
                    itemNoteEventBean.setTrash("1".equals(cursor.getString(5)));
                    itemNoteEventBean.setAlertTime(Long.valueOf(cursor.getLong(6)));
                    itemNoteEventBean.setReminderFired(cursor.getInt(7));
                    itemNoteEventBean.setRecurrenceRule(cursor.getString(8));
                    itemNoteEventBean.setLatitude(cursor.getString(9));
                    itemNoteEventBean.setLongitude(cursor.getString(10));
                    itemNoteEventBean.setAddress(cursor.getString(11));
                    itemNoteEventBean.setLocked("1".equals(cursor.getString(12)));
                    itemNoteEventBean.setChecklist("1".equals(cursor.getString(13)));
                    itemNoteEventBean.setChecklistEnd("1".equals(cursor.getString(14)));
                    itemNoteEventBean.setColorTableId(cursor.getInt(15));
                    itemNoteEventBean.setColorItemId(cursor.getInt(16));
                    itemNoteEventBean.setTop(cursor.getInt(17) == 1);
                    itemNoteEventBean.setTopTime(cursor.getLong(18));
                    // The category id is read as an int, and a value of 0 leaves the note's
                    // category unset; two specific stored ids are rewritten to fixed long ids, the
                    // same pair that getCategories rewrites, so notes and categories still match
                    // after reading.
                    int categoryId = cursor.getInt(19);
                    if (categoryId != 0) {
                        if (categoryId == -1153560437) {
                            itemNoteEventBean.setCategoryId(1652408789000L);
                        } else if (categoryId == -1153619960) {
                            itemNoteEventBean.setCategoryId(1652408848523L);
                        } else {
                            itemNoteEventBean.setCategoryId((long) categoryId);
                        }
                    }

                    // Any reminder time that is not after the current moment is cleared to 0, so
                    // past and already-fired reminders come back as having no reminder.
                    if (!isFuture(itemNoteEventBean.getAlertTime())) {
                        itemNoteEventBean.setAlertTime(0L);
                    }
                    itemNoteEventBeans.add(itemNoteEventBean);
                } while (cursor.moveToNext());
            }
        }
        return itemNoteEventBeans;
    }

    /**
     * Returns false for null and for any time at or before the current clock value in
     * milliseconds, so 0 always counts as not in the future.
     */
    public static boolean isFuture(Long time) {
        return time != null && time > Calendar.getInstance().getTimeInMillis();
    }

    //==================================================
    // Attachments
    //==================================================

    public ArrayList<AttachmentEntity> getAllAttachments() {
        // An empty filter returns every attachment row, and every one of them goes through the
        // file move in getAttachments.
        return getAttachments("");
    }

    /**
     * @param where the where clause to apply when querying DB
     */
    public ArrayList<AttachmentEntity> getAttachments(String where) {
        ArrayList<AttachmentEntity> attList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SELECT attachment_id,note_id,uri,name,size,length,mime_type FROM attachments");
        stringBuilder.append(where);
        String selectQuery = stringBuilder.toString();
        Cursor c = null;
        try {
            c = getDatabase().rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                do {
                    String uri = c.getString(2);
                    // The file name comes from resolving the stored URI, not from the name column,
                    // and it is also the name the file gets in the internal directory.
                    String name = UriHelper.getNameFromUri(AbstractApplication.getApplication(),
                            Uri.parse(uri));

                    String mimeType = c.getString(6);

                    String filePathDir = AbstractApplication.getApplication().getFilesDir().getAbsolutePath() + File.separator + "attachment";
                    // The entity always receives this internal path, whether or not the copy below
                    // succeeds.
                    String filePath = filePathDir + File.separator + name;

                    // derive the attachment type from the mime type
                    String type;
                    // A substring match on the stored MIME type; a null mime_type value would
                    // throw here, and since only finally surrounds the loop, that exception leaves
                    // the method.
                    if (mimeType.contains("image/")) {
                        type = "image";
                    } else if (mimeType.contains("audio/")) {
                        type = "audio";
                    } else if (mimeType.contains("video/")) {
                        type = "video";
                    } else {
                        type = "file";
                    }

                    new StringBuilder()
                            .append("getAttachments: cursor.getLong(0) -> ").append(c.getLong(0));
                    new StringBuilder()
                            .append("getAttachments: fileUri -> ").append(uri);
                    new StringBuilder()
                            .append("getAttachments: fileName -> ").append(name);
                    new StringBuilder()
                            .append("getAttachments: filePathDir -> ").append(filePathDir);
                    new StringBuilder()
                            .append("getAttachments: filePath -> ").append(filePath);

                    // Arguments are the attachment id, the note id, a file URI built from the
                    // internal path, the path itself, the resolved name, the derived type, and the
                    // size and length columns.
                    AttachmentEntity attachment = new AttachmentEntity(
                            c.getLong(0),
                            c.getLong(1),
                            new File(filePath).toURI().toString(),
                            filePath,
                            name,
                            type,
                            c.getLong(4),
                            c.getLong(5)
                    );

                    attList.add(attachment);

                    // move attachment to internal directory
                    try {
                        File filePathDirFile = new File(filePathDir);
                        if (!filePathDirFile.exists()) {
                            filePathDirFile.mkdirs();
                        }

                        Uri uriTemp = Uri.parse(c.getString(2));
                        File source = new File(UriHelper.getPath(AbstractApplication.getApplication(),
                                uriTemp));
                        FileUtils.copyFileToDirectory(source, filePathDirFile);
                        // Deleting after copying means that if copyFileToDirectory throws, the
                        // delete is never reached and the source stays in place.
                        FileUtils.deleteQuietly(source);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) c.close();
        }
        return attList;
    }

    //==================================================
    // Categories
    //==================================================

    public ArrayList<CategoryEntity> getCategories() {
        ArrayList<CategoryEntity> categoryEntities = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The left join with non-trashed notes followed by GROUP BY collapses the join back to
            // one row per category, so categories with no notes are still listed.
            cursor = getDatabase().rawQuery("SELECT category_id,name,description,category_update_time,category_navigation_visible FROM categories LEFT JOIN ( SELECT creation, category_id FROM notes WHERE trashed IS NOT 1) USING( category_id)  GROUP BY category_id,name,description ORDER BY category_update_time DESC",
                    null);
            if (cursor.moveToFirst()) {
                do {
                    CategoryEntity categoryEntity = new CategoryEntity();
                    // The id is read as an int and widened to long, so only values that fit in an
                    // int are kept.
                    long categoryId = Long.parseLong(String.valueOf(cursor.getInt(0)));
                    // These two stored ids are given fixed long ids, the same ones getNotesBySql
                    // assigns to notes in these categories, along with fixed names and empty
                    // descriptions.
                    if (categoryId == -1153560437) {
                        categoryEntity.setId(1652408789000L);
                        categoryEntity.setName("Work");
                        categoryEntity.setDescription("");
                        categoryEntity.setUpdateTime(cursor.getLong(3));
                        // The stored flag is inverted: 0 in category_navigation_visible means
                        // visible, and any other value means hidden.
                        categoryEntity.setNavigationVisible(cursor.getInt(4) == 0);

                    } else if (categoryId == -1153619960) {
                        categoryEntity.setId(1652408848523L);
                        categoryEntity.setName("Home");
                        categoryEntity.setDescription("");
                        categoryEntity.setUpdateTime(cursor.getLong(3));
                        categoryEntity.setNavigationVisible(cursor.getInt(4) == 0);
                    } else {
                        categoryEntity.setId(categoryId);
                        String checkTitleNull = cursor.getString(1);
                        // NULL name and description become empty strings, so callers never receive
                        // null for these fields.
                        if (checkTitleNull == null) {
                            checkTitleNull = "";
                        }
                        categoryEntity.setName(checkTitleNull);
                        String checkDescriptionNull = cursor.getString(2);
                        if (checkDescriptionNull == null) {
                            checkDescriptionNull = "";
                        }
                        categoryEntity.setDescription(checkDescriptionNull);
                        categoryEntity.setUpdateTime(cursor.getLong(3));
                        categoryEntity.setNavigationVisible(cursor.getInt(4) == 0);
                    }
                    categoryEntities.add(categoryEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return categoryEntities;
    }

    //==================================================
    // Labels
    //==================================================
    public List<LabelEntity> getLabels() {
        // Grouping by label_id returns each label once, newest update time first; the upper-case
        // alias L resolves to l because SQLite identifiers are not case-sensitive.
        return getLabels("SELECT l.label_id,l.label_name,l.label_update_time,l.label_navigation_visible FROM labels l GROUP BY l.label_id ORDER BY L.label_update_time DESC",
                null);
    }

    private List<LabelEntity> getLabels(String sql, String[] selectionArgs) {
        List<LabelEntity> list = new ArrayList<>();
        try (Cursor cursor = getDatabase().rawQuery(sql, selectionArgs)) {
            if (cursor.moveToFirst()) {
                do {
                    int labelId = cursor.getInt(0);
                    String labelName = cursor.getString(1);
                    long updateTime = cursor.getLong(2);
                    // As with categories, a stored 0 means the label is visible in navigation.
                    boolean visible = cursor.getInt(3) == 0;

                    LabelEntity labelEntity = new LabelEntity();
                    labelEntity.setId(labelId);
                    labelEntity.setName(labelName);
                    labelEntity.setUpdateTime(updateTime);
                    labelEntity.setNavigationVisible(visible);

                    list.add(labelEntity);
                } while (cursor.moveToNext());
            }
        }
        return list;
    }

    //==================================================
    // Labels - Notes
    //==================================================

    public List<LabelNotesEntity> getLabelNotes() {
        List<LabelNotesEntity> arrayList = new ArrayList<>();
        try (Cursor cursor = getDatabase().rawQuery("select label_id, note_id from labels_notes",
                null)) {
            if (cursor.moveToFirst()) {
                do {
                    LabelNotesEntity labelNotesEntity = new LabelNotesEntity();
                    labelNotesEntity.setLabelId(cursor.getInt(0));
                    labelNotesEntity.setNoteId(cursor.getLong(1));
                    arrayList.add(labelNotesEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return arrayList;
    }

    private void insertNoteLabel(String noteId, String labelId) {
        SQLiteDatabase sqLiteDatabase = getDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NOTE_ID, noteId);
        contentValues.put(KEY_LABEL_ID, labelId);
        sqLiteDatabase.insert(TABLE_LABELS_NOTES, null, contentValues);
    }

    //==================================================
    // Widget Notes
    //==================================================

    public List<WidgetNoteEntity> getWidgetNotes() {
        List<WidgetNoteEntity> list = new ArrayList<>();
        String selectQuery = "SELECT " + KEY_WIDGET_ID + "," + KEY_NOTE_ID + " FROM " + TABLE_WIDGET_NOTE;
        try (Cursor cursor = getDatabase().rawQuery(selectQuery, null)) {
            if (cursor.moveToFirst()) {
                do {
                    long widgetId = cursor.getLong(0);
                    long noteId = cursor.getLong(1);

                    WidgetNoteEntity widgetNoteEntity = new WidgetNoteEntity();
                    widgetNoteEntity.setWidgetId(widgetId);
                    widgetNoteEntity.setNoteId(noteId);

                    list.add(widgetNoteEntity);
                } while (cursor.moveToNext());
            }
        }
        return list;
    }
}
