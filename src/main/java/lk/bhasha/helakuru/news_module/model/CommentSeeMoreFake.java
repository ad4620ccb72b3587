/*
 * Empty subclass of NewsCommentReply, told apart only by its runtime type.
 */
package lk.bhasha.helakuru.news_module.model;

public class CommentSeeMoreFake extends NewsCommentReply {}
