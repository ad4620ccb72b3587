/*
 * Pairs an image Uri with a fail flag and a default flag. The two-argument constructor sets the
 * Uri and the fail flag, and only setDefault changes the default flag. Custom writeObject and
 * readObject carry the Uri through Java serialization.
 */
package lk.bhasha.helakuru.classified_module.model;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Declares Serializable; the Uri field is not a Serializable type, so it is written and read
 * as its string form.
 */
public class ImageUriModel implements Serializable {

    /**
     * Being transient, this field is skipped by defaultWriteObject and defaultReadObject, so
     * writeObject and readObject must handle it themselves.
     */
    private transient Uri imgUri;
    private boolean isFail = false;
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
     * Writes the two flags first, then the Uri as a String; a null Uri is written as null so that
     * readObject can tell it apart.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(imgUri == null ? null : imgUri.toString());
    }

    /**
     * Reads in the same order writeObject wrote; for example, a Uri written as its toString text
     * comes back through Uri.parse, and a written null stays null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String uri = (String) in.readObject();
        imgUri = uri == null ? null : Uri.parse(uri);
    }

    /**
     * Leaves the Uri null and both flags false.
     */
    public ImageUriModel(){

    }
}
