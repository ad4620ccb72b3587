package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;

/**
 * A comment handed to SithaluDetailNewsFragment.DetailReplyListener; nothing reads its fields.
 */
public class NewsCommentReply implements Serializable {
}
