/*
 * Reads a note's legacy rich-text layout from its XML file and turns each item element into an
 * OldRichTextXml: edit-text and checklist items carry a group id, and attachment items carry an
 * attachment id. A pull parser walks the events. A start tag builds the item from its attributes,
 * and the matching end tag appends it, so the list keeps document order. A missing file gives an
 * empty list.
 */
package com.fenvaro.note2.backup.update.noteV1.helper;

import android.util.Xml;

import com.fenvaro.note2.backup.update.noteV1.model.OldRichTextXml;
import com.fenvaro.note2.common.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds only static members, so it is used without an instance.
 */
public abstract class OldRichTextHelper {

    /**
     * Values of the type attribute, matched ignoring case, so EDIT_TEXT also selects the edit
     * branch.
     */
    private static final String DATA_TYPE_KEY = "type";
    private static final String TYPE_CHECK_LIST_STRING = "check_list";
    private static final String TYPE_EDIT_TEXT_STRING = "edit_text";
    private static final String TYPE_ATTACHMENT_STRING = "attachment";

    private static final String ATTR_GROUP_ID = "attribute_group_id";
    private static final String ATTR_ATTACHMENT_ID = "attribute_attachment_id";

    public static List<OldRichTextXml> bindRichXml(long noteId) {
        List items = new ArrayList();
        // For note 42 the file is 42.xml directly under the app's files directory.
        File xml = new File(App.Companion.getApplication().getFilesDir(), noteId + ".xml");
        if (!xml.exists())
            return items;
        // Try-with-resources closes the stream whether the parse finishes or throws.
        try (FileInputStream inputStream = new FileInputStream(xml)) {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            // Carries the current item from its start tag to its end tag.
            OldRichTextXml item = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("item".equalsIgnoreCase(xmlPullParser.getName())) {
                            item = new OldRichTextXml();
                            // A missing or unknown type matches no branch below, yet the item is
                            // still appended, with a null type and both ids left at 0.
                            String type = xmlPullParser.getAttributeValue(null, DATA_TYPE_KEY);
                            if (TYPE_EDIT_TEXT_STRING.equalsIgnoreCase(type)) {
                                item.setType(OldRichTextXml.rich_type.type_edit);
                                String groupId = xmlPullParser.getAttributeValue(null, ATTR_GROUP_ID);
                                // A missing or non-numeric group id makes parseInt throw
                                // NumberFormatException, which the catch below handles.
                                item.setGroupId(Integer.parseInt(groupId));
                            } else if (TYPE_ATTACHMENT_STRING.equalsIgnoreCase(type)) {
                                item.setType(OldRichTextXml.rich_type.type_attachment);
                                String attachmentId = xmlPullParser.getAttributeValue(null, ATTR_ATTACHMENT_ID);
                                item.setAttachmentId(Long.parseLong(attachmentId));
                            } else if (TYPE_CHECK_LIST_STRING.equalsIgnoreCase(type)) {
                                item.setType(OldRichTextXml.rich_type.type_checklist);
                                String groupId = xmlPullParser.getAttributeValue(null, ATTR_GROUP_ID);
                                item.setGroupId(Integer.parseInt(groupId));
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("item".equalsIgnoreCase(xmlPullParser.getName())) {
                            items.add(item);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException | IOException | NumberFormatException ignore) {
        }

        // After a parse, read or number error, this still holds every item appended before it, so
        // one bad element yields a partial list rather than an empty one.
        return items;
    }
}
