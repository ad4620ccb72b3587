/*
 * Response holder with only an ApiStatus, returned by both comment delete calls.
 */
package lk.bhasha.helakuru.fact_module.model;

public class CommentDeleteResponse extends BaseModel{
    private ApiStatus status;

    public ApiStatus getStatus() {
        return status;
    }

    public void setStatus(ApiStatus status) {
        this.status = status;
    }
}
