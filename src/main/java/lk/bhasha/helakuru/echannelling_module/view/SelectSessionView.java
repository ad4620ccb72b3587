/*
 * Adapts a list of sessions to SearchListActivity.SearchActions. Each row shows the session's
 * display date with its time as the secondary value, and the chosen session returns as the
 * "selected_object" extra. Text search never matches a session.
 */
package lk.bhasha.helakuru.echannelling_module.view;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.echannelling_module.activity.SearchListActivity;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingSession;

public class SelectSessionView implements SearchListActivity.SearchActions, Serializable {

    private final List<EChannelingSession> sessionList;

    public SelectSessionView(List<EChannelingSession> sessionList) {
        this.sessionList = sessionList;
    }

    @Override
    public List<Object> getDataObject() {
        // A fresh List<Object> copy is returned each call, leaving the stored list untouched.
        return new ArrayList<>(sessionList);
    }

    @Override
    public boolean isValueConsists(Object object, String str) {
        // Always false, so any typed query matches no session.
        return false;
    }

    @Override
    public String getName(Object object) {
        return ((EChannelingSession) object).getShowDate();
    }

    @Override
    public String getValue(Object object) {
        // The session time is the secondary value, shown beside the date.
        return ((EChannelingSession) object).getTtime();
    }

    @Override
    public void setIntentData(Intent intent, Object object) {
        intent.putExtra("selected_object", ((EChannelingSession) object));
    }

    @Override
    public String getTitle() {
        return "Available Sessions";
    }
}
