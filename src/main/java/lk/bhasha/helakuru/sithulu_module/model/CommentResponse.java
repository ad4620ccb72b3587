/*
 * Read-only response: no setter exists, so Status and Comments stay null after construction.
 */
package lk.bhasha.helakuru.sithulu_module.model;

public class CommentResponse {

    private Status Status;
    private String Comments;

    public CommentResponse() {
    }

    public Status getStatus() {
        return Status;
    }

    public String getComments() {
        return Comments;
    }
}
