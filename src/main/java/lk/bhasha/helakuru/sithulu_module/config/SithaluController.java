/*
 * Keeps the app-wide list of nimithi types as a field on the Android Application object; it stays
 * null until setNimithiList runs.
 */
package lk.bhasha.helakuru.sithulu_module.config;

import android.app.Application;

import java.util.List;

import lk.bhasha.helakuru.model.BaseFeature;

public class SithaluController extends Application {

    /*All nimithi types*/
    List<BaseFeature> nimithiList;

    public List<BaseFeature> getNimithiList() {
        return nimithiList;
    }

    public void setNimithiList(List<BaseFeature> nimithiList) {
        this.nimithiList = nimithiList;
    }
}
