/*
 * Builds key-to-translation maps from paired string-array resources and uses them to label
 * promoted apps, falling back to a default that the caller gives. getGiftTitleMap and
 * getGiftDescMap build a fresh HashMap on each call, so callers such as adapters build them once
 * and reuse them. setI18nGiftTitle and setI18nGiftDesc look a key up in such a map and set the
 * text.
 */
package net.fenvaro.android.xmlparser.gift;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.fenvaro.promotionsdk.R;

/**
 * Translations of the promoted apps' titles and descriptions, from the gift_title and gift_desc
 * key/value arrays of the app's resources.
 */
public abstract class GiftConfig {

    public static Map<String, String> getGiftTitleMap(Context context) {
        return getMap(context, R.array.gift_title_key, R.array.gift_title_value);
    }

    public static Map<String, String> getGiftDescMap(Context context) {
        return getMap(context, R.array.gift_desc_key, R.array.gift_desc_value);
    }

    /**
     * Shows the translation of key, or defaultTitle when there is none.
     */
    public static void setI18nGiftTitle(TextView textView, Map<String, String> titleMap, String key, String defaultTitle) {
        textView.setText(translate(titleMap, key, defaultTitle));
    }

    public static void setI18nGiftDesc(TextView textView, Map<String, String> descMap, String key, String defaultDesc) {
        textView.setText(translate(descMap, key, defaultDesc));
    }

    /**
     * A null key, a missing key or an empty translation all yield defaultValue.
     */
    private static String translate(Map<String, String> map, String key, String defaultValue) {
        String value = key == null ? null : map.get(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    private static Map<String, String> getMap(Context context, int keysRes, int valuesRes) {
        String[] keys = context.getResources().getStringArray(keysRes);
        String[] values = context.getResources().getStringArray(valuesRes);
        Map<String, String> map = new HashMap<>();
        // Pairs keys and values by index and stops at the shorter array, so any extra keys or
        // values are dropped; a repeated key keeps its last value.
        for (int i = 0; i < Math.min(keys.length, values.length); i++) map.put(keys[i], values[i]);
        return map;
    }
}
