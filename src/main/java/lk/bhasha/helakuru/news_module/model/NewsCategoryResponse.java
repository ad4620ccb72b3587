/*
 * Category list response that extends Status and also holds a separate status field. Categories
 * are exposed through the data list, and each entry is a serializable NewsCategory.
 */
package lk.bhasha.helakuru.news_module.model;

import java.io.Serializable;
import java.util.ArrayList;

import lk.bhasha.helakuru.model.BaseFeature;

public class NewsCategoryResponse extends Status implements Serializable {

    /**
     * Set only by the constructor; getData and setData read and write the data field, not this
     * one.
     */
    private ArrayList<NewsCategory> Categories;
    /**
     * Separate from the Status state inherited by this class; getStatus and setStatus use only
     * this field.
     */
    public Status status;
    public ArrayList<NewsCategory> data;

    public NewsCategoryResponse(ArrayList<NewsCategory> Categories) {
        this.Categories = Categories;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public ArrayList<NewsCategory> getData() {
        return data;
    }

    public void setData(ArrayList<NewsCategory> data) {
        this.data = data;
    }

    /**
     * Category entry holding a numeric id and the nameSi and nameEn strings; extends BaseFeature
     * and is Serializable.
     */
    public static class NewsCategory extends BaseFeature implements Serializable {

        public int id;
        public String nameSi;
        public String nameEn;

        public NewsCategory(int id, String nameSi, String nameEn) {
            this.id = id;
            this.nameEn = nameEn;
            this.nameSi = nameSi;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNameSi() {
            return nameSi;
        }

        public void setNameSi(String nameSi) {
            this.nameSi = nameSi;
        }

        public String getNameEn() {
            return nameEn;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }
    }
}
