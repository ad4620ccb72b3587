package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;

/**
 * The "Status" block of the news-style replies (CommentResponse, DigestResponse, NewsResponse, ...)
 * kept in this module; no Sithalu screen reads its fields.
 */
public class Status implements Serializable {
}
