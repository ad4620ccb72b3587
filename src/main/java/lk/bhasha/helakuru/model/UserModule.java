/*
 * Plain Serializable bean that adds a module id, a selection flag, an unseen-item count and a
 * position to BaseModule. There is no validation, so a fresh instance holds 0, false, 0, 0.
 */
package lk.bhasha.helakuru.model;

import java.io.Serializable;

/**
 * Java serialization stores BaseModule's fields only if BaseModule is itself Serializable.
 */
public class UserModule extends BaseModule implements Serializable {

    private int moduleId;
    private boolean hasSelected;
    private int unseenItems;

    private int position;

    public UserModule(){

    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isHasSelected() {
        return hasSelected;
    }

    public void setHasSelected(boolean hasSelected) {
        this.hasSelected = hasSelected;
    }

    public int getUnseenItems() {
        return unseenItems;
    }

    public void setUnseenItems(int unseenItems) {
        this.unseenItems = unseenItems;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
