package lk.bhasha.helakuru.classified_module.model;

import android.net.Uri;

import java.io.Serializable;

/**
 * Declares Serializable, but the Uri field is not a Serializable type, so Java serialization of
 * this object fails at runtime.
 */
public class ImageUriModel implements Serializable {

    private Uri imgUri;
    private boolean isFail = false;
    /**
     * Can only be set through setDefault; both constructors leave it false.
     */
    private boolean isDefault = false;

    public ImageUriModel(Uri imgUri, boolean isFail) {

        this.imgUri = imgUri;
        this.isFail = isFail;

    }

    public Uri getImgUri() {
        return imgUri;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isFail() {
        return isFail;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setFail(boolean fail) {
        isFail = fail;
    }

    public void setImgUri(Uri imgUri) {
        this.imgUri = imgUri;
    }

    /**
     * Leaves imgUri null and both flags false.
     */
    public ImageUriModel(){

    }
}
