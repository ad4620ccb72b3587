/*
 * Retrofit interface that posts to a full URL given on each call and parses the reply into a
 * ChannelList.
 */
package lk.bhasha.helakuru.tv_module.api;

import lk.bhasha.helakuru.tv_module.model.ChannelList;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface TvClient {

    @POST
    Call<ChannelList> getChannels(@Url String url);
}
