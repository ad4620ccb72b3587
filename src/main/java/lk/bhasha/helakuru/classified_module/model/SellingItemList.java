/*
 * Serializable model of an ad listing response. Its list of SellingItem ads is mapped from the
 * JSON key "ads" and sits next to a Status block. Each SellingItem holds one ad's text, price,
 * phone, category, subcategory and area ids with paired _en and _si names, counters, image lists
 * and owner details. Status and SellingItem are non-static inner classes, so each instance
 * references its enclosing SellingItemList. SingleAdResponse and ClassifiedChatListItem reuse
 * these nested types.
 */
package lk.bhasha.helakuru.classified_module.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SellingItemList implements Serializable{


    /**
     * Gson reads and writes this field under the JSON key "ads", so renaming the Java field leaves
     * the key unchanged; without the annotation Gson would expect "sellingItemList".
     */
    @SerializedName("ads")
    private ArrayList<SellingItem> sellingItemList;
    /**
     * This is SellingItemList.Status, a separate type from CategoryList.Status even though both
     * have the same three fields, so a value of one cannot be assigned to the other.
     */
    private Status status;

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<SellingItem> getSellingItemList() {
        return sellingItemList;
    }

    public void setSellingItemList(ArrayList<SellingItem> sellingItemList) {
        this.sellingItemList = sellingItemList;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }


    /**
     * Has the same shape as CategoryList.Status but is a distinct type; SingleAdResponse uses this
     * one.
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
     * As an inner class, each ad references its enclosing SellingItemList, so Java-serializing a
     * single ad (for example inside ClassifiedChatListItem or SingleAdResponse) also writes that
     * whole list.
     */
    public class SellingItem implements Serializable{
        private int id;
        private String title;
        private String description;
        /**
         * Kept as text; this class does no numeric conversion, so comparing or summing prices
         * requires parsing first.
         */
        private String price;
        private String phone;
        private int category_id;
        private String category_name_en;
        private String category_name_si;
        private int sub_category_id;
        private String sub_category_name_en;
        private  String  sub_category_name_si;
        private int    area_id;
        private String area_en;
        private String area_si;
        /**
         * A String, unlike the Date fields in the chat models, so it is neither parsed nor checked
         * here.
         */
        private String date_time;
        /**
         * Both counters are plain ints that read 0 when not supplied.
         */
        private  int  views;
        private  int  clicks;
        /**
         * images, image_ids and thumbs are three independent lists; nothing here keeps their sizes
         * or orders aligned.
         */
        private ArrayList<String> images;
        private ArrayList<String> image_ids;
        private ArrayList<String> thumbs;
        /**
         * Held as an int apart from thumbs; nothing in this class checks it against the contents
         * of thumbs.
         */
        private int  has_thumb;
        private String chat_token;
        private  String  owner_name;
        private  String  owner_fuid;
        private  String owner_pic;
        private  String owner_iid_token;
        private  String owner_platform;
        private  String reject_reason;
        /**
         * This per-ad int is separate from the list-level Status object: SellingItem.getStatus
         * returns an int, while SellingItemList.getStatus returns a Status.
         */
        private int status;
        /**
         * The initializer equals the int default of 0, so a construction path that skips field
         * initializers still yields 0.
         */
        private int priority = 0;


        public String getArea_en() {
            return area_en;
        }

        public int getArea_id() {
            return area_id;
        }

        public String getArea_si() {
            return area_si;
        }

        public int getCategory_id() {
            return category_id;
        }

        public String getCategory_name_en() {
            return category_name_en;
        }

        public String getCategory_name_si() {
            return category_name_si;
        }

        public String getChat_token() {
            return chat_token;
        }

        public int getClicks() {
            return clicks;
        }

        public String getDate_time() {
            return date_time;
        }

        public String getDescription() {
            return description;
        }

        public int getHas_thumb() {
            return has_thumb;
        }

        public int getId() {
            return id;
        }

        /**
         * The list getters return the stored references, so edits through them change the ad
         * itself.
         */
        public ArrayList<String> getImage_ids() {
            return image_ids;
        }

        public ArrayList<String> getImages() {
            return images;
        }

        public String getOwner_fuid() {
            return owner_fuid;
        }

        public String getOwner_iid_token() {
            return owner_iid_token;
        }

        public String getOwner_name() {
            return owner_name;
        }

        public String getOwner_pic() {
            return owner_pic;
        }

        public String getOwner_platform() {
            return owner_platform;
        }

        public String getPhone() {
            return phone;
        }

        public String getPrice() {
            return price;
        }

        public String getReject_reason() {
            return reject_reason;
        }

        public int getStatus() {
            return status;
        }

        public int getSub_category_id() {
            return sub_category_id;
        }

        public String getSub_category_name_en() {
            return sub_category_name_en;
        }

        public String getSub_category_name_si() {
            return sub_category_name_si;
        }

        public ArrayList<String> getThumbs() {
            return thumbs;
        }

        public String getTitle() {
            return title;
        }

        public int getViews() {
            return views;
        }

        public void setArea_en(String area_en) {
            this.area_en = area_en;
        }

        public void setArea_id(int area_id) {
            this.area_id = area_id;
        }

        public void setArea_si(String area_si) {
            this.area_si = area_si;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        public void setCategory_name_en(String category_name_en) {
            this.category_name_en = category_name_en;
        }

        public void setCategory_name_si(String category_name_si) {
            this.category_name_si = category_name_si;
        }

        public void setChat_token(String chat_token) {
            this.chat_token = chat_token;
        }

        public void setClicks(int clicks) {
            this.clicks = clicks;
        }

        public void setDate_time(String date_time) {
            this.date_time = date_time;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setHas_thumb(int has_thumb) {
            this.has_thumb = has_thumb;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImage_ids(ArrayList<String> image_ids) {
            this.image_ids = image_ids;
        }

        public void setImages(ArrayList<String> images) {
            this.images = images;
        }

        public void setOwner_fuid(String owner_fuid) {
            this.owner_fuid = owner_fuid;
        }

        public void setOwner_iid_token(String owner_iid_token) {
            this.owner_iid_token = owner_iid_token;
        }

        public void setOwner_name(String owner_name) {
            this.owner_name = owner_name;
        }

        public void setOwner_pic(String owner_pic) {
            this.owner_pic = owner_pic;
        }

        public void setOwner_platform(String owner_platform) {
            this.owner_platform = owner_platform;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setReject_reason(String reject_reason) {
            this.reject_reason = reject_reason;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSub_category_id(int sub_category_id) {
            this.sub_category_id = sub_category_id;
        }

        public void setSub_category_name_en(String sub_category_name_en) {
            this.sub_category_name_en = sub_category_name_en;
        }

        public void setSub_category_name_si(String sub_category_name_si) {
            this.sub_category_name_si = sub_category_name_si;
        }

        public void setThumbs(ArrayList<String> thumbs) {
            this.thumbs = thumbs;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setViews(int views) {
            this.views = views;
        }

        /**
         * Returns 0 unless setPriority has been called or a nonzero value was supplied when the
         * object was filled.
         */
        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }


    }
}
