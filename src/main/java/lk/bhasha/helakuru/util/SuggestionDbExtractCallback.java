/*
 * Continues a backup once the suggestion database has been extracted, passing the stored backUp
 * flag on to Utils.uploadBackUp. An extraction failure is reported to Utils.backUpListener when
 * one is set. Progress and auto-correct events are ignored.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;

import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;

final class SuggestionDbExtractCallback implements OnSuggestionDbExtractListener {

    final Context context;
    final boolean backUp;

    public  SuggestionDbExtractCallback(Context context, boolean backUp){
        this.context = context;
        this.backUp = backUp;
    }

    @Override
    public void onDbExtracted() {

        Utils.uploadBackUp(context, backUp);
    }

    @Override
    public void onDbExtractUpdate(int progress) {

    }

    @Override
    public void onDbExtractFailed() {

        if (Utils.backUpListener != null) {
            Utils.backUpListener.onError("Failed to download Suggestion table.", "");
        }
    }

    @Override
    public void onAutoCorrectMapGenerated() {

    }
}
