/*
 * Gson model of the channel-list reply: the JSON field reply fills radioList, and each element
 * becomes a Radio with its id, two names, two stream links and an icon URL.
 */
package lk.bhasha.helakuru.radio_module.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import lk.bhasha.helakuru.model.BaseFeature;

public class RadioList {

    @SerializedName("reply")
    private ArrayList<Radio> radioList;

    public ArrayList<Radio> getRadioList() {
        return radioList;
    }

    public class Radio extends BaseFeature implements Serializable {
        private int channel_id;
        private String name_en;
        private String name_si;
        private String link_default;
        /**
         * RadioService streams audio from this field.
         */
        private String link;
        /**
         * RadioService loads this as the notification image, and name_si supplies the
         * notification's channel text.
         */
        private String icon;

        public int getChannel_id() {
            return channel_id;
        }

        public String getName_en() {
            return name_en;
        }

        public String getName_si() {
            return name_si;
        }

        public String getLink_default() {
            return link_default;
        }

        public String getLink() {
            return link;
        }

        public String getIcon() {
            return icon;
        }
    }
}
