/*
 * Retrofit endpoints. Each call takes a full URL through @Url; the election-result call adds a
 * fixed header and parses JSON into ElectionResponce, while the other two return the raw body as a
 * String.
 */
package lk.bhasha.helakuru.election_module.api;

import lk.bhasha.helakuru.election_module.model.ElectionResponce;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface ElectionClient {

    @GET
    Call<String> getParties(@Url String url);

    @GET
    Call<String> getDivisions(@Url String url);

    @GET
    @Headers("@headers:election")
    Call<ElectionResponce> getElectionResult(@Url String url);

}
