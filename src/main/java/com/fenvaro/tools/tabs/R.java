package com.fenvaro.tools.tabs;

public final class R {
  public static final class styleable {
    public static int[] TabLayout = new int[] { 
        2130969780, 2130969781, 2130969782, 2130969783, 2130969784, 2130969785, 2130969786, 2130969787, 2130969788, 2130969789, 
        2130969790, 2130969791, 2130969792, 2130969793, 2130969794, 2130969795, 2130969796, 2130969797, 2130969798, 2130969799, 
        2130969800, 2130969801, 2130969803, 2130969804, 2130969806, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 
        2130969812, 2130969813, 2130969814, 2130969815, 2130969816, 2130969817, 2130969818, 2130969819, 2130969820, 2130969821, 
        2130969822, 2130969823, 2130969824, 2130969825, 2130969826, 2130969827, 2130969828, 2130969829, 2130969830, 2130969831, 
        2130969832, 2130969833, 2130969834, 2130969835, 2130969836, 2130969837, 2130969838, 2130969839, 2130969840, 2130969841, 
        2130969842, 2130969843, 2130969844, 2130969845, 2130969846, 2130969847, 2130969848, 2130969849, 2130969850, 2130969851, 
        2130969852, 2130969853, 2130969854, 2130969855, 2130969856, 2130969857, 2130969858, 2130969859, 2130969860, 2130969861, 
        2130969862, 2130969863, 2130969864, 2130969865, 2130969866, 2130969867, 2130969868, 2130969869, 2130969870, 2130969871, 
        2130969872, 2130969873, 2130969874, 2130969875, 2130969876, 2130969877, 2130969878, 2130969879, 2130969880, 2130969881, 
        2130969882, 2130969883, 2130969884, 2130969885, 2130969886, 2130969887, 2130969888, 2130969889, 2130969890, 2130969891, 
        2130969892, 2130969893, 2130969894, 2130969895, 2130969896, 2130969897, 2130969898, 2130969899, 2130969900, 2130969901, 
        2130969902, 2130969903, 2130969904, 2130969905, 2130969906, 2130969907, 2130969908, 2130969909, 2130969910, 2130969911, 
        2130969912, 2130969913, 2130969914, 2130969915, 2130969916, 2130969917, 2130969918, 2130969919, 2130969920, 2130969921, 
        2130969922, 2130969923, 2130969924, 2130969925, 2130969926 };
    
    public static int TabLayout_Layout_layout_highlight_drawable = 0;
    
    public static int TabLayout_Layout_layout_tab_convex_height = 1;
    
    public static int TabLayout_Layout_layout_tab_height = 2;
    
    public static int TabLayout_Layout_layout_tab_icon_view_id = 3;
    
    public static int[] TabLayout_Layout = new int[] { 
        2130969306, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 
        2130969328 };
    
    public static int TabLayout_Layout_layout_tab_indicator_content_id = 5;
    
    public static int TabLayout_Layout_layout_tab_indicator_content_index = 6;
    
    public static int TabLayout_Layout_layout_tab_text_view_id = 7;
    
    public static int TabLayout_Layout_layout_tab_text_view_index = 8;
    
    public static int TabLayout_Layout_layout_tab_weight = 9;
    
    public static int TabLayout_Layout_layout_tab_width = 10;
    
    public static int TabLayout_tab_convex_background = 61;
    
    public static int TabLayout_tab_default_index = 62;
    
    public static int TabLayout_tab_deselect_color = 63;
    
    public static int TabLayout_tab_draw_indicator = 80;
    
    public static int TabLayout_tab_enable_gradient_color = 81;
    
    public static int TabLayout_tab_enable_gradient_scale = 82;
    
    public static int TabLayout_tab_enable_gradient_text_size = 83;
    
    public static int TabLayout_tab_enable_ico_color = 84;
    
    public static int TabLayout_tab_enable_ico_gradient_color = 85;
    
    public static int TabLayout_tab_enable_indicator_gradient_color = 86;
    
    public static int TabLayout_tab_enable_selector_mode = 87;
    
    public static int TabLayout_tab_enable_text_bold = 88;
    
    public static int TabLayout_tab_enable_text_color = 89;
    
    public static int TabLayout_tab_ico_deselect_color = 95;
    
    public static int TabLayout_tab_ico_select_color = 96;
    
    public static int TabLayout_tab_icon_view_id = 97;
    
    public static int TabLayout_tab_indicator_anim = 98;
    
    public static int TabLayout_tab_indicator_color = 99;
    
    public static int TabLayout_tab_indicator_content_id = 100;
    
    public static int TabLayout_tab_indicator_content_index = 101;
    
    public static int TabLayout_tab_indicator_dash_gap = 102;
    
    public static int TabLayout_tab_indicator_dash_width = 103;
    
    public static int TabLayout_tab_indicator_drawable = 104;
    
    public static int TabLayout_tab_indicator_enable_flash = 105;
    
    public static int TabLayout_tab_indicator_enable_flash_clip = 106;
    
    public static int TabLayout_tab_indicator_enable_flow = 107;
    
    public static int TabLayout_tab_indicator_flow_step = 108;
    
    public static int TabLayout_tab_indicator_gradient_colors = 109;
    
    public static int TabLayout_tab_indicator_gradient_end_color = 110;
    
    public static int TabLayout_tab_indicator_gradient_start_color = 111;
    
    public static int TabLayout_tab_indicator_gravity = 112;
    
    public static int TabLayout_tab_indicator_height = 113;
    
    public static int TabLayout_tab_indicator_height_offset = 114;
    
    public static int TabLayout_tab_indicator_ignore_child_padding = 115;
    
    public static int TabLayout_tab_indicator_radii = 116;
    
    public static int TabLayout_tab_indicator_radius = 117;
    
    public static int TabLayout_tab_indicator_shape = 118;
    
    public static int TabLayout_tab_indicator_solid_color = 119;
    
    public static int TabLayout_tab_indicator_stroke_color = 120;
    
    public static int TabLayout_tab_indicator_stroke_width = 121;
    
    public static int TabLayout_tab_indicator_style = 122;
    
    public static int TabLayout_tab_indicator_width = 123;
    
    public static int TabLayout_tab_indicator_width_offset = 124;
    
    public static int TabLayout_tab_indicator_x_offset = 125;
    
    public static int TabLayout_tab_indicator_y_offset = 126;
    
    public static int TabLayout_tab_item_auto_equ_width = 127;
    
    public static int TabLayout_tab_item_default_height = 128;
    
    public static int TabLayout_tab_item_equ_width_count = 129;
    
    public static int TabLayout_tab_item_equ_width_count_range = 130;
    
    public static int TabLayout_tab_item_is_equ_width = 131;
    
    public static int TabLayout_tab_item_width = 132;
    
    public static int TabLayout_tab_layout_scroll_anim = 133;
    
    public static int TabLayout_tab_max_scale = 134;
    
    public static int TabLayout_tab_min_scale = 135;
    
    public static int TabLayout_tab_orientation = 136;
    
    public static int TabLayout_tab_preview_item_count = 137;
    
    public static int TabLayout_tab_preview_item_layout_id = 138;
    
    public static int TabLayout_tab_scroll_anim_duration = 139;
    
    public static int TabLayout_tab_select_color = 140;
    
    public static int TabLayout_tab_text_max_size = 141;
    
    public static int TabLayout_tab_text_min_size = 142;
    
    public static int TabLayout_tab_text_view_id = 143;
    
    public static int TabLayout_tab_use_typeface_bold = 144;
  }
}
