/*
 * Stateless helpers that turn fact and comment models into flat lists of typed FactContent rows,
 * and keep reaction counters in step with user actions. createFactContentList lays out one fact
 * with its content blocks, extra rows for non-pro users and a comment section. processCommentData
 * flattens comments and replies with ad rows from addGoogleAdsForList, and getCommentRemovedList,
 * getReplyRemovedList and removeAds edit such lists in place. The reaction helpers use the counter
 * order like, love, haha, wow, sad, angry, and getTempComment and getTempReplyComment build local
 * placeholders with id -1 that getFilteredComments later treats as the user's own.
 */
package lk.bhasha.helakuru.fact_module.service;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.fact_module.activity.FactDetailsActivity;
import lk.bhasha.helakuru.fact_module.model.BaseModel;
import lk.bhasha.helakuru.fact_module.model.CommentResponse;
import lk.bhasha.helakuru.fact_module.model.FactAdModel;
import lk.bhasha.helakuru.fact_module.model.FactCommentReply;
import lk.bhasha.helakuru.fact_module.model.FactContent;
import lk.bhasha.helakuru.fact_module.model.FactContentResponse;
import lk.bhasha.helakuru.fact_module.model.FactReaction;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.ReactionItem;
import lk.bhasha.helakuru.util.LanguageUtil;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.TimeFormatter;

public class DataProcessService {

    /**
     * Inserts an ad model into the given list itself at index 5, 10, 15 and so on, counted after
     * earlier insertions, and returns that same list. The loop bound grows as ads go in, so a
     * 10-item list ends with ads at 5 and 10 (12 items). An ad only goes where an item follows it,
     * so lists of 5 or fewer get none.
     */
    public static List<BaseModel> addGoogleAdsForList(List<BaseModel> responseList) {
        FactAdModel factAdModel;
        for (int i = 0; i < responseList.size(); i++) {
            if (i != 0 && i % 5 == 0) {
                factAdModel = new FactAdModel();
                responseList.add(i, factAdModel);
            }

        }
        return responseList;
    }

    /**
     * Returns an empty list unless baseModel is a fact. Otherwise it emits rows of types 20, 0
     * (the cover) and 1 (the fact), then one row per content block, then a type 8 row and the
     * comment section.
     */
    public static List<FactContent> createFactContentList(Activity mActivity, BaseModel baseModel, List<FactContent> commentContentList, String fixedLanguage) {
        List<FactContent> contentList = new ArrayList<>();

        if (baseModel instanceof FactContentResponse.Fact) {
            boolean isEnglish;

            // A non-null fixedLanguage overrides the app setting; only "eng" selects the English
            // blocks, and any other value selects the getContentSi blocks.
            if (fixedLanguage == null) {
                isEnglish = Utils.getSelectedLanguage(mActivity).equals(LanguageUtil.Language.en.name());
            } else {
                isEnglish = fixedLanguage.equals("eng");
            }

            FactContentResponse.Fact fact = (FactContentResponse.Fact) baseModel;
            contentList.add(new FactContent(20, null));
            contentList.add(new FactContent(0, fact.getCover()));
            contentList.add(new FactContent(1, fact));

            // The type 14 row here and the type 16 row after the blocks are added only for users
            // who are not pro.
            if (!lk.bhasha.helakuru.fact_module.utils.Utils.isProUser(mActivity)) {
                contentList.add(new FactContent(14, null));
            }

            // A block whose type is none of the five handled strings adds no row; text rows keep
            // the whole block, the others only its data string.
            for (FactContentResponse.Content c : isEnglish ? fact.getContentEn() : fact.getContentSi()) {
                switch (c.getType()) {
                    case "text":
                        String values = c.getData();
                        contentList.add(new FactContent(3, c));
                        break;
                    case "image":
                        contentList.add(new FactContent(4, c.getData()));
                        break;
                    case "link":
                        String data = c.getData();
                        contentList.add(new FactContent(18, c.getData()));
                        break;
                    case "iframe":
                        contentList.add(new FactContent(13, c.getData()));
                        break;
                    case "line":
                        contentList.add(new FactContent(15, c.getData()));
                        break;
                }
            }

            if (!lk.bhasha.helakuru.fact_module.utils.Utils.isProUser(mActivity)) {
                contentList.add(new FactContent(16, null));
            }

            contentList.add(new FactContent(8, null));

            // A null comment list gives a type 9 row and an empty one a type 19 row; otherwise the
            // given comment rows are appended as they are.
            if (commentContentList == null) {
                contentList.add(new FactContent(9, null));
            } else {
                if (commentContentList.size() == 0) {
                    contentList.add(new FactContent(19, null));

                } else {
                    contentList.addAll(commentContentList);
                }
            }
        }

        return contentList;
    }

    /**
     * Sums the six counters with negatives counted as zero, e.g. like 4, sad -1 and the rest 0
     * gives 4; a null object counts 0.
     */
    public int getReactionCount(FactReaction like) {
        if (like == null) {
            return 0;
        }

        int total = 0;

        total += (Math.max(like.getLike(), 0));
        total += (Math.max(like.getAngry(), 0));
        total += (Math.max(like.getHaha(), 0));
        total += (Math.max(like.getLove(), 0));
        total += (Math.max(like.getWow(), 0));
        total += (Math.max(like.getSad(), 0));

        return total;
    }

    /**
     * Adds one to the counter at userReac (0 like through 5 angry) on the passed object itself, so
     * a second call with the same object adds again. Negative or larger values add nothing. Items
     * get ids 0 to 5 in that order.
     */
    public List<ReactionItem> convertReactionObjectToList(FactReaction reactions, int userReac) {
        List<ReactionItem> factAdModelsList = new ArrayList<>();

        if (userReac >= 0) {
            switch (userReac) {
                case 0:
                    reactions.setLike(reactions.getLike() + 1);
                    break;
                case 1:
                    reactions.setLove(reactions.getLove() + 1);
                    break;
                case 2:
                    reactions.setHaha(reactions.getHaha() + 1);
                    break;
                case 3:
                    reactions.setWow(reactions.getWow() + 1);
                    break;
                case 4:
                    reactions.setSad(reactions.getSad() + 1);
                    break;
                case 5:
                    reactions.setAngry(reactions.getAngry() + 1);
                    break;
            }
        }
        factAdModelsList.add(new ReactionItem(0, "like", reactions.getLike()));
        factAdModelsList.add(new ReactionItem(1, "love", reactions.getLove()));
        factAdModelsList.add(new ReactionItem(2, "haha", reactions.getHaha()));
        factAdModelsList.add(new ReactionItem(3, "wow", reactions.getWow()));
        factAdModelsList.add(new ReactionItem(4, "sad", reactions.getSad()));
        factAdModelsList.add(new ReactionItem(5, "angry", reactions.getAngry()));

        return factAdModelsList;
    }

    /**
     * Builds items with ids 1 to 6 and orders them by count, highest first, the same way as the
     * one-argument overload.
     */
    public List<ReactionItem> getMostUsedReactions(FactReaction reactions, int userReac) {
        ArrayList<ReactionItem> list = createReactionListUsingObject(reactions);

        Collections.sort(list, new Comparator<ReactionItem>() {
            public int compare(ReactionItem o1, ReactionItem o2) {
                int compare = o2.getCount() - o1.getCount();
                if (compare == 0) return -1;
                return compare;
            }
        });

        return list;

    }

    /**
     * Orders the six counters from most to least used, e.g. like 2 and wow 7 puts wow before like.
     */
    public ArrayList<ReactionItem> getMostUsedReactions(FactReaction reactions) {
        ArrayList<ReactionItem> list = createReactionListUsingObject(reactions);
        Collections.sort(list, new Comparator<ReactionItem>() {
            public int compare(ReactionItem o1, ReactionItem o2) {
                int compare = o2.getCount() - o1.getCount();
                if (compare == 0) return -1;
                return compare;
            }
        });

        return list;
    }

    /**
     * Works on a copy, so the passed object keeps its counts. The chosen counter moves by point
     * but not below zero, e.g. like 2 with point -5 becomes 0. An item outside 0 to 5 returns an
     * unchanged copy.
     */
    public FactReaction updateReactionObject(FactReaction reactions, int item, int point) {
        FactReaction newReaction = new FactReaction(reactions.getLike(), reactions.getLove(), reactions.getHaha(), reactions.getWow(), reactions.getSad(), reactions.getAngry());
        switch (item) {
            case 0:
                newReaction.setLike(Math.max(newReaction.getLike() + point, 0));
                break;
            case 1:
                newReaction.setLove(Math.max(newReaction.getLove() + point, 0));
                break;
            case 2:
                newReaction.setHaha(Math.max(newReaction.getHaha() + point, 0));
                break;
            case 3:
                newReaction.setWow(Math.max(newReaction.getWow() + point, 0));
                break;
            case 4:
                newReaction.setSad(Math.max(newReaction.getSad() + point, 0));
                break;
            case 5:
                newReaction.setAngry(Math.max(newReaction.getAngry() + point, 0));
                break;
        }
        return newReaction;
    }

    /**
     * Unlike the FactReaction overload, this sums counts as stored, negatives included.
     */
    public int getReactionCount(List<ReactionItem> reactions) {
        int total = 0;

        for (ReactionItem item : reactions) {
            total += item.getCount();
        }
        return total;
    }

    /**
     * Changes the passed object in place, clamping at zero. The trailing else binds to the last
     * type test, so: a type below 0 returns the argument as is, even null; types 0 to 5 return the
     * updated object; a type above 5 returns null; a null object with type 0 or more also gives
     * null.
     */
    public FactReaction updateReactionCountOnObject(int type, FactReaction reactions, int point) {

        if (type < 0) {
            return reactions;
        }
        if (reactions != null)
            if (type == 0) {
                reactions.setLike(Math.max(reactions.getLike() + point, 0));
            } else if (type == 1) {
                reactions.setLove(Math.max(reactions.getLove() + point, 0));
            } else if (type == 2) {
                reactions.setHaha(Math.max(reactions.getHaha() + point, 0));
            } else if (type == 3) {
                reactions.setWow(Math.max(reactions.getWow() + point, 0));
            } else if (type == 4) {
                reactions.setSad(Math.max(reactions.getSad() + point, 0));
            } else if (type == 5) {
                reactions.setAngry(Math.max(reactions.getAngry() + point, 0));
            }
        else return null;

        return reactions;
    }

    /**
     * Types 0 (total reactions, most first) and 1 (reply count, most first) sort the given list in
     * place, and type 2 leaves it as is. Type 3 returns a new list, and any other type gives an
     * empty list.
     */
    public List<CommentResponse.FactMainComment> getFilteredComments(Application application, List<CommentResponse.FactMainComment> response, int type) {
        switch (type) {
            case 0:
                Collections.sort(response, (CommentResponse.FactMainComment t1, CommentResponse.FactMainComment t2) -> {
                    int total1 = getReactionCount(t1.getReactions());
                    int total2 = getReactionCount(t2.getReactions());

                    return total2 - total1;
                });
                break;
            case 1:
                Collections.sort(response, (CommentResponse.FactMainComment t1, CommentResponse.FactMainComment t2) -> {

                    return t2.getReplies().size() - t1.getReplies().size();
                });
                break;
            case 2:
                break;

            case 3:
                HelakuruUser user = Utils.getHelakuruUser(application);
                List<CommentResponse.FactMainComment> newList = new ArrayList<>();
                String profileId = "";

                if (user != null && user.getProfileId() != null) {
                    profileId = user.getProfileId();
                }

                for (CommentResponse.FactMainComment item : response) {

                    // A comment is kept if it or any of its replies is the user's: either listed
                    // in FactDetailsActivity.myComments by id, or still a placeholder (id -1)
                    // whose user id matches the profile id.
                    if (FactDetailsActivity.myComments.containsKey(item.getId())) {
                        newList.add(item);

                    } else if (item.getId() == -1 && String.valueOf(item.getUserId()).equals(profileId)) {
                        newList.add(item);
                    } else {
                        for (FactCommentReply item2 : item.getReplies()) {
                            if (FactDetailsActivity.myComments.containsKey(item2.getId())) {
                                newList.add(item);
                                break;
                            }
                            if (item2.getId() == -1 && String.valueOf(item2.getUserId()).equals(profileId)) {
                                newList.add(item);
                                break;
                            }
                        }
                    }
                }

                return newList;


            default:
                return new ArrayList<>();
        }
        return response;
    }

    public ArrayList<ReactionItem> createReactionListUsingObject(FactReaction reactions) {
        ArrayList<ReactionItem> list = new ArrayList<>();
        list.add(new ReactionItem(1, "like", reactions.getLike()));
        list.add(new ReactionItem(2, "love", reactions.getLove()));
        list.add(new ReactionItem(3, "haha", reactions.getHaha()));
        list.add(new ReactionItem(4, "wow", reactions.getWow()));
        list.add(new ReactionItem(5, "sad", reactions.getSad()));
        list.add(new ReactionItem(6, "angry", reactions.getAngry()));

        return list;
    }

    private static ReactionItem getReactions(int reaction) {
        switch (reaction) {
            case 0:
                return new ReactionItem(0, "like", -1);
            case 1:
                return new ReactionItem(2, "love", -1);
            case 2:
                return new ReactionItem(3, "haha", -1);
            case 3:
                return new ReactionItem(4, "wow", -1);
            case 4:
                return new ReactionItem(5, "sad", -1);
            case 5:
                return new ReactionItem(6, "angry", -1);
        }
        return null;
    }

    /**
     * Builds a placeholder comment with id and commentId -1, empty reactions and the current time.
     * Returns null without a signed-in user; Integer.parseInt throws NumberFormatException if the
     * profile id is not a decimal int.
     */
    public CommentResponse.FactMainComment getTempComment(Application application, String comment, long factId) {
        HelakuruUser user = Utils.getHelakuruUser(application);

        if (user == null) {
            return null;
        }

        CommentResponse.FactMainComment addComment = new CommentResponse.FactMainComment();

        addComment.setReplies(new ArrayList<>());
        addComment.setComment(comment);
        addComment.setId(-1);
        addComment.setCommentId(-1);
        addComment.setReactions(new FactReaction());
        addComment.setCreatedOn(TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTime(), Locale.getDefault()));
        addComment.setNewsId((int) factId);
        addComment.setReportCount(0);
        addComment.setUserId(Integer.parseInt(user.getProfileId()));
        addComment.setUserName(user.getName());
        addComment.setUserReaction(-1);
        addComment.setUserProfilePicture(user.getProfilePic());
        // ppg is true whenever the stored activation status is anything other than "ACTIVE".
        addComment.setPpg(!Utils.getActivationStatusFromPreference(application).equals("ACTIVE"));

        return addComment;
    }

    /**
     * Reply counterpart of getTempComment; commentID ties the reply to its parent and, like
     * factId, is narrowed to int.
     */
    public FactCommentReply getTempReplyComment(Application application, String comment, long factId, long commentID) {
        HelakuruUser user = Utils.getHelakuruUser(application);

        if (user == null) {
            return null;
        }

        FactCommentReply addComment = new FactCommentReply();

        addComment.setReply(comment);
        addComment.setId(-1);
        addComment.setCommentId((int) commentID);
        addComment.setReactions(new FactReaction());
        addComment.setCreatedOn(TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTime(), Locale.getDefault()));
        addComment.setNewsId((int) factId);
        addComment.setReportCount(0);
        addComment.setUserId(Integer.parseInt(user.getProfileId()));
        addComment.setUserName(user.getName());
        addComment.setUserReaction(-1);
        addComment.setUserProfilePicture(user.getProfilePic());
        addComment.setReactionList(new ArrayList<>());
        addComment.setPpg(!Utils.getActivationStatusFromPreference(application).equals("ACTIVE"));

        return addComment;
    }

    /**
     * Puts a placeholder reply at the head of the first comment whose id equals commentId,
     * changing that comment inside the given list. No match leaves the list unchanged, and no
     * signed-in user returns null.
     */
    public List<CommentResponse.FactMainComment> getReplyAddedCommentList(Application application, List<CommentResponse.FactMainComment> commentList, String reply, int commentId, int newsId) {

        FactCommentReply item = getTempReplyComment(application, reply, newsId, commentId);

        if (item == null) {
            return null;
        }

        for (CommentResponse.FactMainComment i : commentList) {
            if (i.getId() == commentId) {
                List<FactCommentReply> x = i.getReplies();
                x.add(0, item);
                i.setReplies(x);
                break;
            }
        }
        return commentList;
    }

    /**
     * Copies mainList first so the ad insertion does not change the caller's list. Comments become
     * type 10 rows followed by their replies as type 11 rows, and the -101 placeholder becomes a
     * type 17 row unless removeSeMore drops it. Ad slots become type 12 rows only for non-pro
     * users.
     */
    public List<FactContent> processCommentData(Application application, List<? extends BaseModel> mainList, boolean removeSeMore) {
        List<BaseModel> listWithAds = new ArrayList<>();
        listWithAds.addAll(mainList);
        listWithAds = addGoogleAdsForList(listWithAds);

//      check is pro user
        boolean isProUser = lk.bhasha.helakuru.fact_module.utils.Utils.isProUser(application);

        List<FactContent> contentList = new ArrayList<>();

        FactContent content;
        for (BaseModel item : listWithAds) {
            if (item instanceof FactAdModel) {
                if (isProUser) {
                    continue;
                } else {
                    content = new FactContent(12, item);
                    contentList.add(content);
                }
            } else if (item instanceof CommentResponse.FactMainComment) {
                CommentResponse.FactMainComment itm = (CommentResponse.FactMainComment) item;
                // reported comments are hidden unless they are the user's own
                if (itm.isReported() && !FactDetailsActivity.myComments.containsKey(itm.getId())) {
                    continue;
                }

                content = new FactContent(10, itm);
                contentList.add(content);
                for (FactCommentReply reply : itm.getReplies()) {
                    // id -101 marks the "see more" placeholder reply
                    if (!removeSeMore || reply.getId() != -101) {
                        if (reply.getId() == -101) {
                            content = new FactContent(17, reply);
                        } else {
                            content = new FactContent(11, reply);
                        }
                        contentList.add(content);
                    }
                }
            }
        }

        return contentList;
    }

    /**
     * Finds the first comment row whose id, as a string, equals comntId, removes it, then removes
     * each directly following type 11 or 17 row, stopping at the next other row so only that
     * comment's replies go. Edits and returns the given list; with no match it returns the list
     * untouched.
     */
    public List<FactContent> getCommentRemovedList(String comntId, List<FactContent> value) {
        int index = -1;
        for (int i = 0; i < value.size(); i++) {
            FactContent data = value.get(i);
            if (data.getData() instanceof CommentResponse.FactMainComment) {
                CommentResponse.FactMainComment comment = (CommentResponse.FactMainComment) data.getData();
                if (String.valueOf(comment.getId()).equals(comntId)) {
                    comment.getReplies().size();
                    index = i;
                    break;
                }
            }
        }

        if (index == -1) {
            return value;
        }
        value.remove(index);
        // index now points at the row after the removed comment, so each removal pulls the next
        // row into the same position.
        while (index < value.size()) {
            FactContent content = value.get(index);
            if (content.getType() == 11 || content.getType() == 17) {
                value.remove(content);
            } else {
                break;
            }
        }

        return value;
    }

    /**
     * Removes the first reply row with a matching id. The break right after remove ends the
     * for-each before its iterator is used again, which would otherwise throw
     * ConcurrentModificationException.
     */
    public List<FactContent> getReplyRemovedList(String rId, List<FactContent> value) {
        for (FactContent data : value) {
            if (data.getData() instanceof FactCommentReply) {
                FactCommentReply comment = (FactCommentReply) data.getData();
                if (String.valueOf(comment.getId()).equals(rId)) {
                    value.remove(data);
                    break;
                }
            }
        }

        return value;
    }

    /**
     * Drops every row whose data is an ad model, using the iterator's remove so the list can
     * change while it is walked; the given list is edited.
     */
    public static List<FactContent> removeAds(List<FactContent> value) {
        Iterator<FactContent> iterator = value.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getData() instanceof FactAdModel) {
                iterator.remove();
            }
        }
        return value;
    }

}
