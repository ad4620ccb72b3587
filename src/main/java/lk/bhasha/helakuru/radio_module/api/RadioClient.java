/*
 * Retrofit interface that POSTs to a URL given per call and parses the reply into RadioList.
 */
package lk.bhasha.helakuru.radio_module.api;

import lk.bhasha.helakuru.radio_module.model.RadioList;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RadioClient {

    @POST
    Call<RadioList> getRadioChannels(@Url  String url);
}
