/*
 * A note of the first app version as its backup JSON holds it; buildFromJson reads the fields by
 * their names, with the colour item, attachments and labels as nested objects.
 */
package com.fenvaro.note2.data.bean.old;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses inherit buildFromJson, which fills the fields of an existing instance from the JSON
 * object of one note.
 */
public abstract class OldBaseNote {
    public long creation;
    public long lastModification;
    public String title = "";
    public String content = "";
    public boolean archived;
    public boolean trashed;
    public long alarm;
    public boolean reminderFired;
    public String recurrenceRule;
    /**
     * Boxed Double lets a missing or null JSON value stay null instead of becoming 0.
     */
    public Double latitude;
    public Double longitude;
    public String address;
    public boolean locked;
    public boolean checklist;
    public boolean checklistEd;
    public long tabId;
    public OldColorItem colorItem;
    public int top;
    public long topTime;
    /**
     * An empty list is the default, and it is kept when the JSON lacks the key or holds null for
     * it.
     */
    public List<Attachment> attachmentsList = new ArrayList<>();
    public OldBaseCategory baseCategory;
    public List<OldLabel> labelsList = new ArrayList<>();

    /**
     * An attachment row of the first version.
     */
    public static class Attachment {
        /**
         * Gson maps JSON keys onto fields by name, so these underscore names must match the
         * backup's keys.
         */
        public long id;
        public long note_id;
        public String mime_type;
        public String name;
        public String path;
    }

    /**
     * The opt getters never throw: a missing key gives 0, false or an empty string. A
     * JSONException therefore comes only from parsing the text, and every field is then left as it
     * was.
     */
    public void buildFromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Gson gson = new Gson();
            creation = object.optLong("creation");
            lastModification = object.optLong("lastModification");
            title = object.optString("title");
            content = object.optString("content");
            archived = object.optBoolean("archived");
            trashed = object.optBoolean("trashed");
            alarm = object.optLong("alarm");
            reminderFired = object.optBoolean("reminderFired");
            // isNull is true both for a missing key and for an explicit null, so either case gives
            // null here instead of the empty string or NaN that optString and optDouble would
            // return.
            recurrenceRule = object.isNull("recurrenceRule") ? null : object.optString("recurrenceRule");
            latitude = object.isNull("latitude") ? null : object.optDouble("latitude");
            longitude = object.isNull("longitude") ? null : object.optDouble("longitude");
            address = object.isNull("address") ? null : object.optString("address");
            locked = object.optBoolean("locked");
            checklist = object.optBoolean("checklist");
            checklistEd = object.optBoolean("checklistEd");
            tabId = object.optLong("tabId");
            top = object.optInt("top");
            topTime = object.optLong("topTime");
            if (object.has("colorItem") && !object.isNull("colorItem")) {
                // The nested object is turned back into text so Gson can parse it into an
                // OldColorItem.
                colorItem = gson.fromJson(object.get("colorItem").toString(), OldColorItem.class);
            }
            if (object.has("attachmentsList") && !object.isNull("attachmentsList")) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // Attachment objects rather than maps.
                attachmentsList = gson.fromJson(object.get("attachmentsList").toString(),
                        new TypeToken<List<Attachment>>() {}.getType());
            }
            if (object.has("labelsList") && !object.isNull("labelsList")) {
                labelsList = gson.fromJson(object.get("labelsList").toString(),
                        new TypeToken<List<OldLabel>>() {}.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
