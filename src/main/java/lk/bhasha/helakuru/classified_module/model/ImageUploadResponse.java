/*
 * Carries one upload reply's status code and stored image_name; neither field has a setter, so
 * both are filled reflectively from the reply and read only through the getters.
 */
package lk.bhasha.helakuru.classified_module.model;

import java.io.Serializable;

/**
 * Reply to one image upload: the name the server stored the image under, sent back with the ad.
 */
public class ImageUploadResponse implements Serializable {

    private Status status;
    private String image_name;

    public Status getStatus() {
        return status;
    }

    public String getImage_name() {
        return image_name;
    }

    public class Status implements Serializable {

        private int code;

        public int getCode() {
            return code;
        }
    }
}
