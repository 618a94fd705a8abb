/*
 * Declares one Retrofit call that posts a multipart request to the backup upload script: each map
 * entry becomes a named part, plus one file part.
 */
package com.obmevo.tipsee.util;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface Api {
    @Multipart
    @POST("tipsee/webservices/add_backup.php")
    Call<ResponseBody> uploadFile(@PartMap Map<String, RequestBody> data,
                                  @Part MultipartBody.Part file);
}
