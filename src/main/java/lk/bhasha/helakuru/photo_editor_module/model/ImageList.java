/*
 * Parsed reply holding the shared Status and the list of stickers; neither has a setter, so both
 * come only from the parsed data and are null when the reply lacks them.
 */
package lk.bhasha.helakuru.photo_editor_module.model;

import java.util.List;

import lk.bhasha.helakuru.model.Status;

/**
 * One page of the sticker list from the app server: {"status":{...},"data":[{"id":..,"image":".."}]}.
 */
public class ImageList {

    private Status status;
    private List<ImageModel> data;

    public Status getStatus() {
        return status;
    }

    public List<ImageModel> getData() {
        return data;
    }

    /** A sticker: the address of its image. */
    public static class ImageModel {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
