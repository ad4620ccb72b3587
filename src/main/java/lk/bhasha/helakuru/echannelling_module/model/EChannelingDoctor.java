/*
 * Plain bean used both as a parsed doctor record and as a Room row. docNo is the primary key, and
 * the title, name and specialty fields are nullable text. Because it is Serializable, it can be
 * put into an Intent or a Bundle whole.
 */
package lk.bhasha.helakuru.echannelling_module.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A doctor of the partner service, as listed and as kept in the local doctors table (docNo is the key).
 */
@SuppressWarnings("unused")
@Entity
public class EChannelingDoctor implements Serializable {
    /**
     * Room needs the key to be non-null; the empty default keeps a new object valid until setDocNo
     * runs.
     */
    @PrimaryKey
    @NonNull
    private String docNo = "";
    private String docTitle;
    private String docFName;
    private String docLName;
    /**
     * specName and specId hold the doctor's specialty as text, exactly as received with the
     * doctor.
     */
    private String specName;
    private String specId;

    public String getDocNo() {
        return docNo;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public String getDocFName() {
        return docFName;
    }

    public void setDocFName(String docFName) {
        this.docFName = docFName;
    }

    public String getDocLName() {
        return docLName;
    }

    public void setDocLName(String docLName) {
        this.docLName = docLName;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }
}
