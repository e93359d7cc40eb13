/*
 * Lists the error codes an offline package step can report, plus NONE.
 */
package com.dalveren.sc.offline.pkg

enum class PkgErrorCode {
    PRE_VERIFY_FAILED,
    ERROR_INNER,
    ERROR_DOWNLOAD_FAIL,
    ERROR_LOCAL_DOWNLOAD_FAIL,
    ERROR_FILE_NOT_FOUND,
    ERROR_UNZIP_FAIL,
    ERROR_VERIFY_FAIL,

    NONE
}
