/*
 * Retrofit service declaring one form-encoded POST to a URL supplied per call, sending a KEY field
 * and converting the response into a HolidayList.
 */
package lk.bhasha.helakuru.calendar_module.api;

import lk.bhasha.helakuru.calendar_module.model.HolidayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CalendarClient
{
    @POST
    @FormUrlEncoded
    Call<HolidayList> getHolidays(@Url String file_url,
            @Field("KEY") String key);
}
