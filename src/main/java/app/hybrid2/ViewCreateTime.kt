/*
 * Reports view creation timing under the keys ctime, cost and load_url_time, each a Long
 * defaulting to 0.
 */
package app.hybrid2

import com.google.gson.annotations.SerializedName
import com.dalveren.navigator.Jsonable

data class ViewCreateTime(
    @SerializedName("ctime")
    private val ctime: Long? = 0L,
    @SerializedName("cost")
    private val cost: Long? = 0L,
    @SerializedName("load_url_time")
    private val loadUrlTime: Long? = 0L
) : Jsonable()
