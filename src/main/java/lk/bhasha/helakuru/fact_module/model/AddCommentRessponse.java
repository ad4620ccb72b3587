/*
 * Response holder that pairs an ApiStatus with the FactMainComment returned by addNewComment; both
 * stay null until set.
 */
package lk.bhasha.helakuru.fact_module.model;

public class AddCommentRessponse extends BaseModel{
    private ApiStatus status;
    private CommentResponse.FactMainComment data;

    public ApiStatus getStatus() {
        return status;
    }

    public void setStatus(ApiStatus status) {
        this.status = status;
    }

    public CommentResponse.FactMainComment getData() {
        return data;
    }

    public void setData(CommentResponse.FactMainComment data) {
        this.data = data;
    }
}
