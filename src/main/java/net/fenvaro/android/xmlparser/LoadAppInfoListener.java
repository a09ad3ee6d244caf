package net.fenvaro.android.xmlparser;

import java.util.ArrayList;

/**
 * Receives the promotion list once DialogXmlParseTask has loaded it.
 */
public interface LoadAppInfoListener {
    boolean onAppInfoLoaded(ArrayList<GiftEntity> list);
}
