/*
 * Declares a single GET of api/pdf-list whose four arguments become query parameters; Retrofit
 * leaves out any argument that is null, and Gson reads the JSON reply.
 */
package com.bralebex.rpsc1st2ndgradeoldpaper.ApiServices;

import com.bralebex.rpsc1st2ndgradeoldpaper.ApiServices.ApiModel.PdfListData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIInterface {

    @GET("api/pdf-list")
    Call<PdfListData> pdfList(@Query("cat_id") String catId, @Query("sub_cat_id") String subCatId,
                              @Query("csid") String csid, @Query("app_id") String appId);
}
