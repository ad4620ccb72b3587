/*
 * Shared constants for the photo editor: ad unit IDs, tag strings naming user actions, a
 * permission request code and Intent extra keys. Every field is public static final, so nothing
 * here holds state.
 */
package lk.bhasha.helakuru.photo_editor_module.config;

public class PhotoEditConstants {

    // ad ids
    public static final String INTERSTITIAL_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String PHOTO_EDITOR_BOTTOM_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

    /**
     * Tags for saving, sharing and picking an image from the grid view.
     */
    public static final String TAG_SAVE_IMAGE = "photo_editor_save_image";
    public static final String TAG_SHARE_IMAGE = "photo_editor_share_image";
    public static final String TAG_SELECT_IMAGE = "photo_editor_select_image_form_grid_view";

    /**
     * One tag per selectable editing tool.
     */
    public static final String TAG_SELECT_TOOL_STICKER = "photo_editor_tool_sticker";
    public static final String TAG_SELECT_TOOL_IMOJI = "photo_editor_tool_imoji";
    public static final String TAG_SELECT_TOOL_TEXT = "photo_editor_tool_text";
    public static final String TAG_SELECT_TOOL_ADD_IMAGE = "photo_editor_tool_add_image";
    public static final String TAG_SELECT_TOOL_BRUSH = "photo_editor_tool_brush";
    public static final String TAG_SELECT_TOOL_ERASER = "photo_editor_tool_eraser";
    public static final String TAG_SELECT_TOOL_FILTER = "photo_editor_tool_filter";

    /**
     * Text-editor action tags, followed by rotate, undo and passing the image on to the next edit
     * view.
     */
    public static final String TAG_SELECT_FONT = "photo_editor_select_font_in_text_edit";
    public static final String TAG_FONT_BOLD = "photo_editor_bold_font_in_text_edit";
    public static final String TAG_FONT_ITALIC = "photo_editor_italic_font_in_text_edit";
    public static final String TAG_FONT_UNDERLINE = "photo_editor_underline_font_in_text_edit";
    public static final String TAG_SELECT_COLOR_IN_COLOR_PICKER = "photo_editor_select_color_in_text_edit";
    public static final String TAG_SELECT_ADD_TEXT_DONE = "photo_editor_add_text_done_in_text_edit";
    public static final String TAG_ROTATE_IMAGE = "photo_editor_rotate_image";
    public static final String TAG_UNDO = "photo_editor_undo";
    public static final String TAG_NEXT_IMAGE = "photo_editor_pass_image_to_(next)edit_view";

    /**
     * Gallery and recent-edit selection tags use shortened forms.
     */
    public static final String TAG_SELECT_IMAGE_IN_GALLERY = "ph_edit_select_image_frm_gall";

    public static final String TAG_SELECT_IMAGE_IN_RECENT_EDIT = "ph_edit_select_image_frm_rcnt_edit";

    /**
     * Request code that lets a permission-result callback recognise the request made for font
     * downloads; it must not collide with other request codes in the same host.
     */
    public static final int PERMISSIONS_REQUEST_WRITE_MEDIA_FONT_DOWNLOAD = 777;

    // Intent extras
    public static final String EXTRA_SELECT_IMAGE_URI = "extra_selected_image_uri";
    /**
     * These extra keys, including the selected-image URI key above, must match between the code
     * that sends the Intent and the code that reads it.
     */
    public static final String EXTRA_IMPORT_IMAGE_BITMAP = "extra_import_image_bitmap";
    public static final String EXTRA_IS_FROM_COLOR_BACKGROUND = "extra_is_from_color_background";
    public static final String EXTRA_IS_FROM_COLLAGE_EDIT = "extra_is_from_collage_edit";

}
