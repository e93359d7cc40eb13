/*
 * Lists the two HTTP methods, GET and POST.
 */
package com.dalveren.luban.module.obrovex.business

enum class RequestMethod {
    GET, POST
}
