/*
 * Retrofit endpoint fetching one page of an ImageList from a caller-supplied URL, with the page
 * sent as a query parameter.
 */
package lk.bhasha.helakuru.photo_editor_module.api;

import lk.bhasha.helakuru.photo_editor_module.model.ImageList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface PhotoEditorClient {
    @GET
    Call<ImageList> getImageList(@Url String url,@Query("page") int page);
}
