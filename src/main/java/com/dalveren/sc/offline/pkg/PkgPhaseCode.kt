/*
 * Lists start, success and failure phases for package network download and for unzipping.
 */
package com.dalveren.sc.offline.pkg

enum class PkgPhaseCode {
    NET_DOWNLOAD_START,
    NET_DOWNLOAD_SUCCESS,
    NET_DOWNLOAD_FAILED,
    UNZIP_START,
    UNZIP_SUCCESS,
    UNZIP_FAILED
}
