/*
 * Holds two fixed JSON documents as String constants. One is a synchronous native-module event
 * notification, and the other is a page render crash carrying a stack trace and a component stack.
 * Each is a raw string run through trimIndent once, when the companion object is first
 * initialized. Every later read returns that same String. Nothing here parses or validates the
 * JSON, so a typo in either literal only shows up in whatever code reads it.
 */
package app.jalnomex

/**
 * The outer class declares no members of its own and is never needed as an instance. Both strings
 * live on the companion, so Kotlin code reads them as ReportPayloads.notifyPayload and
 * ReportPayloads.renderErrorPayload.
 */
internal class ReportPayloads {
    companion object PayloadHolder {
        /**
         * The event document has a one-element "tags" array, a "message", a "data" object, and a
         * "metadata" object with rootTag, packageName and pageName. Inside "data", "args" is an
         * array holding one object with reactTag and notifyType, alongside a numeric field.
         * trimIndent strips the smallest indent among non-blank lines, which is eight spaces here.
         * So the opening brace line becomes "{" and the "tags" line keeps two spaces. The
         * whitespace-only line before the comma counts as blank, so it does not affect that
         * minimum. Whitespace before a comma is also legal JSON.
         */
        val notifyPayload = """
        {
          "tags": ["NativeModule.Notify.notifyAppEvent"],
          "message": "sync call",
          "data": {
              "args": [
                  {
                    "reactTag": 197,
                    "notifyType": "notifyHomePageRecyclerViewDidMount"
                  }
                ],
              "shopee": 1988
          }
          
          ,
          "metadata": {
            "rootTag": 171,
            "packageName": "acme",
            "pageName": "FORBIDDEN_ZONE_HOME"
          }
        }
        """.trimIndent()

        /**
         * Compared with notifyPayload, this document uses "flow" where that one uses "tags", and
         * "context" where that one uses "metadata". Readers must therefore pick keys per payload.
         * data.error holds a message and a stacktrace array of 24 frames. The two frames whose
         * file is "(native)" have no lineNumber or columnNumber, so those keys are optional per
         * frame. Because this is a raw string, the "\n" sequences in componentStack stay as a
         * backslash followed by n. A JSON parser then decodes them into real newlines, one per "in
         * ..." entry.
         */
        val renderErrorPayload = """
        {
            "flow": [
                "PageContainer.package:@acme-rn/platform-external.page:HOME.Render.Error"
            ],
            "message": "Page crashed on render",
            "data": {
                "error": {
                    "message": "Crash on render",
                    "stacktrace": [
                        {
                            "function": "value",
                            "file": "address at /data/user/0/com.acme.sg.debug/app_react/v7.split.hermes.xxhdpi/internal/platform-external.bundle",
                            "lineNumber": 1,
                            "columnNumber": 3269
                        },
                        {
                            "function": "call",
                            "file": "(native)"
                        },
                        {
                            "function": "value",
                            "file": "/workspace/react-native/dist/acme/multi_bundle_android/base.bundle",
                            "lineNumber": 978,
                            "columnNumber": 8258
                        },
                        {
                            "function": "Nr",
                            "file": "/workspace/react-native/dist/acme/multi_bundle_android/base.bundle",
                            "lineNumber": 102,
                            "columnNumber": 50613
                        },
                        {
                            "function": "Cr",
                            "file": "/workspace/react-native/dist/acme/multi_bundle_android/base.bundle",
                            "lineNumber": 102,
                            "columnNumber": 50404
                        },
                        {
                            "function": "di",
                            "file": "/workspace/react-native/dist/acme/multi_bundle_android/base.bundle",
                            "lineNumber": 102,
                            "columnNumber": 82464
                        },
                        {
                            "function": "dl",
                            "file": "/workspace/react-native/dist/acme/multi_bundle_android/base.bundle",
                            "lineNumber": 102,
                            "columnNumber": 75751
                        },
                        {
                            "function": "cl",
                            "file": "/workspace/react-native/dist/acme/multi_bundle_android/base.bundle",
                            "lineNumber": 102,
                            "columnNumber": 75650
                        },
                        {
                            "function": "sl",
                            "file": "/workspace/react-native/dist/acme/multi_bundle_android/base.bundle",
                            "lineNumber": 102,
                            "columnNumber": 75417
                        },
                        {
                            "function": "rl",
                            "file": "/workspace/react-native/dist/acme/multi_bundle_android/base.bundle",
                            "lineNumber": 102,
                            "columnNumber": 72550
                        },
                        {
                            "function": "anonymous",
                            "file": "/workspace/react-native/dist/acme/multi_bundle_android/base.bundle",
                            "lineNumber": 102,
                            "columnNumber": 24015
                        },
                        {
                            "function": "anonymous",
                            "file": "/workspace/react-native/dist/acme/multi_bundle_android/base.bundle",
                            "lineNumber": 167,
                            "columnNumber": 3883
                        },
                        {
                            "function": "Lt",
                            "file": "/workspace/react-native/dist/acme/multi_bundle_android/base.bundle",
                            "lineNumber": 102,
                            "columnNumber": 23603
                        },
                        {
                            "function": "Bt",
                            "file": "/workspace/react-native/dist/acme/multi_bundle_android/base.bundle",
                            "lineNumber": 102,
                            "columnNumber": 23962
                        },
                        {
                            "function": "Wt",
                            "file": "/workspace/react-native/dist/acme/multi_bundle_android/base.bundle",
                            "lineNumber": 102,
                            "columnNumber": 23897
                        },
                        {
                            "function": "ve",
                            "file": "/workspace/react-native/dist/acme/multi_bundle_android/base.bundle",
                            "lineNumber": 102,
                            "columnNumber": 90281
                        },
                        {
                            "function": "ye",
                            "file": "/workspace/react-native/dist/acme/multi_bundle_android/base.bundle",
                            "lineNumber": 102,
                            "columnNumber": 12359
                        },
                        {
                            "function": "Se",
                            "file": "/workspace/react-native/dist/acme/multi_bundle_android/base.bundle",
                            "lineNumber": 102,
                            "columnNumber": 12748
                        },
                        {
                            "function": "receiveTouches",
                            "file": "/workspace/react-native/dist/acme/multi_bundle_android/base.bundle",
                            "lineNumber": 102,
                            "columnNumber": 13546
                        },
                        {
                            "function": "apply",
                            "file": "(native)"
                        },
                        {
                            "function": "value",
                            "file": "/workspace/react-native/dist/acme/multi_bundle_android/base.bundle",
                            "lineNumber": 39,
                            "columnNumber": 3495
                        },
                        {
                            "function": "anonymous",
                            "file": "/workspace/react-native/dist/acme/multi_bundle_android/base.bundle",
                            "lineNumber": 39,
                            "columnNumber": 717
                        },
                        {
                            "function": "value",
                            "file": "/workspace/react-native/dist/acme/multi_bundle_android/base.bundle",
                            "lineNumber": 39,
                            "columnNumber": 2699
                        },
                        {
                            "function": "value",
                            "file": "/workspace/react-native/dist/acme/multi_bundle_android/base.bundle",
                            "lineNumber": 39,
                            "columnNumber": 689
                        }
                    ]
                },
                "errorInfo": {
                    "componentStack": "\n    in l\n    in A\n    in Connect(l)\n    in u\n    in h\n    in u\n    in RCTView\n    in View\n    in RCTView\n    in View\n    in s"
                }
            },
            "context": {
                "rootTag": 51,
                "packageName": "@acme-rn/platform-external",
                "pageName": "HOME"
            }
        }
        """.trimIndent()
    }
}
