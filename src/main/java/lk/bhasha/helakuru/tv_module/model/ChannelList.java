/*
 * Gson model of the channel response: the JSON field reply fills the list of Channel objects, and
 * each Channel is read-only through getters.
 */
package lk.bhasha.helakuru.tv_module.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import lk.bhasha.helakuru.model.BaseFeature;

public class ChannelList {

    @SerializedName("reply")
    private ArrayList<Channel> channels;

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    /**
     * Implements Serializable; its fields are filled by Gson and are only exposed through getters.
     */
    public class Channel extends BaseFeature implements Serializable {

        private int channel_id;
        private String name_en;
        private String name_si;
        private String icon;
        /**
         * default is a Java keyword, so the JSON key is mapped to the field link.
         */
        @SerializedName(value = "default")
        private String link;

        public int getChannel_id() {
            return channel_id;
        }

        public String getName_en() {
            return name_en;
        }

        public String getName_si() {
            return name_si;
        }

        public String getIcon() {
            return icon;
        }

        public String getLink() {
            return link;
        }
    }
}
