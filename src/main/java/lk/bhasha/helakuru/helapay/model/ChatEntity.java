/*
 * Serializable holder for one chat entry: id, text, image, phone number and status.
 */
package lk.bhasha.helakuru.helapay.model;

import java.io.Serializable;

public class ChatEntity implements Serializable {
    private long chatId;
    private String textMessage;
    private String imageMessage;
    private String phoneNumber;
    private int status;
}
