/*
 * Wraps each call of the fact-check Retrofit client in an asynchronous callback and reduces every
 * outcome to either NetworkListener.onResponse or onResponseFailed with a string code. One shared
 * instance is created lazily under a lock and keeps the Context it was first given, which is used
 * to obtain the client for each request and to write preferences. Most callbacks follow one
 * pattern: HTTP 401 is checked first on write operations, a missing body gives "600", a status
 * code of "200" (or "201" when a comment or reply is created) gives success, any other status code
 * is passed on together with the body, and a transport failure gives "600" with no body. Some
 * calls instead use ContentCallBack, which decides success, unauthorized and error itself.
 * Authentication and user saving persist their results before notifying the listener, and the
 * my-comments request first fetches a user token from the application's login support.
 */
package lk.bhasha.helakuru.fact_module.service;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.List;

import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.fact_module.listener.NetworkListener;
import lk.bhasha.helakuru.fact_module.model.AddCommentRessponse;
import lk.bhasha.helakuru.fact_module.model.AddReactionResponse;
import lk.bhasha.helakuru.fact_module.model.AddReplyResponse;
import lk.bhasha.helakuru.fact_module.model.ApiStatus;
import lk.bhasha.helakuru.fact_module.model.AuthenticateUserResponse;
import lk.bhasha.helakuru.fact_module.model.CategoryResponse;
import lk.bhasha.helakuru.fact_module.model.CommentDeleteResponse;
import lk.bhasha.helakuru.fact_module.model.CommentReportResponse;
import lk.bhasha.helakuru.fact_module.model.CommentResponse;
import lk.bhasha.helakuru.fact_module.model.FactContentResponse;
import lk.bhasha.helakuru.fact_module.model.UserSaveModel;
import lk.bhasha.helakuru.fact_module.network.ContentCallBack;
import lk.bhasha.helakuru.fact_module.network.FactClient;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.OnUserTokenListener;
import lk.bhasha.helakuru.util.Utils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetworkService {
    /**
     * Static monitor that guards the creation of instance, so two threads racing on the first
     * getInstance call cannot build two services.
     */
    private static final Object lock = new Object();
    /**
     * Created on first use and never replaced afterwards.
     */
    private static NetworkService instance;
    /**
     * Context captured on the first getInstance call; getFactClient and the preference writes use
     * it for the life of the process.
     */
    private final Context context;

    private NetworkService(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared service, creating it under the lock if needed; only the context passed on
     * the very first call is stored, and every later context argument is ignored. Requests are
     * enqueued, so every method here returns before its listener is called.
     */
    public static NetworkService getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new NetworkService(context);
            }
        }
        return instance;
    }

    /**
     * Loads the category list from a fixed absolute URL handed to the client, and reports success
     * only when the body's status code is exactly "200".
     */
    public void getFactCategory(final NetworkListener<CategoryResponse> listener) {
        FactClient client = getFactClient();
        client.getFactCategory("https://api.example/factcheck/api/1.0/news/category").enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                // "600" is the local code for any failure that has no server status: no body, no
                // status object, or a transport error.
                String responseCode = "600";
                // Retrofit leaves body() null for non-2xx HTTP responses, so error statuses and
                // unparsable replies both end here with "600" and no body.
                if (response.body() == null || response.body().getStatus() == null) {
                    listener.onResponseFailed(responseCode, null);
                    return;
                }
                ApiStatus status = response.body().getStatus();
                // Putting the literal first means a null status code fails the comparison instead
                // of throwing; for example, a status of "404" is reported as
                // onResponseFailed("404", body).
                if ("200".equals(status.getCode())) {
                    listener.onResponse(response.body());
                } else {
                    responseCode = status != null ? status.getCode() : responseCode;
                    listener.onResponseFailed(responseCode, response.body());
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                // Network or conversion errors reach the listener as "600" with no body; the
                // throwable's message is only printed to standard output.
                listener.onResponseFailed("600", null);
                System.out.printf("helakuru_ category error " + t.getMessage());
            }
        });
    }

    /**
     * Fetches the posts of one category; the int is sent as its decimal string, so 3 becomes "3",
     * and the result is judged by the same "200" rule as the category list.
     */
    public void getNewsListByCategory(int category, final NetworkListener<FactContentResponse> listener) {
        FactClient client = getFactClient();
        client.getNewsListByCategory(String.valueOf(category)).enqueue(new Callback<FactContentResponse>() {
            @Override
            public void onResponse(Call<FactContentResponse> call, Response<FactContentResponse> response) {
                String responseCode = "600";
                if (response.body() == null || response.body().getStatus() == null) {
                    listener.onResponseFailed(responseCode, null);
                    return;
                }
                ApiStatus status = response.body().getStatus();
                if ("200".equals(status.getCode())) {
                    listener.onResponse(response.body());
                } else {
                    responseCode = status != null ? status.getCode() : responseCode;
                    listener.onResponseFailed(responseCode, response.body());
                }
            }

            @Override
            public void onFailure(Call<FactContentResponse> call, Throwable t) {
                String responseCode = "600";
                listener.onResponseFailed(responseCode, null);
            }
        });
    }

    /**
     * Loads the comments of one post; note that the client takes the post id first and the
     * language second, the reverse of this method's parameter order.
     */
    public void getCommentByFactID(String lang, String news_id, NetworkListener<CommentResponse> listener) {
        FactClient client = getFactClient();
        client.getCommentByNews(news_id, lang).enqueue(new Callback<CommentResponse>() {
            @Override
            public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                String responseCode = "600";
                // Only the body is checked here; a body without a status object falls into the
                // else branch below and is reported as "600" together with that body.
                if (response.body() == null) {
                    listener.onResponseFailed(responseCode, null);
                    return;
                }
                ApiStatus status = response.body().getStatus();
                // Success needs a status object whose code is "200"; any other code is forwarded
                // to the listener unchanged along with the body.
                if (status != null && status.getCode().equals("200")) {
                    listener.onResponse(response.body());
                } else {
                    responseCode = status != null ? status.getCode() : responseCode;
                    listener.onResponseFailed(responseCode, response.body());
                }
            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                listener.onResponseFailed("600", null);
            }
        });
    }

    /**
     * Same handling as getCommentByFactID, but against the client's recent-comments endpoint,
     * again with the post id passed before the language.
     */
    public void getRecentCommentById(String lang, String news_id, NetworkListener<CommentResponse> listener) {
        FactClient client = getFactClient();
        client.getRecentCommentByFact(news_id, lang).enqueue(new Callback<CommentResponse>() {
            @Override
            public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                String responseCode = "600";
                if (response.body() == null) {
                    listener.onResponseFailed(responseCode, null);
                    return;
                }
                ApiStatus status = response.body().getStatus();
                if (status != null && status.getCode().equals("200")) {
                    listener.onResponse(response.body());
                } else {
                    responseCode = status != null ? status.getCode() : responseCode;
                    listener.onResponseFailed(responseCode, response.body());
                }
            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                String error = t.getLocalizedMessage();
                // The throwable is not passed on; callers only ever see "600" with a null body for
                // transport failures.
                listener.onResponseFailed("600", null);
            }
        });
    }

    /**
     * Exchanges the given JWT for a fact-module bearer token at a fixed URL; on a "200" status the
     * token is saved before the listener runs.
     */
    public void authenticateUser(String jwt, final NetworkListener<AuthenticateUserResponse> listener) {
        FactClient client = getFactClient();
        client.authenticateFactUser("https://api.example/factcheck/api/1.0/authenticate-user", jwt).enqueue(new Callback<AuthenticateUserResponse>() {
            @Override
            public void onResponse(Call<AuthenticateUserResponse> call, Response<AuthenticateUserResponse> response) {
                String responseCode = "600";
                if (response.body() == null) {
                    listener.onResponseFailed(responseCode, null);
                    return;
                }
                ApiStatus status = response.body().getStatus();
                if (status != null && status.getCode().equals("200")) {
                    // Stores the returned token as "bearer_token_fact" in the preference file
                    // named by this constant key; apply() writes to disk in the background, but
                    // the value is already readable in memory when the listener is called next.
                    // This assumes getData() is present whenever the status is "200".
                    Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").edit().putString("bearer_token_fact", response.body().getData().getToken()).apply();
                    listener.onResponse(response.body());
                } else {
                    responseCode = status != null ? status.getCode() : responseCode;
                    listener.onResponseFailed(responseCode, response.body());
                }
            }

            @Override
            public void onFailure(Call<AuthenticateUserResponse> call, Throwable t) {
                listener.onResponseFailed("600", null);
            }
        });
    }

    /**
     * Registers or fetches the fact user with the stored bearer token; on a "200" status the
     * returned user data is persisted before the listener is notified.
     */
    public void saveFactUser(String bearer_token_fact, final NetworkListener<UserSaveModel> listener) {

        FactClient client = getFactClient();
        client.saveFactUser("https://api.example/factcheck/api/1.0/user", bearer_token_fact).enqueue(new Callback<UserSaveModel>() {
            @Override
            public void onResponse(Call<UserSaveModel> call, Response<UserSaveModel> response) {
                String responseCode = "600";
                if (response.body() == null) {
                    listener.onResponseFailed(responseCode, null);
                    return;
                }
                ApiStatus status = response.body().getStatus();
                if (status != null && status.getCode().equals("200")) {
                    // Fully qualified because the imported Utils is the app-wide helper class,
                    // while this call uses the module's own Utils with the same simple name.
                    lk.bhasha.helakuru.fact_module.utils.Utils.saveFactUser(context, response.body().getData());
                    listener.onResponse(response.body());
                } else {
                    responseCode = status != null ? status.getCode() : responseCode;
                    listener.onResponseFailed(responseCode, response.body());
                }
            }

            @Override
            public void onFailure(Call<UserSaveModel> call, Throwable t) {
                listener.onResponseFailed("600", null);
            }
        });

    }

    /**
     * Posts a new comment made of the given form fields to a post; creation is confirmed by status
     * "201", not "200".
     */
    public void addNewComment(String facebookPostId, HashMap<String, String> form_data, final NetworkListener<AddCommentRessponse> listener) {
        FactClient client = getFactClient();
        client.addNewComment(facebookPostId, form_data).enqueue(new Callback<AddCommentRessponse>() {
            @Override
            public void onResponse(Call<AddCommentRessponse> call, Response<AddCommentRessponse> response) {
                // The HTTP 401 is tested before the body because an error response has no body and
                // would otherwise be reported as "600"; this way callers can tell an expired or
                // missing login apart from other failures.
                if (response.code() == 401) {
                    listener.onResponseFailed("401", null);
                    return;
                }
                String responseCode = "600";
                if (response.body() == null) {
                    listener.onResponseFailed(responseCode, null);
                    return;
                }
                ApiStatus status = response.body().getStatus();
                // Only "201" counts here, so a body whose status is "200" is reported as
                // onResponseFailed("200", body).
                if (status != null && status.getCode().equals("201")) {
                    listener.onResponse(response.body());
                } else {
                    responseCode = status != null ? status.getCode() : responseCode;
                    listener.onResponseFailed(responseCode, response.body());
                }
            }

            @Override
            public void onFailure(Call<AddCommentRessponse> call, Throwable t) {
                listener.onResponseFailed("600", null);
            }
        });
    }

    /**
     * Posts a reply to commentId under postId using the given parameters; like addNewComment it
     * checks 401 first and expects status "201".
     */
    public void addReplyComment(String postId, String commentId, HashMap<String, String> reply_params, final NetworkListener<AddReplyResponse> listener) {
        FactClient client = getFactClient();
        client.addReplyComment(postId, commentId, reply_params).enqueue(new Callback<AddReplyResponse>() {
            @Override
            public void onResponse(Call<AddReplyResponse> call, Response<AddReplyResponse> response) {
                if (response.code() == 401) {
                    listener.onResponseFailed("401", null);
                    return;
                }
                String responseCode = "600";
                if (response.body() == null) {
                    listener.onResponseFailed(responseCode, null);
                    return;
                }
                ApiStatus status = response.body().getStatus();
                if (status != null && status.getCode().equals("201")) {
                    listener.onResponse(response.body());
                } else {
                    responseCode = status != null ? status.getCode() : responseCode;
                    listener.onResponseFailed(responseCode, response.body());
                }
            }

            @Override
            public void onFailure(Call<AddReplyResponse> call, Throwable t) {
                listener.onResponseFailed("600", null);
            }
        });
    }

    /**
     * Deletes a top-level comment of the given post, sending the parameter map with the request;
     * 401 is checked first and success is status "200".
     */
    public void deleteMainComment(String event_id, String comment_id, HashMap<String, String> deleteCommentparam, final NetworkListener<CommentDeleteResponse> listener) {
        FactClient client = getFactClient();
        client.deleteMainComment(event_id, comment_id, deleteCommentparam).enqueue(new Callback<CommentDeleteResponse>() {
            @Override
            public void onResponse(Call<CommentDeleteResponse> call, Response<CommentDeleteResponse> response) {
                if (response.code() == 401) {
                    listener.onResponseFailed("401", null);
                    return;
                }
                String responseCode = "600";
                if (response.body() == null) {
                    listener.onResponseFailed(responseCode, null);
                    return;
                }
                ApiStatus status = response.body().getStatus();
                if (status != null && status.getCode().equals("200")) {
                    listener.onResponse(response.body());
                } else {
                    responseCode = status != null ? status.getCode() : responseCode;
                    listener.onResponseFailed(responseCode, response.body());
                }
            }

            @Override
            public void onFailure(Call<CommentDeleteResponse> call, Throwable t) {
                listener.onResponseFailed("600", null);
            }
        });
    }

    /**
     * Deletes one reply, identified by post, comment and reply id, with the same 401, "600" and
     * "200" rules as deleteMainComment.
     */
    public void deleteReplyComment(String event_id, String commentId, String replyId, HashMap<String, String> deleteCommentparam, final NetworkListener<CommentDeleteResponse> listener) {
        FactClient client = getFactClient();
        client.deleteReplyComment(event_id, commentId, replyId, deleteCommentparam).enqueue(new Callback<CommentDeleteResponse>() {
            @Override
            public void onResponse(Call<CommentDeleteResponse> call, Response<CommentDeleteResponse> response) {
                if (response.code() == 401) {
                    listener.onResponseFailed("401", null);
                    return;
                }
                String responseCode = "600";
                if (response.body() == null) {
                    listener.onResponseFailed(responseCode, null);
                    return;
                }
                ApiStatus status = response.body().getStatus();
                if (status != null && status.getCode().equals("200")) {
                    listener.onResponse(response.body());
                } else {
                    responseCode = status != null ? status.getCode() : responseCode;
                    listener.onResponseFailed(responseCode, response.body());
                }
            }

            @Override
            public void onFailure(Call<CommentDeleteResponse> call, Throwable t) {
                listener.onResponseFailed("600", null);
            }
        });
    }

    /**
     * Reports a top-level comment through ContentCallBack, which decides success, unauthorized and
     * error itself, so none of the status checks used elsewhere in this class apply here.
     */
    public void reportMainComment(String event_id, String commentId, HashMap<String, String> reportparams, final NetworkListener<CommentReportResponse> listener) {
        FactClient client = getFactClient();
        client.reportMainComment(event_id, commentId, reportparams).enqueue(new ContentCallBack<CommentReportResponse>() {
            @Override
            public void onSuccessResponse(CommentReportResponse response) {
                listener.onResponse(response);
            }

            // The method name must match ContentCallBack exactly for this override to compile.
            @Override
            public void unAouthorized() {
                listener.onResponseFailed("401", null);
            }

            @Override
            public void onError(String error, String message) {
                // Only the error code reaches the listener; the message is dropped and the body is
                // always null.
                listener.onResponseFailed(error, null);
            }
        });
    }

    /**
     * Reports a reply; unlike reportMainComment it uses a plain Callback, so the outcome is
     * decided here: 401 first, then "600" for no body, then success on status "200".
     */
    public void reportReplyComment(String event_id, String commentId, String replyId, HashMap<String, String> reportparams, final NetworkListener<CommentReportResponse> listener) {
        FactClient client = getFactClient();
        client.reportReplyComment(event_id, commentId, replyId, reportparams).enqueue(new Callback<CommentReportResponse>() {
            @Override
            public void onResponse(Call<CommentReportResponse> call, Response<CommentReportResponse> response) {
                if (response.code() == 401) {
                    listener.onResponseFailed("401", null);
                    return;
                }
                String responseCode = "600";
                if (response.body() == null) {
                    listener.onResponseFailed(responseCode, null);
                    return;
                }
                ApiStatus status = response.body().getStatus();
                if (status != null && status.getCode().equals("200")) {
                    listener.onResponse(response.body());
                } else {
                    responseCode = status != null ? status.getCode() : responseCode;
                    listener.onResponseFailed(responseCode, response.body());
                }
            }

            @Override
            public void onFailure(Call<CommentReportResponse> call, Throwable t) {
                listener.onResponseFailed("600", null);
            }
        });
    }

    /**
     * Adds a reaction to a post with the given parameters; 401 is checked first and success is
     * status "200".
     */
    public void addPostReaction(String post_id, HashMap<String, String> reactionparams, final NetworkListener<AddReactionResponse> listener) {
        FactClient client = getFactClient();
        client.addPostReaction(post_id, reactionparams).enqueue(new Callback<AddReactionResponse>() {
            @Override
            public void onResponse(Call<AddReactionResponse> call, Response<AddReactionResponse> response) {
                if (response.code() == 401) {
                    listener.onResponseFailed("401", null);
                    return;
                }
                String responseCode = "600";
                if (response.body() == null) {
                    listener.onResponseFailed(responseCode, null);
                    return;
                }
                ApiStatus status = response.body().getStatus();
                if (status != null && status.getCode().equals("200")) {
                    listener.onResponse(response.body());
                } else {
                    responseCode = status != null ? status.getCode() : responseCode;
                    listener.onResponseFailed(responseCode, response.body());
                }
            }

            @Override
            public void onFailure(Call<AddReactionResponse> call, Throwable t) {
                listener.onResponseFailed("600", null);
            }
        });
    }

    /**
     * Adds a reaction to a comment, with the same 401, "600" and "200" handling as
     * addPostReaction.
     */
    public void addCommentReaction(String comment_id, HashMap<String, String> reactionparams, final NetworkListener<AddReactionResponse> listener) {
        FactClient client = getFactClient();
        client.addCommentReaction(comment_id, reactionparams).enqueue(new Callback<AddReactionResponse>() {
            @Override
            public void onResponse(Call<AddReactionResponse> call, Response<AddReactionResponse> response) {
                if (response.code() == 401) {
                    listener.onResponseFailed("401", null);
                    return;
                }
                String responseCode = "600";
                if (response.body() == null) {
                    listener.onResponseFailed(responseCode, null);
                    return;
                }
                ApiStatus status = response.body().getStatus();
                if (status != null && status.getCode().equals("200")) {
                    listener.onResponse(response.body());
                } else {
                    responseCode = status != null ? status.getCode() : responseCode;
                    listener.onResponseFailed(responseCode, response.body());
                }
            }

            @Override
            public void onFailure(Call<AddReactionResponse> call, Throwable t) {
                listener.onResponseFailed("600", null);
            }
        });
    }

    /**
     * Adds a reaction to a reply, with the same handling as the post and comment reactions.
     */
    public void addReplyReaction(String reply_id, HashMap<String, String> reactionparams, final NetworkListener<AddReactionResponse> listener) {
        FactClient client = getFactClient();
        client.addReplyReaction(reply_id, reactionparams).enqueue(new Callback<AddReactionResponse>() {
            @Override
            public void onResponse(Call<AddReactionResponse> call, Response<AddReactionResponse> response) {
                if (response.code() == 401) {
                    listener.onResponseFailed("401", null);
                    return;
                }
                String responseCode = "600";
                if (response.body() == null) {
                    listener.onResponseFailed(responseCode, null);
                    return;
                }
                ApiStatus status = response.body().getStatus();
                if (status != null && status.getCode().equals("200")) {
                    listener.onResponse(response.body());
                } else {
                    responseCode = status != null ? status.getCode() : responseCode;
                    listener.onResponseFailed(responseCode, response.body());
                }
            }

            @Override
            public void onFailure(Call<AddReactionResponse> call, Throwable t) {
                listener.onResponseFailed("600", null);
            }
        });
    }

    /**
     * Removes a reaction from a comment; the long id is sent as a decimal string, so 42 becomes
     * "42", along with the literal "delete", the reaction id and the parameters. The listener gets
     * a Boolean: true on success, and false as the second argument of onResponseFailed.
     */
    public void removeCommentReaction(long comment_id, int reactionId, HashMap<String, String> params, final NetworkListener<Boolean> listener) {
        FactClient client = getFactClient();
        client.removeCommentReaction(String.valueOf(comment_id), "delete", reactionId, params).enqueue(new ContentCallBack<AddReactionResponse>() {
            @Override
            public void onSuccessResponse(AddReactionResponse response) {
                // The response content is ignored; only the fact that ContentCallBack judged the
                // call a success matters.
                listener.onResponse(true);
            }

            @Override
            public void unAouthorized() {
                // false takes the place of the body that the other methods pass on failure.
                listener.onResponseFailed("401", false);
            }

            @Override
            public void onError(String error, String message) {
                listener.onResponseFailed(error, false);
            }
        });

    }

    /**
     * Same as removeCommentReaction, but uses the client's reply-reaction removal call.
     */
    public void removeReplyReaction(long reply_id, int reactionId, HashMap<String, String> params, final NetworkListener<Boolean> listener) {
        FactClient client = getFactClient();
        client.removeReplyCommentReaction(String.valueOf(reply_id), "delete", reactionId, params).enqueue(new ContentCallBack<AddReactionResponse>() {
            @Override
            public void onSuccessResponse(AddReactionResponse response) {
                listener.onResponse(true);
            }

            @Override
            public void unAouthorized() {
                listener.onResponseFailed("401", false);
            }

            @Override
            public void onError(String error, String message) {
                listener.onResponseFailed(error, false);
            }
        });

    }

    /**
     * Same as removeCommentReaction, but uses the client's post-reaction removal call.
     */
    public void removePostReaction(long post_id, int reactionId, HashMap<String, String> params, final NetworkListener<Boolean> listener) {
        FactClient client = getFactClient();
        client.removePostReaction(String.valueOf(post_id), "delete", reactionId, params).enqueue(new ContentCallBack<AddReactionResponse>() {
            @Override
            public void onSuccessResponse(AddReactionResponse response) {
                listener.onResponse(true);
            }

            @Override
            public void unAouthorized() {
                listener.onResponseFailed("401", false);
            }

            @Override
            public void onError(String error, String message) {
                listener.onResponseFailed(error, false);
            }
        });

    }

    /**
     * Fetches the signed-in user's own comments, which needs a user token from the application's
     * login support first, so the network call happens inside the token callback.
     */
    public void getMyComments(final Application application, final NetworkListener<List<CommentResponse.FactMainComment>> listener) {
        String language = Utils.getSelectedLanguage(context);
        String lanugage_code = "en";
        boolean isEnglish = language.equals(lanugage_code);

        // The given Application must be a HelakuruApplication, otherwise this cast throws
        // ClassCastException.
        HelakuruApplication helakuruApplication = (HelakuruApplication) application;
        // When no user is logged in the method returns without calling the listener at all, so
        // callers must not wait for a callback in that case.
        if (helakuruApplication.loginSupport.checkIfUserLogged()) {
            helakuruApplication.loginSupport.getUserToken(new OnUserTokenListener() {
                @Override
                public void onSuccess(final String key) {
                    HashMap<String, String> params = new HashMap<>();
                    // The token is sent as the "user_token" field of the request's parameter map.
                    params.put("user_token", key);
                    FactClient client = getFactClient();
                    client.getMyComments(params).enqueue(new Callback<CommentResponse>() {
                        @Override
                        public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                            // Unlike the other methods there is no status check here: any non-null
                            // body is treated as success, and its data list is passed on even if
                            // it is null or empty.
                            if (response.body() != null) {
                                // Records that the my-comments call has completed, before the
                                // listener receives the list.
                                lk.bhasha.helakuru.fact_module.utils.Utils.setMycommentCalled(application);
                                List<CommentResponse.FactMainComment> mycomments = response.body().getData();
                                listener.onResponse(mycomments);

                            } else {
                                listener.onResponseFailed("600", null);
                            }
                        }

                        @Override
                        public void onFailure(Call<CommentResponse> call, Throwable t) {
                            String error = t.getLocalizedMessage();
                            listener.onResponseFailed("600", null);
                        }
                    });
                }

                @Override
                public void onFailed(String error) {
                    // A failure to get the user token is reported like a network failure, as "600"
                    // with no body.
                    listener.onResponseFailed("600", null);
                }
            }, true);

        }

    }

    /**
     * Loads one post, preferring the cache URL when it is non-null and non-empty; an empty string
     * counts as missing. Success needs a body whose data list has at least one item.
     */
    public void getNewsByChacheUrl(String url, String postId, final NetworkListener<FactContentResponse> listener) {
        if (url != null && !url.equals("")) {
            FactClient client = getFactClient();
            client.getNewsByCacheUrl(url).enqueue(new Callback<FactContentResponse>() {
                @Override
                public void onResponse(Call<FactContentResponse> call, Response<FactContentResponse> response) {
                    if (response.body() != null) {
                        FactContentResponse factResponse = response.body();
                        // For example, a body whose data list has 0 items is reported as
                        // onResponseFailed("600", null), so the listener never receives an empty
                        // post list.
                        if (factResponse.getData() != null && factResponse.getData().size() > 0) {
                            listener.onResponse(response.body());
                        } else {
                            listener.onResponseFailed("600", null);
                        }
                    } else {
                        listener.onResponseFailed("600", null);
                    }
                }

                @Override
                public void onFailure(Call<FactContentResponse> call, Throwable t) {
                    listener.onResponseFailed("600", null);
                }
            });
        } else {
            // No cache URL given, so load the post by its id instead
            getNewsById(postId, listener);
        }
    }

    /**
     * Reached only through getNewsByChacheUrl when no cache URL is given; it fetches the post by
     * its id and applies the same non-empty data rule.
     */
    private void getNewsById(String posiId, final NetworkListener<FactContentResponse> listener) {
        FactClient client = getFactClient();
        client.getNewsById(posiId).enqueue(new Callback<FactContentResponse>() {
            @Override
            public void onResponse(Call<FactContentResponse> call, Response<FactContentResponse> response) {
                if (response.body() != null) {
                    FactContentResponse factResponse = response.body();
                    if (factResponse.getData() != null && factResponse.getData().size() > 0) {
                        listener.onResponse(response.body());
                    } else {
                        listener.onResponseFailed("600", null);
                    }
                } else {
                    listener.onResponseFailed("600", null);
                }
            }

            @Override
            public void onFailure(Call<FactContentResponse> call, Throwable t) {
                listener.onResponseFailed("600", null);
            }
        });
    }

    /**
     * Requests the given URL through the client's thumbnail call and receives the raw ResponseBody
     * without converting it to a model.
     */
    public void getThumbNail(String url, NetworkListener<String> listner) {
        FactClient client = getFactClient();
        client.getYoutubeThumbNail(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int responseCode = response.code();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                String error = t.getLocalizedMessage();
            }
        });
    }

    /**
     * Every request method gets its client here instead of keeping one in a field, passing the
     * context stored at creation and true to ServiceGenerator.
     */
    private FactClient getFactClient() {
        return ServiceGenerator.createService(context, FactClient.class, true);
    }

}
