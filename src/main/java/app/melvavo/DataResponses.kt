package app.melvavo

import com.dalveren.addon.common.DataResponse
import com.dalveren.addon.common.Jsonable

class  DataResponses{
    companion object errors {
        /**
         * Error response with code 2 and an empty message; generic() uses DataResponse's default
         * error.
         */
        fun <T: Jsonable?>notAvailable():DataResponse<T> {
            return DataResponse.error(2, "")
        }
        fun <T: Jsonable?>generic():DataResponse<T> {
            return DataResponse.error()
        }
    }
}
