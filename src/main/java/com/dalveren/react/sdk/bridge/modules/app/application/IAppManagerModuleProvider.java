/*
 * Implemented by the host app to answer AppManagerModule's device queries. Each request arrives
 * non-null, because the module supplies a default when JS sends none. Each answer must be given
 * through the resolver, while restartApp expects no reply.
 */
package com.dalveren.react.sdk.bridge.modules.app.application;

import com.dalveren.addon.common.DataResponse;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.protocol.AdvertisingIdRequest;
import com.dalveren.react.sdk.bridge.protocol.Mmu1at0rDetectionRequest;
import com.dalveren.react.sdk.bridge.protocol.SimpleResponse;

/**
 * What the app answers for the app manager module's device questions.
 */
public interface IAppManagerModuleProvider {
    void getAdvertisingId(AdvertisingIdRequest advertisingIdRequest, PromiseResolver<DataResponse> promiseResolver);

    void getJai1br3akOrR00ted(PromiseResolver<SimpleResponse> promiseResolver);

    void is3mu1at0r(Mmu1at0rDetectionRequest mmu1at0rDetectionRequest, PromiseResolver<DataResponse> promiseResolver);

    void restartApp();
}
