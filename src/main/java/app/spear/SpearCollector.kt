/*
 * Gathers the monitoring modules behind nullable properties and drives their setup in stages.
 * registerSpearApis fills ModuleRegistry with one loader per API class, and each property's own
 * loader is wrapped by createSynchronizedLazy and reached through the holder's value.
 * installCoreModules, installAll and installOptionalModules pass modules to installAndAddTask,
 * which installs any TaskModule and hands its tasks to TaskScheduler. reportExistingDataAll passes
 * modules to reportExistingData, which schedules a report of stored data on JobScheduler for each
 * BasePortalModule allowed to report.
 */
package app.spear

import android.os.SystemClock
import androidx.annotation.AnyThread
import app.apm.toggle.ApmToggles
import app.async.JobScheduler
import app.lanvinia.createSynchronizedLazy
import com.dalveren.luban.api.anr.AnrModuleApi
import com.dalveren.luban.api.applicationexit.ApplicationExitModuleApi
import com.dalveren.luban.api.obrovex.ObroVexModuleApi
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
import com.dalveren.luban.api.pageloading.PageLoadingModuleApi
import com.dalveren.luban.api.zallatec.ZallaTecModuleApi
import com.dalveren.luban.api.zennetra.ZallaTec2ModuleApi
import com.dalveren.luban.api.rnlag.RNLagModuleApi
import com.dalveren.luban.api.storage.StorageModuleApi
import com.dalveren.luban.api.ui.UIModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.utils.device.fold.FoldableInfoCollector
import scheduler.TaskScheduler
import portal.BasePortalModule
import task.TaskModule
import spearapi.ModuleRegistry
import java.util.concurrent.atomic.AtomicBoolean

object SpearCollector {

    private const val TAG = "SpearCollector"

    /**
     * Set by the first installCoreModules call from any thread and never reset, so
     * installCoreModules installs the crash, ANR and frame-graph group at most once.
     */
    private val initialized = AtomicBoolean(false)

    // Core
    private val fpsModuleLazy = createSynchronizedLazy(FpsLazyLoader)
    /**
     * Every module property follows this shape: the loader object goes to createSynchronizedLazy
     * and the getter returns the holder's value, typed nullable so a missing module reaches
     * installAndAddTask or reportExistingData as null and is skipped there.
     */
    val fpsModule: FpsModuleApi?
        get() = fpsModuleLazy.value

    private val javaCrashModuleLazy = createSynchronizedLazy(JavaCrashLazyLoader)
    val javaCrashModule: JavaCrashModuleApi?
        get() = javaCrashModuleLazy.value

    private val nativeCrashModuleLazy = createSynchronizedLazy(NativeCrashLazyLoader)
    val nativeCrashModule: NativeCrashModuleApi?
        get() = nativeCrashModuleLazy.value

    /**
     * ZallaTecSpearLoader falls back to the factory in ModuleRegistry under ZallaTecModuleApi. If
     * ModuleLoader yields nothing, the app context is ready and no usable factory exists, the
     * first read throws RuntimeException.
     */
    private val zallaTecModuleLazy = createSynchronizedLazy(ZallaTecSpearLoader)
    /**
     * registerSpearApis is the only shown code that puts an entry under ZallaTecModuleApi into
     * ModuleRegistry; installOptionalModules and reportExistingDataAll both read this property and
     * so can hit the throw described above.
     */
    val zallaTecModule: ZallaTecModuleApi?
        get() = zallaTecModuleLazy.value

    private val anrModuleLazy = createSynchronizedLazy(AnrLazyLoader)
    val anrModule: AnrModuleApi?
        get() = anrModuleLazy.value

    private val nonFatalModuleLazy = createSynchronizedLazy(NonFatalLazyLoader)
    val nonFatalModule: NonFatalModuleApi?
        get() = nonFatalModuleLazy.value

    // Function
    private val networkModuleLazy = createSynchronizedLazy(NetworkLazyLoader)
    val networkModule: NetworkModuleApi?
        get() = networkModuleLazy.value

    private val imageModuleLazy = createSynchronizedLazy(ImageLazyLoader)
    val imageModule: ImageModuleApi?
        get() = imageModuleLazy.value

    private val storageModuleLazy = createSynchronizedLazy(StorageLazyLoader)
    val storageModule: StorageModuleApi?
        get() = storageModuleLazy.value

    private val customModuleLazy = createSynchronizedLazy(CustomLazyLoader)
    val customModule: CustomModuleApi?
        get() = customModuleLazy.value

    private val memoryModuleLazy = createSynchronizedLazy(MemoryLazyLoader)
    val memoryModule: MemoryModuleApi?
        get() = memoryModuleLazy.value

    private val launchModuleLazy = createSynchronizedLazy(LaunchLazyLoader)
    val launchModule: LaunchModuleApi?
        get() = launchModuleLazy.value

    private val launch2ModuleLazy = createSynchronizedLazy(Launch2LazyLoader)
    val launch2Module: Launch2ModuleApi?
        get() = launch2ModuleLazy.value

    /**
     * Same fallback as zallaTecModule: with the app context ready and no PageLoadingModuleApi
     * factory, the first read throws.
     */
    private val pageLoadingModuleLazy = createSynchronizedLazy(PageLoadingSpearLoader)
    val pageLoadingModule: PageLoadingModuleApi?
        get() = pageLoadingModuleLazy.value

    private val blockModuleLazy = createSynchronizedLazy(BlockLazyLoader)
    val blockModule: BlockModuleApi?
        get() = blockModuleLazy.value

    private val lcpModuleLazy = createSynchronizedLazy(LcpLazyLoader)
    val lcpModule: LcpModuleApi?
        get() = lcpModuleLazy.value

    private val fullLoadModuleLazy = createSynchronizedLazy(FullLoadLazyLoader)
    val fullLoadModule: FullLoadModuleApi?
        get() = fullLoadModuleLazy.value

    private val ioModuleLazy = createSynchronizedLazy(IoLazyLoader)
    val ioModule: IOModuleApi?
        get() = ioModuleLazy.value

    private val koomModuleLazy = createSynchronizedLazy(KoomLazyLoader)
    val koomModule: KoomModuleApi?
        get() = koomModuleLazy.value

    private val rnLagModuleLazy = createSynchronizedLazy(RnLagLazyLoader)
    val rnLagModule: RNLagModuleApi?
        get() = rnLagModuleLazy.value

    private val deviceLabelModuleLazy = createSynchronizedLazy(DeviceLabelLazyLoader)
    val deviceLabelModule: DeviceLabelModuleApi?
        get() = deviceLabelModuleLazy.value

    private val uiModuleLazy = createSynchronizedLazy(UiLazyLoader)
    val uiModule: UIModuleApi?
        get() = uiModuleLazy.value

    private val looperModuleLazy = createSynchronizedLazy(LooperLazyLoader)
    val looperModule: LooperModuleApi?
        get() = looperModuleLazy.value

    private val zallaTec2ModuleLazy = createSynchronizedLazy(ZallaTec2LazyLoader)
    val zallaTec2Module: ZallaTec2ModuleApi?
        get() = zallaTec2ModuleLazy.value

    private val applicationExitModuleLazy = createSynchronizedLazy(ApplicationExitLazyLoader)
    val applicationExitModule: ApplicationExitModuleApi?
        get() = applicationExitModuleLazy.value

    private val dreErrorModuleLazy = createSynchronizedLazy(DreErrorLazyLoader)
    val dreErrorModule: DreErrorModuleApi?
        get() = dreErrorModuleLazy.value

    private val denominatorReportModuleLazy = createSynchronizedLazy(DenominatorReportLazyLoader)
    val denominatorReportModule: DenominatorReportModuleApi?
        get() = denominatorReportModuleLazy.value

    private val frameGraphModuleLazy = createSynchronizedLazy(FrameGraphLazyLoader)
    val frameGraphModule: FrameGraphModuleApi?
        get() = frameGraphModuleLazy.value

    private val obroVexModuleLazy = createSynchronizedLazy(ObroVexLazyLoader)
    val obroVexModule: ObroVexModuleApi?
        get() = obroVexModuleLazy.value

    /**
     * Installs the core group, then seven interaction and rendering modules, then the UI module if
     * its toggle is on. Only the core part is guarded: a second installAll calls install and adds
     * tasks again for launch2, lcp, fullLoad, fps, rnLag, block and looper.
     */
    @AnyThread
    fun installAll() {
        installCoreModules()

        installAndAddTask(launch2Module)

        installAndAddTask(lcpModule)

        installAndAddTask(fullLoadModule)

        installAndAddTask(fpsModule)

        installAndAddTask(rnLagModule)

        installAndAddTask(blockModule)

        installAndAddTask(looperModule)

        // The toggle is read on each call, so a UI module skipped while the toggle was off is
        // installed by a later installAll once it is on.
        if (ApmToggles.isUiModuleOn()) {
            installAndAddTask(uiModule)
        }
    }

    @AnyThread
    fun installCoreModules() {
        // compareAndSet lets only the first caller through even when threads race; every later
        // caller, including installAll, skips the whole block.
        if (initialized.compareAndSet(false, true)) {
            installAndAddTask(javaCrashModule)

            installAndAddTask(nativeCrashModule)

            installAndAddTask(anrModule)

            installAndAddTask(frameGraphModule)
        }
    }

    /**
     * Installs the remaining sixteen modules in list order with no guard, so each call repeats
     * install and task registration. A throw from reading zallaTecModule or pageLoadingModule, as
     * their field comments describe, ends the call and leaves every later entry in the list
     * uninstalled.
     */
    @AnyThread
    fun installOptionalModules() {
        installAndAddTask(launchModule)

        installAndAddTask(pageLoadingModule)

        installAndAddTask(koomModule)

        installAndAddTask(memoryModule)

        installAndAddTask(zallaTecModule)

        installAndAddTask(zallaTec2Module)

        installAndAddTask(nonFatalModule)

        installAndAddTask(imageModule)

        installAndAddTask(customModule)

        installAndAddTask(networkModule)

        installAndAddTask(storageModule)

        installAndAddTask(ioModule)

        installAndAddTask(deviceLabelModule)

        installAndAddTask(applicationExitModule)

        installAndAddTask(dreErrorModule)

        installAndAddTask(denominatorReportModule)
    }

    /**
     * Queues a delayed report for ten modules that may hold stored data and does not wait for
     * those reports; logReportInit and the foldable-attribute report after the loop are called
     * directly on the calling thread.
     */
    @AnyThread
    fun reportExistingDataAll() {
        reportExistingData(javaCrashModule)

        reportExistingData(nativeCrashModule)

        reportExistingData(anrModule)

        reportExistingData(nonFatalModule)

        reportExistingData(zallaTecModule)

        reportExistingData(zallaTec2Module)

        reportExistingData(blockModule)

        reportExistingData(ioModule)

        reportExistingData(dreErrorModule)

        // obroVexModule is read after this loop; if it resolves to null, logReportInit is simply
        // not called.
        reportExistingData(frameGraphModule)

        // init log report
        obroVexModule?.logReportInit()

        // 上报手机的折叠态属性
        FoldableInfoCollector.reportAttributesFeature()
    }

    fun registerSpearApis() {
        // 记录初始化 API 的耗时
        val start = SystemClock.uptimeMillis()

        with(ModuleRegistry) {
            register(FpsModuleApi::class.java, FpsLoader)
            register(JavaCrashModuleApi::class.java, JavaCrashLoader)
            register(NativeCrashModuleApi::class.java, NativeCrashLoader)
            register(ZallaTecModuleApi::class.java, ZallaTecLoader)
            register(AnrModuleApi::class.java, AnrLoader)
            register(NonFatalModuleApi::class.java, NonFatalLoader)
            register(NetworkModuleApi::class.java, NetworkSpearLoader)
            register(ImageModuleApi::class.java, ImageSpearLoader)
            register(StorageModuleApi::class.java, StorageLoader)
            register(CustomModuleApi::class.java, CustomSpearLoader)
            register(MemoryModuleApi::class.java, MemorySpearLoader)
            register(LaunchModuleApi::class.java, LaunchSpearLoader)
            register(Launch2ModuleApi::class.java, Launch2Loader)
            register(PageLoadingModuleApi::class.java, PageLoadingLoader)
            register(BlockModuleApi::class.java, BlockLoader)
            register(LcpModuleApi::class.java, LcpLoader)
            register(FullLoadModuleApi::class.java, FullLoadLoader)
            register(IOModuleApi::class.java, IoLoader)
            register(KoomModuleApi::class.java, KoomLoader)
            register(RNLagModuleApi::class.java, RnLagLoader)
            register(DeviceLabelModuleApi::class.java, DeviceLabelLoader)
            register(UIModuleApi::class.java, UiLoader)
            register(LooperModuleApi::class.java, LooperLoader)
            register(ZallaTec2ModuleApi::class.java, ZallaTec2Loader)
            register(ApplicationExitModuleApi::class.java, ApplicationExitLoader)
            register(DreErrorModuleApi::class.java, DreErrorLoader)
            register(DenominatorReportModuleApi::class.java, DenominatorReportLoader)
            register(FrameGraphModuleApi::class.java, FrameGraphLoader)
            register(ObroVexModuleApi::class.java, ObroVexLoader)
        }

        // uptimeMillis ignores wall-clock changes, so end - start is the registration cost; start
        // 1200 and end 1235 logs 35ms, and the log line is skipped outside debug logging.
        val end = SystemClock.uptimeMillis()
        if (LLog.isDebug()) {
            LLog.d(TAG, "addSpearApi cost ${end - start}ms")
        }
    }

    /**
     * Returns true only when target is a TaskModule, whether or not it supplied any tasks; null
     * and every other type return false with no side effect. install runs before either factory
     * method is read.
     */
    @AnyThread
    fun installAndAddTask(target: Any?): Boolean {
        if (target is TaskModule) {
            target.install()
            // Both the single factory and the list are used, so a module supplying both has all of
            // them added; a null from either is skipped.
            target.taskFactory()?.let {
                TaskScheduler.addTask(it)
            }

            target.taskFactories()?.forEach {
                TaskScheduler.addTask(it)
            }

            if (LLog.isDebug()) {
                LLog.d(TAG, "[installAndAddTask] ${target::class.java.simpleName}")
            }

            return true
        }
        return false
    }

    /**
     * Returns true whenever target is a BasePortalModule, even when canReport is false and nothing
     * is scheduled, so the result reports the type match, not that a report was queued.
     */
    @AnyThread
    fun reportExistingData(target: Any?): Boolean {
        if (target is BasePortalModule) {
            if (target.canReport()) {
                // canReport is checked now, at scheduling time, not when the job fires
                // reportDelayMillis later.
                JobScheduler.scheduleDelayed({
                    reportExistingDataTask(target)
                }, reportDelayMillis)
                if (LLog.isDebug()) {
                    LLog.d(TAG, "[reportAllExistsData] ${target::class.java.simpleName}")
                }
            }
            return true
        }
        return false
    }

    /**
     * The cast cannot fail here because the only caller passes a target already checked as
     * BasePortalModule.
     */
    private fun reportExistingDataTask(task: Any?) {
        (task as BasePortalModule).reportAllExistsData()
    }

    /**
     * 10 * 1000L = 10,000 ms, so each report is scheduled ten seconds after reportExistingData
     * runs; the value is public and readable by other code.
     */
    val reportDelayMillis = 10 * 1000L
}
