/*
 * Immutable holder built in a single constructor call; all four fields are final and read through
 * getters.
 */
package lk.bhasha.helakuru.model;

/**
 * The commenter shown in the Pro member sheet: picture, name, whether the comment is the user's
 * own, and whether the commenter is Pro.
 */
public class ProMemberBottomSheetDetails {

    private final String userProfilePicture;
    private final String userName;
    private final boolean comment;
    private final boolean pro;

    /**
     * Argument order is picture, name, comment flag, then pro flag; the two booleans are easy to
     * swap at a call site.
     */
    public ProMemberBottomSheetDetails(String userProfilePicture, String userName, boolean comment, boolean pro) {
        this.userProfilePicture = userProfilePicture;
        this.userName = userName;
        this.comment = comment;
        this.pro = pro;
    }

    public String getUserProfilePicture() {
        return userProfilePicture;
    }

    public String getUserName() {
        return userName;
    }

    public boolean getComment() {
        return comment;
    }

    public boolean getPro() {
        return pro;
    }
}
