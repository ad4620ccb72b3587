/*
 * Room stores each tag as a row of table "tag" keyed by tag_id, and Gson reads the same class from
 * the API's JSON, where that key is "id". The tab strip toggles the two flags in memory only.
 */
package lk.bhasha.helakuru.tech_module.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * A tag of the tech blog's content API (one tab of the main screen). The selection and indicator
 * flags belong to the tab strip only and are neither stored nor sent.
 */
@Entity(tableName = "tag")
public class Tag {

    /**
     * The primary key is non-null, so a tag without an id cannot be stored, and setId must not be
     * given null.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "tag_id")
    @SerializedName("id")
    private String id;

    private String name;

    private String slug;

    private String url;

    @Ignore
    private transient boolean selected;

    @Ignore
    private transient boolean showIndicator;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }
}
