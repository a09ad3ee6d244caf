package net.fenvaro.android.xmlparser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Parses the promotion list, one element a promoted app:
 * <pre>
 * &lt;apps&gt;
 *   &lt;app package="..." title="..." icon="/icons/a.png" info="..." info_key="..." type="1" version_code="3"/&gt;
 * &lt;/apps&gt;
 * </pre>
 * icon is a URL, or a path on the promotion server; info_key names the translation of info in the
 * gift_desc arrays. type sorts the apps (GiftType); a parser for one type keeps only those apps,
 * one for GIFT_TYPE_ALL keeps all.
 */
public class GiftXmlParser {
    public static final int GIFT_TYPE_ALL = 0;

    public final Context mContext;
    public final int mGiftType;

    public GiftXmlParser(Context context, int giftType) {
        mContext = context;
        mGiftType = giftType;
    }

    public ArrayList<GiftEntity> parse(InputStream inputStream) throws Exception {
        ArrayList<GiftEntity> list = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG || !"app".equals(parser.getName())) continue;
            GiftEntity entity = new GiftEntity();
            entity.packageName = parser.getAttributeValue(null, "package");
            entity.title = parser.getAttributeValue(null, "title");
            entity.iconUrl = parser.getAttributeValue(null, "icon");
            entity.app_info = parser.getAttributeValue(null, "info");
            entity.appInfoKey = parser.getAttributeValue(null, "info_key");
            entity.type = parseInt(parser.getAttributeValue(null, "type"));
            entity.versionCode = parseInt(parser.getAttributeValue(null, "version_code"));
            if (TextUtils.isEmpty(entity.packageName)) continue;
            if (mGiftType == GIFT_TYPE_ALL || entity.type == mGiftType) list.add(entity);
        }
        return list;
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
