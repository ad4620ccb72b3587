/*
 * Serializable response model that holds a list of categories, a list of areas and a status block.
 * Each Category carries its own list of SubCategory. Status, Category and SubCategory are
 * non-static inner classes, so each instance keeps a hidden reference to the object that encloses
 * it. Java serialization of a Category therefore also writes the CategoryList it belongs to.
 * Building one directly needs an enclosing instance, as in list.new Category().
 */
package lk.bhasha.helakuru.classified_module.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryList implements Serializable {

    /**
     * The accessors are named getCategoryList and setCategoryList, but the field is categories, so
     * anything that maps fields by name sees categories; the setter stores the caller's list
     * reference without copying it.
     */
    private ArrayList<Category> categories;
    /**
     * The areas the categories call also brings, for the ad form to name an ad's area.
     */
    private ArrayList<ClassifiedArea.Area> areas;
    private Status status;

    public ArrayList<Category> getCategoryList() {
        return categories;
    }

    public void setCategoryList(ArrayList<Category> categoryList) {
        this.categories = categoryList;
    }

    /**
     * There is no setter for areas, so the field stays null unless something writes it directly.
     */
    public ArrayList<ClassifiedArea.Area> getAreas() {
        return areas;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * ClassifiedChatListResponse and ClassifiedStartChatThreadResponse also use this type as
     * CategoryList.Status, so success, code and description read the same way across those
     * responses.
     */
    public class Status implements Serializable{

        private int code;
        private String description;
        private boolean success;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

    }

    /**
     * Holds an id, paired _en and _si names and a list of subcategories.
     */
    public class Category implements Serializable{

        private int id;

        private String name_en;

        private String name_si;


        private ArrayList<SubCategory> sub_categories;

        /**
         * An extra flag kept beside the data fields; it starts false and only setSelected changes
         * it.
         */
        private boolean isSelected;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName_en() {
            return name_en;
        }

        public void setName_en(String name_en) {
            this.name_en = name_en;
        }

        public String getName_si() {
            return name_si;
        }

        public void setName_si(String name_si) {
            this.name_si = name_si;
        }

        public ArrayList<SubCategory> getSub_categories() {
            return sub_categories;
        }

        public void setSub_categories(ArrayList<SubCategory> sub_categories) {
            this.sub_categories = sub_categories;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        /**
         * Nested two levels deep, so each SubCategory references its Category, which in turn
         * references the CategoryList.
         */
        public class SubCategory implements Serializable{

            private int id;
            private String name_en;
            private String name_si;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName_en() {
                return name_en;
            }

            public void setName_en(String name_en) {
                this.name_en = name_en;
            }

            public String getName_si() {
                return name_si;
            }

            public void setName_si(String name_si) {
                this.name_si = name_si;
            }

        }

    }

}
