/*
 * Handles the raw HTTP response of a backup sync call made through Retrofit. It reads the body as
 * text and parses it with Gson into Data. Problems go to the shared Utils.backUpListener, which is
 * null-checked each time. A missing body, a null Data or status, or a status code other than 200
 * is reported as a server error. Read or JSON failures are reported with the exception message.
 */
package lk.bhasha.helakuru.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;

import lk.bhasha.helakuru.model.Data;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class BackupResponseCallback implements Callback<ResponseBody> {
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        if (response.body() != null) {

            String result = null;

            try {
                // string() consumes the whole body, so the body cannot be read a second time from
                // this response.
                result = response.body().string();

                Gson gson = new GsonBuilder()
                        .create();

                Data data = gson.fromJson(result, Data.class);

                // A null data or status is reported as a server error.
                if (data != null && data.getStatus() != null && data.getStatus().getCode() == 200) {

                    throw null;

                } else if (Utils.backUpListener != null) {
                    Utils.backUpListener.onError("Backup Sync failed (Server error)", "Server Error");
                }

            } catch (IOException | JsonParseException e) {
                // Reading the body or parsing the JSON can land here.
                e.printStackTrace();

                if (Utils.backUpListener != null) {
                    Utils.backUpListener.onError("Backup Sync failed", e.getMessage());
                }
            }

        } else if (Utils.backUpListener != null) {
            Utils.backUpListener.onError("Backup Sync failed (Server error)", "Server Error");
        }


    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        throw null;
    }
}
