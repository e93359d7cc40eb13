/*
 * Resolves an error code from the response body text through the inherited parseCode, configured
 * by default with the keys code, A-Rsp-Code and errcode.
 */
package net.dalvimex

import app.dalnevia.ErrorCodeResolver
import com.dalveren.apm.net.code.JsonReturnCodeParser
import okhttp3.Response

/**
 * 从 JSON 类型的响应体中按 codeKeys 解析错误码
 */
class JsonResponseCodeParser(codeKeys: List<String> = arrayListOf("code", "A-Rsp-Code", "errcode")) :
        JsonReturnCodeParser(codeKeys), ErrorCodeResolver {

    override fun resolveErrorCode(resp: Response, respBody: String?, url: String): Int? {
        // A null body gives null without parsing; resp and url are not read.
        return if (respBody != null) {
            parseCode(respBody)
        } else {
            null
        }
    }

}
