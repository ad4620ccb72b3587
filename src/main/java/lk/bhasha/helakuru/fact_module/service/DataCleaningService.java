/*
 * WorkManager job that prunes stored reactions: it loads the stored facts, then, in that callback,
 * the post reactions. It deletes each reaction not tied to a stored fact, then deletes by a cutoff
 * one month back.
 */
package lk.bhasha.helakuru.fact_module.service;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.fact_module.model.FactContentResponse;
import lk.bhasha.helakuru.fact_module.model.UserReactions;

public class DataCleaningService extends Worker {
    private static Context context;
    private DatabaseService databaseService;

    public DataCleaningService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        DataCleaningService.context = context;
    }

    @SuppressLint("CheckResult")
    @NonNull
    @Override
    public Result doWork() {
        databaseService = DatabaseService.getInstance();
        databaseService.getFacts(context, this::cleanReactions);

        // Returns before the chained database callbacks have finished; those run on background
        // executor threads.
        return Result.success();
    }

    private void cleanReactions(List<FactContentResponse.Fact> data) {

        databaseService.getUserPostReactions(context, userReactions -> {
            for (UserReactions reactions : userReactions) {
                // Only a type-0 reaction whose comment id matches a stored fact id is kept; any
                // other type is always deleted.
                boolean delete = true;
                for (FactContentResponse.Fact fact : data) {
                    if (reactions.getType() == 0 && reactions.getCommentId() == fact.getId()) {
                        delete = false;
                        break;
                    }
                }
                if (delete) {
                    databaseService.deleteCpmmentReaction(context, reactions.getCommentId(), reactions.getType());
                }
            }

            deleteCommentReactions();
        });
    }

    private void deleteCommentReactions() {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        // Lenient Calendar normalizes month -1, so on January 15 the cutoff becomes December 15 of
        // the previous year.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH) - 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        databaseService.deleteCommentReactions(context, c.getTime());
    }
}
