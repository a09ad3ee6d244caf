/*
 * Describes the custom attributes of three views as attribute-id arrays plus index constants into
 * them. Each int[] lists attribute ids in ascending order. Each constant named Array_attr is the
 * position of that attribute within the array with the same prefix, the position a TypedArray
 * obtained with that array uses for it. A constant means something only with its own array, since
 * the three index ranges overlap.
 */
package com.fenvaro.note2.detail;

public abstract class R$styleable {
    /**
     * The ShapeConstraintLayout indices 0 to 7 cover all eight entries of its array; for example,
     * shape_radius is 2, which selects 2130969645.
     */
    public static int ShapeConstraintLayout_shape_bottomLeftRadius = 0x00000000;
    public static int ShapeConstraintLayout_shape_bottomRightRadius = 0x00000001;
    public static int ShapeConstraintLayout_shape_radius = 0x00000002;
    public static int ShapeConstraintLayout_shape_shadowColor = 0x00000003;
    public static int ShapeConstraintLayout_shape_shadowSize = 0x00000004;
    public static int ShapeConstraintLayout_shape_solidColor = 0x00000005;
    public static int ShapeConstraintLayout_shape_topLeftRadius = 0x00000006;
    public static int ShapeConstraintLayout_shape_topRightRadius = 0x00000007;
    /**
     * ShapeLinearLayout repeats the same eight indices, and its array holds the same eight ids, so
     * shape_radius at 2 also selects 2130969645.
     */
    public static int ShapeLinearLayout_shape_bottomLeftRadius = 0x00000000;
    public static int ShapeLinearLayout_shape_bottomRightRadius = 0x00000001;
    public static int ShapeLinearLayout_shape_radius = 0x00000002;
    public static int ShapeLinearLayout_shape_shadowColor = 0x00000003;
    public static int ShapeLinearLayout_shape_shadowSize = 0x00000004;
    public static int ShapeLinearLayout_shape_solidColor = 0x00000005;
    public static int ShapeLinearLayout_shape_topLeftRadius = 0x00000006;
    public static int ShapeLinearLayout_shape_topRightRadius = 0x00000007;
    /**
     * SignSeekBar indices are sparse, and positions such as 2, 9 to 12 and 14 have no constant
     * here. For example, ssb_max is 3, which selects 2130969692 + 3 = 2130969695.
     */
    public static int SignSeekBar_ssb_anim_duration = 0x00000000;
    public static int SignSeekBar_ssb_auto_adjust_section_mark = 0x00000001;
    public static int SignSeekBar_ssb_max = 0x00000003;
    public static int SignSeekBar_ssb_min = 0x00000004;
    public static int SignSeekBar_ssb_progress = 0x00000005;
    public static int SignSeekBar_ssb_second_track_color = 0x00000006;
    public static int SignSeekBar_ssb_second_track_size = 0x00000007;
    public static int SignSeekBar_ssb_section_count = 0x00000008;
    public static int SignSeekBar_ssb_seek_by_section = 0x0000000d;
    public static int SignSeekBar_ssb_show_section_mark = 0x0000000f;
    public static int SignSeekBar_ssb_thumb_color = 0x00000023;
    public static int SignSeekBar_ssb_thumb_radius = 0x00000024;
    public static int SignSeekBar_ssb_thumb_ratio = 0x00000026;
    public static int SignSeekBar_ssb_touch_to_seek = 0x00000029;
    /**
     * ssb_track_color at 0x2a = 42 and ssb_track_size at 0x2b = 43 select 2130969734 and
     * 2130969735, the last two positions named here.
     */
    public static int SignSeekBar_ssb_track_color = 0x0000002a;
    public static int SignSeekBar_ssb_track_size = 0x0000002b;
    /**
     * Eight consecutive ids from 2130969643 to 2130969650, so index k selects 2130969643 + k.
     */
    public static int[] ShapeConstraintLayout = new int[]{
            2130969643,
            2130969644,
            2130969645,
            2130969646,
            2130969647,
            2130969648,
            2130969649,
            2130969650
    };
    /**
     * Same contents as ShapeConstraintLayout, so the two sets of index constants hold the same
     * values.
     */
    public static int[] ShapeLinearLayout = new int[]{
            2130969643,
            2130969644,
            2130969645,
            2130969646,
            2130969647,
            2130969648,
            2130969649,
            2130969650
    };
    /**
     * 45 consecutive ids from 2130969692 to 2130969736, so index k selects 2130969692 + k, and the
     * highest constant, 43, stays within the array.
     */
    public static int[] SignSeekBar = new int[]{
            2130969692,
            2130969693,
            2130969694,
            2130969695,
            2130969696,
            2130969697,
            2130969698,
            2130969699,
            2130969700,
            2130969701,
            2130969702,
            2130969703,
            2130969704,
            2130969705,
            2130969706,
            2130969707,
            2130969708,
            2130969709,
            2130969710,
            2130969711,
            2130969712,
            2130969713,
            2130969714,
            2130969715,
            2130969716,
            2130969717,
            2130969718,
            2130969719,
            2130969720,
            2130969721,
            2130969722,
            2130969723,
            2130969724,
            2130969725,
            2130969726,
            2130969727,
            2130969728,
            2130969729,
            2130969730,
            2130969731,
            2130969732,
            2130969733,
            2130969734,
            2130969735,
            2130969736
    };
}
