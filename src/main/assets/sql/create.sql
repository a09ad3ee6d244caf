-- Schema of the first version's database "fenvaro-notes", as OldDbHelper reads it.
CREATE TABLE IF NOT EXISTS notes (
    creation INTEGER PRIMARY KEY,
    last_modification INTEGER,
    title TEXT,
    content TEXT,
    archived INTEGER DEFAULT 0,
    trashed INTEGER DEFAULT 0,
    alarm INTEGER DEFAULT 0,
    reminder_fired INTEGER DEFAULT 0,
    recurrence_rule TEXT,
    latitude TEXT,
    longitude TEXT,
    address TEXT,
    category_id INTEGER DEFAULT 0,
    locked INTEGER DEFAULT 0,
    checklist INTEGER DEFAULT 0,
    checklisted INTEGER DEFAULT 0,
    color_table_id INTEGER DEFAULT 0,
    color_item_id INTEGER DEFAULT 0,
    top INTEGER DEFAULT 0,
    top_time INTEGER DEFAULT 0
);
CREATE TABLE IF NOT EXISTS categories (
    category_id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    description TEXT,
    category_update_time INTEGER DEFAULT 0,
    category_navigation_visible INTEGER DEFAULT 0
);
CREATE TABLE IF NOT EXISTS labels (
    label_id INTEGER PRIMARY KEY,
    label_name TEXT NOT NULL,
    label_update_time INTEGER DEFAULT 0,
    label_navigation_visible INTEGER DEFAULT 0
);
CREATE TABLE IF NOT EXISTS labels_notes (
    label_id INTEGER,
    note_id INTEGER
);
CREATE TABLE IF NOT EXISTS attachments (
    attachment_id INTEGER PRIMARY KEY,
    note_id INTEGER,
    uri TEXT,
    name TEXT,
    size INTEGER,
    length INTEGER,
    mime_type TEXT
);
CREATE TABLE IF NOT EXISTS widget_note (
    widget_id INTEGER PRIMARY KEY,
    note_id INTEGER
);
