/*
 * Holds an XML string and a list of reference links, with a copy constructor that gives the copy
 * its own list.
 */
package lk.bhasha.sdk.model;

import java.util.ArrayList;

public class XmlStringContent extends XmlParentContent {
    private String xmlString = "";
    private ArrayList<String> refLinks;

    public XmlStringContent() {
        super();
    }

    /**
     * The copy shares the source's string but gets a new list with the same links, or an empty
     * list when the source has none, so adding links to one object leaves the other unchanged.
     */
    public XmlStringContent(XmlStringContent xmlContent) {
        this.xmlString = xmlContent.getXmlString();

        if (xmlContent.getRefLinks() != null) {
            this.refLinks = new ArrayList<>(xmlContent.getRefLinks());
        } else {
            this.refLinks = new ArrayList<>();
        }
    }

    public String getXmlString() {
        return xmlString;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public XmlStringContent setXmlString(String xmlString) {
        this.xmlString = xmlString;
        return this;
    }

    public ArrayList<String> getRefLinks() {
        return refLinks;
    }

    /**
     * Appends one link rather than replacing the list, creating the list on first use; the
     * no-argument constructor leaves the list null until then.
     */
    public void setRefLinks(String refLink) {
        if (this.refLinks == null) {
            this.refLinks = new ArrayList<>();
        }
        this.refLinks.add(refLink);
    }
}
