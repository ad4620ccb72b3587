package lk.bhasha.helakuru.fact_module.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * Fact-check categories from the API; each category is also a row of the category table.
 */
public class CategoryResponse extends BaseModel {
    private ApiStatus status;
    private List<Category> data;

    public ApiStatus getStatus() {
        return status;
    }

    public List<Category> getData() {
        return data;
    }

    /**
     * id is the server id; db_id is the local key.
     */
    @Entity(tableName = "category")
    public static class Category extends BaseModel {
        public int id;
        public String nameEn;
        public String nameSi;
        @PrimaryKey(autoGenerate = true)
        private int db_id;

        public int getDb_id() {
            return db_id;
        }

        public void setDb_id(int db_id) {
            this.db_id = db_id;
        }
    }
}
