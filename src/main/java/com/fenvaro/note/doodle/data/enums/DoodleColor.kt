/*
 * A fixed palette of ARGB color integers, each parsed once from a hex string when the enum class
 * is initialized; PenEntity takes BLACK.colorValue as its default pen color.
 */
package com.fenvaro.note.doodle.data.enums

import android.graphics.Color

/**
 * Apart from BLACK and WHITE, each entry is named after the exact hex string it parses, so
 * renaming an entry or editing its string means keeping the two matching by hand. Color.parseColor
 * reads these strings as #AARRGGBB and throws IllegalArgumentException on a malformed one, which
 * here would make enum initialization fail.
 */
enum class DoodleColor(val colorValue: Int) {
    /**
     * Every string starts with FF in the alpha position, so every palette color is fully opaque;
     * PenEntity keeps opacity in its own alpha column.
     */
    BLACK(Color.parseColor("#FF000000")) ,
    WHITE(Color.parseColor("#FFFFFFFF")),
    /**
     * Entry order fixes the ordinals and the order of DoodleColor.values(), so reordering entries
     * changes both.
     */
    FF757575(Color.parseColor("#FF757575")),
    FFFF17B1(Color.parseColor("#FFFF17B1")),
    FF0068FF(Color.parseColor("#FF0068FF")),
    FF12EFFF(Color.parseColor("#FF12EFFF")),
    FF00FE0A(Color.parseColor("#FF00FE0A")),
    FFE5FF00(Color.parseColor("#FFE5FF00")),
    FFF8F600(Color.parseColor("#FFF8F600")),
    FFF4843C(Color.parseColor("#FFF4843C")),
    FF8F6C28(Color.parseColor("#FF8F6C28")),
    FF570010(Color.parseColor("#FF570010")),
    FF8A0017(Color.parseColor("#FF8A0017")),
    FFBD0020(Color.parseColor("#FFBD0020")),
    FFFF8D7A(Color.parseColor("#FFFF8D7A")),
    FFFFC6BB(Color.parseColor("#FFFFC6BB")),
    FFCA4F01(Color.parseColor("#FFCA4F01")),
    FFEA5200(Color.parseColor("#FFEA5200")),
    FFFE7819(Color.parseColor("#FFFE7819")),
    FFFFBF85(Color.parseColor("#FFFFBF85")),
    FFFFDCB4(Color.parseColor("#FFFFDCB4")),
    FF770050(Color.parseColor("#FF770050")),
    FFAD0074(Color.parseColor("#FFAD0074")),
    FFDA0092(Color.parseColor("#FFDA0092")),
    FFFF7EDA(Color.parseColor("#FFFF7EDA")),
    FF280060(Color.parseColor("#FF280060")),
    FF39008B(Color.parseColor("#FF39008B")),
    FF5100C9(Color.parseColor("#FF5100C9")),
    FFBB83FF(Color.parseColor("#FFBB83FF")),
    FFDDC0FF(Color.parseColor("#FFDDC0FF")),
    FF000585(Color.parseColor("#FF000585")),
    FF020DC1(Color.parseColor("#FF020DC1")),
    FF0016FF(Color.parseColor("#FF0016FF")),
    FFB2DFFF(Color.parseColor("#FFB2DFFF")),
    FF007E8C(Color.parseColor("#FF007E8C")),
    FF67F3FF(Color.parseColor("#FF67F3FF")),
    FFA3F8FF(Color.parseColor("#FFA3F8FF")),
    FF004C0B(Color.parseColor("#FF004C0B")),
    FF008B0A(Color.parseColor("#FF008B0A")),
    FF00B30A(Color.parseColor("#FF00B30A")),
    FF69FF7A(Color.parseColor("#FF69FF7A")),
    FFB8FFC3(Color.parseColor("#FFB8FFC3")),
    FFFEA900(Color.parseColor("#FFFEA900")),
    FFFFBE00(Color.parseColor("#FFFFBE00")),
    FFFFD300(Color.parseColor("#FFFFD300")),
    FFFFFE8A(Color.parseColor("#FFFFFE8A")),
    FFFFFFB7(Color.parseColor("#FFFFFFB7")),
    FF382504(Color.parseColor("#FF382504")),
    FF574017(Color.parseColor("#FF574017")),
    FF76510A(Color.parseColor("#FF76510A")),
    FFB29255(Color.parseColor("#FFB29255")),
    FFDEBC7D(Color.parseColor("#FFDEBC7D")),
    FF2B2B2B(Color.parseColor("#FF2B2B2B")),
    FF515151(Color.parseColor("#FF515151")),
    FFC4C4C4(Color.parseColor("#FFC4C4C4")),
}
