/*
 * Base URL for the sticker image-list API, kept in one place.
 */
package lk.bhasha.helakuru.photo_editor_module.config;

public class PhotoEditConfig {
    public static final String URL_IMAGE_LIST = "https://photo-app.example/modules/photoedit/api/Stickers/";
}
