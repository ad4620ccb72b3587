/*
 * Describes one keyboard look through public fields, read directly or through getters. The two
 * constructors keep the flat and gradient fields in step. A colour theme copies each single colour
 * into both gradient ends, and a gradient theme copies its start colours into the flat fields, so
 * code reading either set gets a colour. Store items use the empty constructor and the id,
 * category, download and wallpaper fields below.
 */
package lk.bhasha.helakuru.model;

import java.io.Serializable;

/**
 * A keyboard colour theme: key text and key colours, and the keyboard and prediction-bar
 * backgrounds, flat (colour themes) or as start/end gradients (gradient themes). Store themes and
 * wallpapers come from the server in the same form, with their ids, category, downloads and image.
 */
public class Theme implements Serializable {

    public String themeName;
    public int keyTextColor;
    public int keyBackgroundColor;
    public int keyboardBackgroundColor;
    public int predictionBarBackgroundColor;
    public int keyboardStart, keyboardEnd, predictionStart, predictionEnd;
    public String backgroundUrl;
    /** The last constructor argument of the built-in themes; nothing reads it. */
    public boolean flag;

    /**
     * All colours stay 0, which is a fully transparent colour int, and all ids stay 0 until the
     * fields are assigned.
     */
    public Theme() {
    }

    /** A colour theme: flat keyboard and prediction-bar colours. */
    public Theme(String themeName, int keyTextColor, int keyboardBackgroundColor, int keyBackgroundColor,
                 int predictionBarBackgroundColor, String backgroundUrl, boolean flag) {
        this.themeName = themeName;
        this.keyTextColor = keyTextColor;
        // keyboardStart and keyboardEnd here are the fields, so both ends get the flat colour and
        // a gradient drawn from them is solid.
        this.keyboardBackgroundColor = keyboardStart = keyboardEnd = keyboardBackgroundColor;
        this.keyBackgroundColor = keyBackgroundColor;
        // The prediction bar works the same way: both of its gradient ends equal the flat colour.
        this.predictionBarBackgroundColor = predictionStart = predictionEnd = predictionBarBackgroundColor;
        this.backgroundUrl = backgroundUrl;
        this.flag = flag;
    }

    /** A gradient theme: the keyboard and the prediction bar each go from a start to an end colour. */
    public Theme(String themeName, int keyTextColor, int keyBackgroundColor, int keyboardStart, int keyboardEnd,
                 int predictionStart, int predictionEnd, boolean flag) {
        this.themeName = themeName;
        this.keyTextColor = keyTextColor;
        this.keyBackgroundColor = keyBackgroundColor;
        // The chain runs right to left: the start parameter goes into the flat
        // keyboardBackgroundColor field, then into the keyboardStart field.
        this.keyboardStart = keyboardBackgroundColor = keyboardStart;
        this.keyboardEnd = keyboardEnd;
        this.predictionStart = predictionBarBackgroundColor = predictionStart;
        this.predictionEnd = predictionEnd;
        // backgroundUrl is not set here, so gradient themes keep it null.
        this.flag = flag;
    }

    public String getThemeName() {
        return themeName;
    }

    public int getKeyboardStart() {
        return keyboardStart;
    }

    public int getKeyboardEnd() {
        return keyboardEnd;
    }

    public int getPredictionStart() {
        return predictionStart;
    }

    public int getPredictionEnd() {
        return predictionEnd;
    }

    /**
     * The constructors above never set these store fields, so built-in themes keep 0, null and
     * false in them.
     */
    public int themeId;
    public int catId;
    public int downloads;
    public int wallpaperId;
    public String wallpaperName;
    public boolean selected;

    public int getThemeId() {
        return themeId;
    }

    public int getCatId() {
        return catId;
    }

    public int getDownloads() {
        return downloads;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public int getWallpaperId() {
        return wallpaperId;
    }

    public String getWallpaperName() {
        return wallpaperName;
    }

    public boolean isSelected() {
        return selected;
    }
}
