/*
 * Sends the user's reactions on posts, comments and replies to the server and mirrors each
 * accepted one into the local database, then reports the outcome to one RepositoryObserver. Each
 * add or remove call runs its work on a newly created single-thread executor and returns this at
 * once, so callers chain addObserver with an operation. Removals first look up the stored reaction
 * to get its server id and value; adds store a new UserReactions row built from the server reply.
 * A 401 failure triggers re-authentication through AuthRepository and, on a "200" result, repeats
 * the same call. The getters read stored reactions into maps keyed by the target id.
 */
package lk.bhasha.helakuru.fact_module.repository;

import android.app.Application;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lk.bhasha.helakuru.fact_module.listener.CommunicationListener;
import lk.bhasha.helakuru.fact_module.listener.NetworkListener;
import lk.bhasha.helakuru.fact_module.listener.RepositoryObserver;
import lk.bhasha.helakuru.fact_module.model.AddReactionResponse;
import lk.bhasha.helakuru.fact_module.model.BaseModel;
import lk.bhasha.helakuru.fact_module.model.ObserverResult;
import lk.bhasha.helakuru.fact_module.model.UserReactions;
import lk.bhasha.helakuru.fact_module.service.DatabaseService;
import lk.bhasha.helakuru.fact_module.service.NetworkService;
import lk.bhasha.helakuru.fact_module.utils.Utils;

/**
 * Process-wide singleton; the Application from the first getInstance call is kept for every
 * database and network call, and later arguments are ignored.
 */
public class ReactionRepository {
    private final String TAG="ReactionRepository";
    private static ReactionRepository isntance;
    /**
     * Holds one observer at a time; a later addObserver replaces the earlier one, so results of
     * pending calls go to whichever observer is set when they finish.
     */
    private RepositoryObserver observer;
    private final DatabaseService databaseService;
    private final NetworkService networkService;
    private final Application application;
    private ExecutorService executorService;

    private ReactionRepository(Application application) {
        this.application = application;
        this.databaseService=DatabaseService.getInstance();
        networkService=NetworkService.getInstance(application);
        executorService= Executors.newSingleThreadExecutor();
    }

    public static synchronized ReactionRepository getInstance(Application application) {
        if (isntance == null)
        {
            isntance = new ReactionRepository(application);
        }
        return isntance;
    }

    /**
     * Returns this so a caller can write getInstance(app).addObserver(o).sendFactReaction(...);
     * set the observer before starting an operation so its result is not lost.
     */
    public ReactionRepository addObserver(RepositoryObserver observer){
        this.observer=observer;
        return this;
    }



    /**
     * Looks up the stored reaction of type 1 for this id, sends its value as reactionType together
     * with its server reaction id, and on success deletes the local row and reports "200". When no
     * stored reaction exists nothing is sent and the observer hears nothing. The id is cast to int
     * for database calls, so values beyond int range map to a different row.
     */
    public ReactionRepository removeCommentReaction(long commentId){
        Runnable runnable=()->{
            databaseService.getUserReactionById(application, (int) commentId, 1, item -> {
                if(item!=null){
                    HashMap<String,String> map=new HashMap<>();
                    map.put("reactionType",String.valueOf(item.getReaction()));

                    networkService.removeCommentReaction(commentId, item.getReactionId(), map, new NetworkListener<Boolean>() {
                        @Override
                        public void onResponse(Boolean response) {
                            databaseService.deleteCpmmentReaction(application,(int)commentId,1);
                            setObserveResult("200","success",null);
                        }

                        @Override
                        public void onResponseFailed(String code, Boolean response) {
                            Log.d(TAG," removeCommentReaction - "+code);
                            // On 401 the user is re-authenticated and, if that returns "200", the
                            // whole removal is started again from the database lookup; any other
                            // code is reported with a null payload.
                            if(code.equals("401")){
                                AuthRepository.getInstance(application).authenticateUser(true).addObserver(result -> {
                                    if(Objects.equals(result.getCode(), "200")){
                                        removeCommentReaction(commentId);
                                    }
                                });
                            }else {
                                setObserveResult(code,"Add Comment Reaction failed",null);
                            }
                        }
                    });
                }
            });

        };
        Executors.newSingleThreadExecutor().execute(runnable);
        return this;
    }


    /**
     * Follows the same steps as removeCommentReaction, including the type 1 lookup and delete, but
     * calls the reply removal endpoint on the network service.
     */
    public ReactionRepository removeReplyReaction(long reactionId){
        Runnable runnable=()->{
            databaseService.getUserReactionById(application, (int) reactionId, 1, item -> {
                if(item!=null){
                    HashMap<String,String> map=new HashMap<>();
                    map.put("reactionType",String.valueOf(item.getReaction()));

                    networkService.removeReplyReaction(reactionId,item.getReactionId(), map, new NetworkListener<Boolean>() {
                        @Override
                        public void onResponse(Boolean response) {
                            databaseService.deleteCpmmentReaction(application,(int)reactionId,1);
                            setObserveResult("200","success",null);
                        }

                        @Override
                        public void onResponseFailed(String code, Boolean response) {
                            Log.d(TAG," removeCommentReaction - "+code);
                            if(code.equals("401")){
                                AuthRepository.getInstance(application).authenticateUser(true).addObserver(result -> {
                                    if(Objects.equals(result.getCode(), "200")){
                                        removeReplyReaction(reactionId);
                                    }
                                });
                            }else {
                                setObserveResult(code,"Add Comment Reaction failed",null);
                            }
                        }
                    });
                }
            });

        };
        Executors.newSingleThreadExecutor().execute(runnable);
        return this;
    }



    /**
     * The reaction value is sent unchanged, for example reactionItem 3 goes out as "3" and is
     * stored as 3. reply chooses between the reply and comment endpoints; both store a type 1
     * UserReactions row with the server id, current time and profile id, then report it with code
     * "200".
     */
    public ReactionRepository sendCommentReaction(int commentId,int reactionItem, boolean reply){
        Runnable runnable=()->{
            HashMap<String,String> map=new HashMap<>();
            map.put("reactionType",String.valueOf(reactionItem));
            if(reply){
                networkService.addReplyReaction(String.valueOf(commentId), map, new NetworkListener<AddReactionResponse>() {
                    @Override
                    public void onResponse(AddReactionResponse response) {
                        UserReactions item=new UserReactions();
                        item.setReactionId(response.getData().getId());
                        Calendar c = Calendar.getInstance(Locale.getDefault());
                        item.setReaction(reactionItem);
                        item.setCommentId(commentId);
                        item.setType(1);
                        item.setAddDate(c.getTime());
                        item.setProfileId(Utils.getProfileId(application));
                        databaseService.saveCommentReaction(application,commentId,item);
                        setObserveResult("200","success",item);
                    }

                    @Override
                    public void onResponseFailed(String code, AddReactionResponse response) {
                        // On 401 the same reaction is re-sent after a successful
                        // re-authentication, as a new task; other codes go straight to the
                        // observer.
                        if(code.equals("401")){
                            AuthRepository.getInstance(application).authenticateUser(true).addObserver(result -> {
                                if(Objects.equals(result.getCode(), "200")){
                                    sendCommentReaction(commentId,reactionItem,reply);
                                }
                            });
                        }else {
                            setObserveResult(code,"Add Comment Reaction failed",null);}
                    }
                });
            }else {
                networkService.addCommentReaction(String.valueOf(commentId), map, new NetworkListener<AddReactionResponse>() {
                    @Override
                    public void onResponse(AddReactionResponse response) {
                        UserReactions item=new UserReactions();
                        item.setReactionId(response.getData().getId());
                        Calendar c = Calendar.getInstance(Locale.getDefault());
                        item.setReaction(reactionItem);
                        item.setCommentId(commentId);
                        item.setType(1);
                        item.setAddDate(c.getTime());
                        item.setProfileId(Utils.getProfileId(application));
                        databaseService.saveCommentReaction(application,commentId,item);
                        setObserveResult("200","success",item);
                    }

                    @Override
                    public void onResponseFailed(String code, AddReactionResponse response) {
                        if(code.equals("401")){
                            AuthRepository.getInstance(application).authenticateUser(true).addObserver(result -> {
                                if(Objects.equals(result.getCode(), "200")){
                                    sendCommentReaction(commentId,reactionItem,reply);
                                }
                            });
                        }else {
                            setObserveResult(code,"Add Comment Reaction failed",null);}
                    }

                });
            }

        };

        Executors.newSingleThreadExecutor().execute(runnable);
        return this;
    }


    /**
     * The server value is one higher than the local one: reaction 0 is sent as "1" but stored as 0
     * in a type 0 row keyed by the fact id. removePostReaction adds the same 1 back when removing,
     * so stored values must stay in the local numbering.
     */
    public ReactionRepository sendFactReaction(long factId, int reaction){
        Runnable runnable=()->{
            HashMap<String,String> map=new HashMap<>();
            map.put("reactionType",String.valueOf(reaction+1));

                networkService.addPostReaction(String.valueOf(factId), map, new NetworkListener<AddReactionResponse>() {
                    @Override
                    public void onResponse(AddReactionResponse response) {
                        UserReactions item=new UserReactions();
                        item.setReactionId(response.getData().getId());
                        Calendar c = Calendar.getInstance(Locale.getDefault());
                        item.setReaction(reaction);
                        item.setType(0);
                        item.setAddDate(c.getTime());
                        // The fact id is cast to int and stored in the comment id column, which is
                        // how post reactions of type 0 share the comment reaction table.
                        item.setCommentId((int) factId);
                        item.setProfileId(Utils.getProfileId(application));
                        databaseService.savePostReaction(application,item);
                        setObserveResult("200","success",item);
                    }

                    @Override
                    public void onResponseFailed(String code, AddReactionResponse response) {
                        if(code.equals("401")){
                            AuthRepository.getInstance(application).authenticateUser(true).addObserver(result -> {
                                if(Objects.equals(result.getCode(), "200")){
                                    sendFactReaction(factId,reaction);
                                }
                            });
                        }else {
                            setObserveResult(code,"Add fact Reaction failed",null);}
                    }

                });


        };

        Executors.newSingleThreadExecutor().execute(runnable);
        return this;
    }


    /**
     * Reads the stored type 0 reaction for the fact and sends its value plus one, matching the
     * offset used in sendFactReaction; for a stored 2 the request carries "3". On success the
     * local row is deleted and "200" is reported, and with no stored reaction no request is made.
     */
    public ReactionRepository removePostReaction(long factId){
        Runnable runnable=()->{
            databaseService.getUserReactionById(application, (int) factId, 0, item -> {
                if(item!=null){
                    HashMap<String,String> map=new HashMap<>();
                    map.put("reactionType",String.valueOf(item.getReaction()+1));

                    networkService.removePostReaction(factId, item.getReactionId(), map, new NetworkListener<Boolean>() {
                        @Override
                        public void onResponse(Boolean response) {
                            databaseService.deleteCpmmentReaction(application,(int)factId,0);
                            setObserveResult("200","success",null);
                        }

                        @Override
                        public void onResponseFailed(String code, Boolean response) {
                            Log.d(TAG," removeCommentReaction - "+code);
                            if(code.equals("401")){
                                AuthRepository.getInstance(application).authenticateUser(true).addObserver(result -> {
                                    if(Objects.equals(result.getCode(), "200")){
                                        removePostReaction(factId);
                                    }
                                });
                            }else {
                                setObserveResult(code,"Add Comment Reaction failed",null);
                            }
                        }
                    });
                }
            });

        };
        Executors.newSingleThreadExecutor().execute(runnable);
        return this;
    }

    /**
     * Builds an ObserverResult from code, message and optional payload and calls the current
     * observer on whichever thread the network or database callback used; with no observer the
     * result is dropped.
     */
    private void setObserveResult(String code, String success, BaseModel data) {
        if(observer!=null){
            ObserverResult result=new ObserverResult(code,success,data);

            observer.onChangeData(result);
        }
    }



    /**
     * Builds a map from comment id as a string to reaction value from every stored comment
     * reaction; if two rows share an id the later one wins, so rows (12,3) then (12,5) give
     * {"12"=5}. The listener always gets 1 as its second argument, and the method returns this
     * before the database callback runs.
     */
    public ReactionRepository getCommentReactions(CommunicationListener<HashMap<String,Integer>> listener) {
        databaseService.getUserCommentReaction(application, list -> {
            HashMap<String,Integer> map=new HashMap<>();
            for (UserReactions item:list){
                map.put(String.valueOf(item.getCommentId()),item.getReaction());
            }

            listener.onCommiunicate(map,1);
        });
        return this;
    }

    /**
     * Same mapping as getCommentReactions over stored post reactions, keyed by fact id and holding
     * the local value, which is one less than the value sent to the server.
     */
    public ReactionRepository getPostReactions(CommunicationListener<HashMap<String,Integer>> listener) {
        databaseService.getUserPostReactions(application,list -> {

            HashMap<String,Integer> map=new HashMap<>();
            for (UserReactions item:list){
                map.put(String.valueOf(item.getCommentId()),item.getReaction());
            }

            listener.onCommiunicate(map,1);
        });
        return this;
    }




}
