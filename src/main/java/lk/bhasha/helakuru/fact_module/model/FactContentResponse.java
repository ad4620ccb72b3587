package lk.bhasha.helakuru.fact_module.model;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * A list of fact-check articles from the API; each article is also a row of the fact table.
 */
public class FactContentResponse extends BaseModel {
    private ApiStatus status;
    private List<Fact> data;

    public ApiStatus getStatus() {
        return status;
    }

    public List<Fact> getData() {
        return data;
    }

    /**
     * One article: titles and body blocks in Sinhala and English, its category, pictures, comment
     * count, publish time ("yyyy-MM-dd HH:mm:ss") and reaction counts. userReaction is kept locally.
     */
    @Entity(tableName = "fact", indices = {@Index(value = "id", unique = true)})
    public static class Fact extends BaseModel {
        @PrimaryKey(autoGenerate = true)
        private long db_id;
        private long id;
        private String titleSi;
        private String titleEn;
        private List<Content> contentSi;
        private List<Content> contentEn;
        private int userReaction;
        private int category;
        private String thumb;
        private String cover;
        private int comments;
        private String published;
        private FactReaction reactions;
        private String share_url;

        public long getDb_id() {
            return db_id;
        }

        public void setDb_id(long db_id) {
            this.db_id = db_id;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitleSi() {
            return titleSi;
        }

        public void setTitleSi(String titleSi) {
            this.titleSi = titleSi;
        }

        public String getTitleEn() {
            return titleEn;
        }

        public void setTitleEn(String titleEn) {
            this.titleEn = titleEn;
        }

        public List<Content> getContentSi() {
            return contentSi;
        }

        public void setContentSi(List<Content> contentSi) {
            this.contentSi = contentSi;
        }

        public List<Content> getContentEn() {
            return contentEn;
        }

        public void setContentEn(List<Content> contentEn) {
            this.contentEn = contentEn;
        }

        public int getUserReaction() {
            return userReaction;
        }

        public void setUserReaction(int userReaction) {
            this.userReaction = userReaction;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getComments() {
            return comments;
        }

        public void setComments(int comments) {
            this.comments = comments;
        }

        public String getPublished() {
            return published;
        }

        public void setPublished(String published) {
            this.published = published;
        }

        public FactReaction getReactions() {
            return reactions;
        }

        public void setReactions(FactReaction reactions) {
            this.reactions = reactions;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }
    }

    /**
     * One body block: type is one of Constans TEXT_CONTENT, IMAGE_CONTENT, VIDEO, LINK, LINE; data
     * is its HTML text or URL.
     */
    public static class Content extends BaseModel {
        private String type;
        private String data;
        private FactOption options;

        public String getType() {
            return type;
        }

        public String getData() {
            return data;
        }

        public FactOption getOptions() {
            return options;
        }
    }

    /**
     * Display options of a text block; size is "NORMAL" or a larger size.
     */
    public static class FactOption extends BaseModel {
        private String size;

        public String getSize() {
            return size;
        }
    }
}
