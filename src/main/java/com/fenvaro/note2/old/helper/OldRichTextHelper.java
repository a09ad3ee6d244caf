/*
 * Loads an old note's layout file, named by the note id plus .xml in the app's files directory,
 * into an ordered list of OldRichTextXml items. bindRichXml walks the file with an XmlPull parser,
 * creating an item at each item start tag and appending it at the matching end tag, so list order
 * follows the file. The constants name the tag, attributes and type values the file uses.
 */
package com.fenvaro.note2.old.helper;

import android.util.Xml;

import com.fenvaro.note2.common.App;
import com.fenvaro.note2.old.OldRichTextXml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OldRichTextHelper {

    /**
     * Delimiter that OldNoteUtils.getPatternQuote splits on, quoted there because * is a regex
     * operator.
     */
    public static final String SPLIT_CHAR = "*n*";
    /**
     * Passed to the parser as the input encoding.
     */
    public static final String TXT_FORMAT = "UTF-8";
    public static final String ATTRIBUTE_GROUP_ID = "attribute_group_id";//编辑块id
    public static final String ATTRIBUTE_ATTACHMENT_ID = "attribute_attachment_id";//附件id
    public static final String ITEM = "item";//布局块
    public static final String TYPE = "type";//布局块类型
    public static final String TYPE_EDIT = "edit_text";
    public static final String TYPE_ATTACHMENT = "attachment";
    public static final String TYPE_CHECKLIST = "check_list";

    public static List<OldRichTextXml> bindRichXml(long id) {
        List<OldRichTextXml> list = new ArrayList<>();
        // Example: id 42 reads 42.xml from the files directory.
        File file = new File(App.Companion.getApplication().getFilesDir(), id + ".xml");
        // A missing file gives an empty list, never null.
        if (!file.exists()) {
            return list;
        }
        try (FileInputStream inputStream = new FileInputStream(file)) {
            // Set at an item start tag and added to the list at its end tag.
            OldRichTextXml richTextItem = null;
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(inputStream, TXT_FORMAT);
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Names match case-insensitively; an item whose type is none of the three
                        // keeps a null type and zero ids but is still added at its end tag.
                        if (ITEM.equalsIgnoreCase(pullParser.getName())) {
                            richTextItem = new OldRichTextXml();
                            String itemType = pullParser.getAttributeValue(null, TYPE);
                            if (TYPE_EDIT.equalsIgnoreCase(itemType)) {
                                richTextItem.setType(OldRichTextXml.rich_type.type_edit);
                                String groupId = pullParser.getAttributeValue(null, ATTRIBUTE_GROUP_ID);
                                richTextItem.setGroupId(Integer.parseInt(groupId));
                            } else if (TYPE_ATTACHMENT.equalsIgnoreCase(itemType)) {
                                richTextItem.setType(OldRichTextXml.rich_type.type_attachment);
                                String attachmentId = pullParser.getAttributeValue(null, ATTRIBUTE_ATTACHMENT_ID);
                                richTextItem.setAttachmentId(Long.parseLong(attachmentId));
                            } else if (TYPE_CHECKLIST.equalsIgnoreCase(itemType)) {
                                richTextItem.setType(OldRichTextXml.rich_type.type_checklist);
                                String groupId = pullParser.getAttributeValue(null, ATTRIBUTE_GROUP_ID);
                                richTextItem.setGroupId(Integer.parseInt(groupId));
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (ITEM.equalsIgnoreCase(pullParser.getName())) {
                            list.add(richTextItem);
                        }
                        break;
                }
                // The loop stops at END_DOCUMENT or when an exception leaves it.
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        }
        // After a parse or read error this still returns the items completed before it.
        return list;
    }
}
