/*
 * Holds two flags, expanded and child, that subclasses such as Word inherit; being Serializable
 * lets instances travel as intent extras.
 */
package lk.bhasha.helakuru.dictionary_module.model;

import java.io.Serializable;

public class DictionaryBaseModel implements Serializable {
    private boolean isExpanded;
    private boolean isChild;

    public boolean isExpanded() { return isExpanded; }

    public void setExpanded(boolean expanded) { this.isExpanded = expanded; }

    public boolean isChild() { return isChild; }

    public void setChild(boolean child) { this.isChild = child; }

}
