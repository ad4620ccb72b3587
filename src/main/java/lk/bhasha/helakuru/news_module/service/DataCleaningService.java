/*
 * Background worker that prunes locally stored user reactions against the news list held in the
 * database. doWork fetches the news through the NewsDbService singleton, and cleanReactions
 * receives the stored reactions through a callback. Each unmatched reaction is removed from both
 * the database and the in-memory userCommentReactions map, after which reactions older than one
 * month are purged. The application context sits in a static field that the callback and helpers
 * read.
 */
package lk.bhasha.helakuru.news_module.service;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import lk.bhasha.helakuru.model.News;
import lk.bhasha.helakuru.news_module.db.NewsDbService;
import lk.bhasha.helakuru.news_module.model.UserReactions;

public class DataCleaningService extends Worker {
    /**
     * Set by the constructor to the application context rather than the worker's own; being
     * static, it is shared by every instance.
     */
    private static Context context;
    private NewsDbService databaseService;

    public DataCleaningService(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        DataCleaningService.context = context.getApplicationContext();
    }

    // Drops stored reactions that do not belong to any of the given news items
    private void cleanReactions(Object data){
        ArrayList<News> news = data != null ? (ArrayList<News>) data : null;
        // An empty list is treated like null, so the callback then skips all deletion, including
        // the age-based purge.
        if (news != null && news.size() <= 0) news = null;
        ArrayList<News> finalNews = news;

        NewsDbService.getUserPostReactions(context, reactions -> {
            if (finalNews != null) {
                for (UserReactions reaction : reactions){
                    boolean notFound = true;
                    for (int i=0; i<finalNews.size(); i++) {
                        News item = finalNews.get(i);
                        // A reaction survives only when its type is 0 and its comment id equals
                        // some news id, so a reaction of any other type is always deleted.
                        if (reaction.getType() == 0 && reaction.getCommentId() == item.getId()) {
                            notFound = false;
                            break;
                        }
                    }
                    if(notFound){
                        NewsDbService.deleteCommentReaction(context, reaction.getCommentId());
                        // The in-memory map is keyed by the id as a string, so the key is built
                        // with String.valueOf to match.
                        NewsDbService.userCommentReactions.remove(String.valueOf(reaction.getCommentId()));
                    }
                }

                deleteCommentReactions();
            }
        });

    }

    private void deleteCommentReactions() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Month minus one relies on Calendar's lenient default: on 15 January at 10:30 this
        // becomes 15 December of the previous year at 10:30. Seconds and milliseconds keep their
        // current values.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) - 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        // databaseService is assigned in doWork before cleanReactions runs.
        databaseService.deleteCommentReactions(context, calendar.getTime());
    }

    @Override
    public Result doWork() {
        databaseService = NewsDbService.getInstance();
        // Success is reported unconditionally once this call returns.
        cleanReactions(databaseService.getNews(context));
        return Result.success();
    }
}
