package app.spear

import com.dalveren.luban.api.anr.AnrModuleApi
import com.dalveren.luban.api.applicationexit.ApplicationExitModuleApi
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.api.denominatorreport.DenominatorReportModuleApi
import com.dalveren.luban.api.devicelabel.DeviceLabelModuleApi
import com.dalveren.luban.api.dreerror.DreErrorModuleApi
import com.dalveren.luban.api.fps.FpsModuleApi
import com.dalveren.luban.api.framegraph.FrameGraphModuleApi
import com.dalveren.luban.api.fullload.FullLoadModuleApi
import com.dalveren.luban.api.image.ImageModuleApi
import com.dalveren.luban.api.io.IOModuleApi
import com.dalveren.luban.api.javacrash.JavaCrashModuleApi
import com.dalveren.luban.api.koom.KoomModuleApi
import com.dalveren.luban.api.launch.LaunchModuleApi
import com.dalveren.luban.api.launch2.Launch2ModuleApi
import com.dalveren.luban.api.lcp.LcpModuleApi
import com.dalveren.luban.api.looper.LooperModuleApi
import com.dalveren.luban.api.memory.MemoryModuleApi
import com.dalveren.luban.api.nativecrash.NativeCrashModuleApi
import com.dalveren.luban.api.network.NetworkModuleApi
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.api.obrovex.ObroVexModuleApi
import com.dalveren.luban.api.pageloading.PageLoadingModuleApi
import com.dalveren.luban.api.rnlag.RNLagModuleApi
import com.dalveren.luban.api.storage.StorageModuleApi
import com.dalveren.luban.api.ui.UIModuleApi
import com.dalveren.luban.api.zallatec.ZallaTecModuleApi
import com.dalveren.luban.api.zennetra.ZallaTec2ModuleApi
import spearapi.ModuleLoader
import spearapi.ModuleRegistry
import spearapi.SpearApiRegistrar
import java.util.concurrent.Callable

/**
 * Registered for a module API in ModuleRegistry (SpearCollector.registerSpearApis): binds the API
 * to its implementation's class name and a fallback class, then loads it. The fallback is used
 * when the implementation is not in the app; with neither, the result is null.
 */
internal open class SpearLoader(
    private val api: Class<*>,
    private val className: String?,
    private val fallbackClassName: String?,
) : () -> Any? {
    override fun invoke(): Any? {
        val factory = Callable { fallbackClassName?.let { ModuleLoader.create(it) } }
        if (className == null) {
            ModuleRegistry.register(api) { factory.call() }
            return factory.call()
        }
        SpearApiRegistrar.register(api, className, factory)
        return ModuleLoader.load(api) ?: factory.call()
    }
}

/**
 * The lazy value behind each SpearCollector module: the loaded implementation, else what the
 * factory registered for the API gives. Null when neither yields an instance of the API.
 */
internal open class SpearLazyLoader<T>(private val api: Class<T>) : () -> T? {
    override fun invoke(): T? {
        return ModuleLoader.load(api)
            ?: ModuleRegistry.factories[api]?.invoke()?.let { if (api.isInstance(it)) api.cast(it) else null }
    }
}

internal object FpsLoader : SpearLoader(FpsModuleApi::class.java, "fps.monitor2.FpsModuleImpl", null)

internal object FpsLazyLoader : SpearLazyLoader<FpsModuleApi>(FpsModuleApi::class.java)

internal object JavaCrashLoader : SpearLoader(JavaCrashModuleApi::class.java, "app.crash.JavaCrashModule", "app.crash.NoOpJavaCrashModule")

internal object JavaCrashLazyLoader : SpearLazyLoader<JavaCrashModuleApi>(JavaCrashModuleApi::class.java)

internal object NativeCrashLoader : SpearLoader(NativeCrashModuleApi::class.java, "nativecrash.NativeCrashModuleImpl", null)

internal object NativeCrashLazyLoader : SpearLazyLoader<NativeCrashModuleApi>(NativeCrashModuleApi::class.java)

internal object ZallaTecLoader : SpearLoader(ZallaTecModuleApi::class.java, null, "luban.zallatec.stub.ZallaTecModuleStub")

internal object AnrLoader : SpearLoader(AnrModuleApi::class.java, null, "luban.anr.stub.AnrModuleStub")

internal object AnrLazyLoader : SpearLazyLoader<AnrModuleApi>(AnrModuleApi::class.java)

internal object NonFatalLoader : SpearLoader(NonFatalModuleApi::class.java, "app.nonfatal.NonFatalReporter", null)

internal object NonFatalLazyLoader : SpearLazyLoader<NonFatalModuleApi>(NonFatalModuleApi::class.java)

internal object NetworkLazyLoader : SpearLazyLoader<NetworkModuleApi>(NetworkModuleApi::class.java)

internal object ImageLazyLoader : SpearLazyLoader<ImageModuleApi>(ImageModuleApi::class.java)

internal object StorageLoader : SpearLoader(StorageModuleApi::class.java, null, "app.storage3.NoopStorageModule")

internal object StorageLazyLoader : SpearLazyLoader<StorageModuleApi>(StorageModuleApi::class.java)

internal object CustomLazyLoader : SpearLazyLoader<CustomModuleApi>(CustomModuleApi::class.java)

internal object MemoryLazyLoader : SpearLazyLoader<MemoryModuleApi>(MemoryModuleApi::class.java)

internal object LaunchLazyLoader : SpearLazyLoader<LaunchModuleApi>(LaunchModuleApi::class.java)

internal object Launch2Loader : SpearLoader(Launch2ModuleApi::class.java, "app.launch2.Launch2ModuleImpl", null)

internal object Launch2LazyLoader : SpearLazyLoader<Launch2ModuleApi>(Launch2ModuleApi::class.java)

internal object PageLoadingLoader : SpearLoader(PageLoadingModuleApi::class.java, "app.pageloading.PageLoadingModule", null)

internal object BlockLoader : SpearLoader(BlockModuleApi::class.java, "com.dalveren.luban.module.block.business.BlockModule", "app.block.NoopBlockModule")

internal object BlockLazyLoader : SpearLazyLoader<BlockModuleApi>(BlockModuleApi::class.java)

internal object LcpLoader : SpearLoader(LcpModuleApi::class.java, "com.dalveren.luban.module.lcp.business.LcpModule", null)

internal object LcpLazyLoader : SpearLazyLoader<LcpModuleApi>(LcpModuleApi::class.java)

internal object FullLoadLoader : SpearLoader(FullLoadModuleApi::class.java, null, null)

internal object FullLoadLazyLoader : SpearLazyLoader<FullLoadModuleApi>(FullLoadModuleApi::class.java)

internal object IoLoader : SpearLoader(IOModuleApi::class.java, null, "app.io.NoopIOModule")

internal object IoLazyLoader : SpearLazyLoader<IOModuleApi>(IOModuleApi::class.java)

internal object KoomLoader : SpearLoader(KoomModuleApi::class.java, "app.garderia.KoomModuleImpl", null)

internal object KoomLazyLoader : SpearLazyLoader<KoomModuleApi>(KoomModuleApi::class.java)

internal object RnLagLoader : SpearLoader(RNLagModuleApi::class.java, null, null)

internal object RnLagLazyLoader : SpearLazyLoader<RNLagModuleApi>(RNLagModuleApi::class.java)

internal object DeviceLabelLoader : SpearLoader(DeviceLabelModuleApi::class.java, "app.devicelabel.DeviceLabelModuleImpl", null)

internal object DeviceLabelLazyLoader : SpearLazyLoader<DeviceLabelModuleApi>(DeviceLabelModuleApi::class.java)

internal object UiLoader : SpearLoader(UIModuleApi::class.java, null, null)

internal object UiLazyLoader : SpearLazyLoader<UIModuleApi>(UIModuleApi::class.java)

internal object LooperLoader : SpearLoader(LooperModuleApi::class.java, "com.dalveren.luban.module.looper.business.LooperModule", null)

internal object LooperLazyLoader : SpearLazyLoader<LooperModuleApi>(LooperModuleApi::class.java)

internal object ZallaTec2Loader : SpearLoader(ZallaTec2ModuleApi::class.java, null, null)

internal object ZallaTec2LazyLoader : SpearLazyLoader<ZallaTec2ModuleApi>(ZallaTec2ModuleApi::class.java)

internal object ApplicationExitLoader : SpearLoader(ApplicationExitModuleApi::class.java, null, null)

internal object ApplicationExitLazyLoader : SpearLazyLoader<ApplicationExitModuleApi>(ApplicationExitModuleApi::class.java)

internal object DreErrorLoader : SpearLoader(DreErrorModuleApi::class.java, null, null)

internal object DreErrorLazyLoader : SpearLazyLoader<DreErrorModuleApi>(DreErrorModuleApi::class.java)

internal object DenominatorReportLoader : SpearLoader(DenominatorReportModuleApi::class.java, null, null)

internal object DenominatorReportLazyLoader : SpearLazyLoader<DenominatorReportModuleApi>(DenominatorReportModuleApi::class.java)

internal object FrameGraphLoader : SpearLoader(FrameGraphModuleApi::class.java, null, "app.framegraph.NoopFrameGraphModule")

internal object FrameGraphLazyLoader : SpearLazyLoader<FrameGraphModuleApi>(FrameGraphModuleApi::class.java)

internal object ObroVexLoader : SpearLoader(ObroVexModuleApi::class.java, "com.dalveren.luban.module.obrovex.ObroVexModule", "app.elrirel.ObroVexModuleImpl")

internal object ObroVexLazyLoader : SpearLazyLoader<ObroVexModuleApi>(ObroVexModuleApi::class.java)
