package app.melvavo

import com.dalveren.addon.common.DataResponse
import com.dalveren.addon.common.Jsonable

class  DataResponses{
    companion object ResponseFactory {
        /**
         * Error response with code 2 and an empty message; error() uses DataResponse's default
         * error.
         */
        fun <T: Jsonable?>errorWithCode():DataResponse<T> {
            return DataResponse.error(2, "")
        }
        fun <T: Jsonable?>error():DataResponse<T> {
            return DataResponse.error()
        }
    }
}
