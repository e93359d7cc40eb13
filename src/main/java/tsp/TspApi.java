/*
 * Retrofit interface with two GET calls resolved against the translator's base URL: per-language
 * hashes, and one resource's or collection's translation JSON at a given hash.
 */
package tsp;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TspApi {

    /**
     * 获取更新后的翻译内容
     */
    @GET("transify")
    Call<JsonObject> fetchTranslations(@Query("language") String language, @Query("resource_id") String resourceId,
            @Query("collection_id") String collectionId, @Query("hash") String hash);

    /**
     * 获取哈希值
     */
    @GET("init")
    Call<HashesResponse> fetchHashes(@Query("language") String language);

}
