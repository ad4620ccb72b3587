/*
 * Serializable description of one chat participant: id, name, platform and chat token, all
 * Strings.
 */
package lk.bhasha.helakuru.classified_module.model;

import java.io.Serializable;

public class ClassifiedChatUser implements Serializable {


    private String user_id;
    private String user_name;
    private String user_platform;
    private String user_chat_token;

    /**
     * The only constructor; every field stays null until its setter runs, so callers must set what
     * they later read.
     */
    public ClassifiedChatUser() {
    }

    public String getUser_chat_token() {
        return user_chat_token;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_platform() {
        return user_platform;
    }

    public void setUser_chat_token(String user_chat_token) {
        this.user_chat_token = user_chat_token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_platform(String user_platform) {
        this.user_platform = user_platform;
    }
}
