/*
 * Exposes a DigitalSignatureProvider to JavaScript as a React Native module: a device fingerprint,
 * a risk value, a key lookup by uid, a session key lookup and seed registration. Each method
 * parses the JSON string params into a request type where it needs one, calls the provider and
 * settles the promise through a PromiseResolver. Each method catches exceptions and settles the
 * promise with a DataResponse instead of rejecting it, using a generic error for any failure. All
 * methods but getDeviceFingerprint first check provider.isAvailable. getRisk alone does its
 * provider work on a background thread; the others run on the bridge's calling thread.
 */
package com.dalveren.addon.digitalsignature.bridge.react

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.addon.common.DataResponse
import com.dalveren.addon.common.Jsonable
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.util.BGThreadUtil
import app.melvavo.DataResponses
import app.digitalsignature.DigitalSignatureProvider
import digitalsignature.DigitalSignatureGetFingerprintResponse
import digitalsignature.DigitalSignatureGetRiskResponse
import digitalsignature.DigitalSignatureGetMelvaVoRequest
import digitalsignature.DigitalSignatureGetMelvaVoResponse
import digitalsignature.DigitalSignatureInitMelvaVoRequest
import digitalsignature.DigitalSignatureInitMelvaVoResponse
import digitalsignature.DigitalSignaturePlantSeedRequest
import digitalsignature.DigitalSignaturePlantSeedResponse

@ReactModule(name = RNDigitalSignatureModule.NAME)
class RNDigitalSignatureModule(
    context: ReactApplicationContext,
    private val provider: DigitalSignatureProvider
) : ReactContextBaseJavaModule(context) {

    companion object {
        /**
         * JavaScript sees the module under this name, because both the annotation and getName read
         * it.
         */
        const val NAME = "GADigitalSignature"
    }

    @ReactMethod
    fun getDeviceFingerprint(params: String?, promise: Promise) {
        // Every exit path, success or failure, settles the promise through this resolver. The
        // params argument is never read here.
        val resolver = PromiseResolver<DataResponse<Jsonable>>(promise)
        try {
            // No availability check comes before this call. Any exception from the provider
            // becomes a generic error.
            val deviceToken = provider.getDeviceToken(reactApplicationContext)
            resolver.resolve(
                DataResponse.success(
                    DigitalSignatureGetFingerprintResponse(
                        fingerprint = deviceToken
                    )
                )
            )
        } catch (ex: Exception) {
            resolver.resolve(DataResponses.errors.generic())
        }
    }

    @ReactMethod
    fun getRisk(params: String?, promise: Promise) {
        val resolver = PromiseResolver<DataResponse<Jsonable>>(promise)
        try {
            // Returning after notAvailable means the provider is never asked for data when it
            // reports itself unavailable.
            if (!provider.isAvailable(reactApplicationContext)) {
                resolver.resolve(
                    DataResponses.errors.notAvailable()
                )
                return
            }
            // The method returns before the risk is computed. Exceptions thrown inside the posted
            // block never reach the outer catch, so the block has its own try.
            BGThreadUtil.post {
                try {
                    resolver.resolve(
                        DataResponse.success(
                            DigitalSignatureGetRiskResponse(
                                risk = provider.getSpsTypes()
                            )
                        )
                    )
                } catch (ex: Exception) {
                    resolver.resolve(DataResponses.errors.generic())
                }
            }
        } catch (ex: Exception) {
            // This catch covers only the availability check and the post call itself.
            resolver.resolve(DataResponses.errors.generic())
        }
    }

    @ReactMethod
    fun getMelvaVo(params: String?, promise: Promise) {
        val resolver = PromiseResolver<DataResponse<Jsonable>>(promise)
        try {
            if (!provider.isAvailable(reactApplicationContext)) {
                resolver.resolve(
                    DataResponses.errors.notAvailable()
                )
                return
            }
            // A null request and a request without a uid both take the same generic-error branch
            // through the safe call below.
            val request = Jsonable.fromJson(
                params,
                DigitalSignatureGetMelvaVoRequest::class.java
            )
            val uid = request?.uid
            if (uid == null) {
                resolver.resolve(DataResponses.errors.generic())
            } else {
                // The provider's key is passed into the response unchanged.
                val melvaVo = provider.getUserKey(uid)
                resolver.resolve(
                    DataResponse.success(
                        DigitalSignatureGetMelvaVoResponse(
                            melvaVo = melvaVo
                        )
                    )
                )
            }
        } catch (ex: Exception) {
            resolver.resolve(DataResponses.errors.generic())
        }
    }

    @ReactMethod
    fun initMelvaVo(params: String?, promise: Promise) {
        val resolver = PromiseResolver<DataResponse<Jsonable>>(promise)
        try {
            if (!provider.isAvailable(reactApplicationContext)) {
                resolver.resolve(
                    DataResponses.errors.notAvailable()
                )
                return
            }
            val request = Jsonable.fromJson(
                params,
                DigitalSignatureInitMelvaVoRequest::class.java
            )
            val sessionId = request?.sessionId
            if (sessionId == null) {
                resolver.resolve(DataResponses.errors.generic())
            } else {
                // The session key is treated as a failure when it is null or an empty string. For
                // example, "" resolves a generic error, not a success.
                val sessionKey = provider.getSessionKey(sessionId)
                if (sessionKey.isNullOrEmpty()) {
                    resolver.resolve(DataResponses.errors.generic())
                } else {
                    resolver.resolve(
                        DataResponse.success(
                            DigitalSignatureInitMelvaVoResponse(
                                success = true,
                                ret = sessionKey
                            )
                        )
                    )
                }
            }
        } catch (ex: Exception) {
            resolver.resolve(DataResponses.errors.generic())
        }
    }

    @ReactMethod
    fun plantSeed(params: String?, promise: Promise) {
        val resolver = PromiseResolver<DataResponse<Jsonable>>(promise)
        try {
            if (!provider.isAvailable(reactApplicationContext)) {
                resolver.resolve(
                    DataResponses.errors.notAvailable()
                )
                return
            }

            val request = Jsonable.fromJson(
                params,
                DigitalSignaturePlantSeedRequest::class.java
            )
            val uid = request?.uid
            val sessionId = request?.sessionId
            val seed = request?.seed
            // All three fields are required. If any one is missing, the method resolves a generic
            // error and register is never called.
            if (uid == null || sessionId == null || seed == null) {
                resolver.resolve(DataResponses.errors.generic())
            } else {
                // register's result becomes the success flag. A false result still resolves
                // through DataResponse.success, with success=false.
                val register = provider.register(
                    uid,
                    sessionId,
                    seed
                )
                resolver.resolve(
                    DataResponse.success(
                        DigitalSignaturePlantSeedResponse(
                            success = register
                        )
                    )
                )
            }
        } catch (ex: Exception) {
            resolver.resolve(DataResponses.errors.generic())
        }
    }

    override fun getName() = NAME
}
