/*
 * Resolves one implementation per monitoring module and installs the ones that support installing.
 * Each public property is lazy and calls fetchSpear on first read. fetchSpear asks SpearLookup for
 * an implementation, registers the named module class through SpearReflectHelper if none is found,
 * and falls back to a noop object if the lookup is still empty. installAll reads every property in
 * a fixed order and hands each value to tryInstall. tryInstall installs any ModuleInstaller, adds
 * its task factory to TaskManager2 and counts it in installedCount.
 */
package privilia

import android.os.SystemClock
import androidx.annotation.WorkerThread
import app.module.ModuleInstaller
import apm.tasks.TaskManager2
import com.dalveren.apm.api.trace.method.MethodTracingApi
import com.dalveren.apm.api.trace.method.MethodTracingNoop
import com.dalveren.apm.base.api.activity.ActivityApi
import com.dalveren.apm.base.api.activity.ActivityNoop
import com.dalveren.apm.base.api.block.BlockApi
import com.dalveren.apm.base.api.block.BlockNoop
import com.dalveren.apm.base.api.ceiling.MemoryCeilingApi
import com.dalveren.apm.base.api.ceiling.MemoryCeilingNoop
import com.dalveren.apm.base.api.crash.CrashApi
import com.dalveren.apm.base.api.crash.CrashNoop
import com.dalveren.apm.base.api.file.FileApi
import com.dalveren.apm.base.api.file.FileNoop
import com.dalveren.apm.base.api.fps.FpsApi
import com.dalveren.apm.base.api.fps.FpsNoop
import com.dalveren.apm.base.api.io.IOApi
import com.dalveren.apm.base.api.io.IONoop
import com.dalveren.apm.base.api.leak.MemoryLeakApi
import com.dalveren.apm.base.api.leak.MemoryLeakNoop
import com.dalveren.apm.base.api.log.LogApi
import com.dalveren.apm.base.api.log.LogNoop
import com.dalveren.apm.base.api.okhttp.OkHttpApi
import com.dalveren.apm.base.api.okhttp.OkHttpNoop
import com.dalveren.apm.base.api.oktcp.OkTcpApi
import com.dalveren.apm.base.api.oktcp.OkTcpNoop
import com.dalveren.apm.base.api.react.ReactApi
import com.dalveren.apm.base.api.react.ReactNoop
import com.dalveren.apm.base.api.sqlite.SQLiteApi
import com.dalveren.apm.base.api.sqlite.SQLiteNoop
import com.dalveren.apm.base.api.startup.StartupNoop
import com.dalveren.apm.base.api.storage.StorageApi
import com.dalveren.apm.base.api.storage.StorageNoop
import com.dalveren.apm.base.api.thread.ThreadApi
import com.dalveren.apm.base.api.thread.ThreadNoop
import com.dalveren.apm.base.api.urlconnection.URLConnectionApi
import com.dalveren.apm.base.api.urlconnection.URLConnectionNoop
import com.dalveren.apm.base.api.vm.VmApi
import com.dalveren.apm.base.api.vm.VmNoop
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import spear.SpearLookup
import app.reflect.SpearReflectHelper
import startup.StartupApi
import java.util.concurrent.Callable

/**
 * Because this is an object, the cached property values and installedCount are shared by every
 * caller in the process.
 */
object SpearCollector
{
    // installAll and tryInstall log under this tag, while fetchSpear logs under "SpearExt".
    const val TAG = "ApmSpearCollector"

    // Only tryInstall increments this, and shown code never resets it. A second installAll
    // therefore adds to the earlier total instead of starting from zero.
    var installedCount = 0
        private set

    // Reading each property here runs its lazy initializer if nothing has read it before, so
    // module resolution happens inside this call. The listed order is the order in which install()
    // and addTaskFactory run. Any exception from a lookup or an install() stops the remaining
    // steps. The annotation marks this for a worker thread, not the main thread.
    @WorkerThread
    fun installAll()
    {
        // uptimeMillis is monotonic, so the logged cost is a plain difference. For example, a
        // start of 1000 and an end of 1042 logs "cost 42".
        val startTick = SystemClock.uptimeMillis()
        tryInstall(activityApi)
        tryInstall(blockApi)
        tryInstall(fpsApi)
        tryInstall(fileApi)
        tryInstall(reactApi)
        tryInstall(startupApi)
        tryInstall(storageApi)
        tryInstall(threadApi)
        tryInstall(vmApi)
        tryInstall(memoryCeilingApi)
        tryInstall(memoryLeakApi)
        tryInstall(okHttpApi)
        tryInstall(okTcpApi)
        tryInstall(urlConnectionApi)
        tryInstall(crashApi)
        tryInstall(ioApi)
        tryInstall(sqliteApi)
        tryInstall(methodTracingApi)
        tryInstall(logApi)
        // Checking the level first avoids building the interpolated message when debug logging is
        // off.
        if (ApmLog.level >= ApmLogState.DEBUG.value)
        {
            // installedCount is the running total, not just the number added by this call.
            ApmLog.debug(TAG, "[install] $installedCount task, cost ${SystemClock.uptimeMillis() - startTick}")
        }
    }

    // Returns true only when obj is a ModuleInstaller. A null or any other object returns false
    // and changes nothing.
    fun tryInstall(obj : Any?): Boolean
    {
        return if (obj != null && obj is ModuleInstaller)
        {
            // install() runs before the factory is added and the count is raised. If it throws,
            // neither of those happens and the exception reaches the caller.
            obj.install()
            TaskManager2.addTaskFactory(obj.taskFactory())
            installedCount += 1
            if (ApmLog.level >= ApmLogState.DEBUG.value)
            {
                // simpleName is the runtime class of the resolved object, so it can name a noop
                // class when the fallback was used.
                ApmLog.debug(TAG, "[tryInstall] ${obj.javaClass.simpleName}")
            }
            true
        }
        else
        {
            false
        }
    }

    /**
     * Returns the implementation registered for [clazz], registering [moduleName] first when none is
     * registered yet, and falling back to the [noop] implementation if registering did not help.
     */
    private inline fun <T> fetchSpear(clazz: Class<T>, moduleName: String, noop: Callable<T>): T
    {
        // A hit here skips registration entirely, so an implementation already registered
        // elsewhere takes precedence over moduleName.
        var api: Any? = SpearLookup.get(clazz)
        if (api != null)
        {
            if (ApmLog.level >= ApmLogState.DEBUG.value)
            {
                ApmLog.debug("SpearExt", "[fetchSpear] $moduleName is already registered")
            }
        }
        else
        {
            // Registration gets the module class name and the noop factory. Success is judged only
            // by a second lookup, not by any result from register.
            SpearReflectHelper.register(clazz, moduleName, noop)
            api = SpearLookup.get(clazz)
            if (api != null)
            {
                if (ApmLog.level >= ApmLogState.DEBUG.value)
                {
                    ApmLog.debug("SpearExt", "[fetchSpear] register $moduleName")
                }
            }
            else
            {
                // In the fallback case a new noop is built from the factory, and shown code does
                // not put it into SpearLookup. Because the calling property is lazy, this path
                // runs at most once for that property.
                ApmLog.warn("SpearExt", "[fetchSpear] empty after register, return noop")
                api = noop.call()
            }
        }
        // T is not reified, so this cast is not checked at runtime here. An object of the wrong
        // type would fail only when the property's value is used as its interface type.
        @Suppress("UNCHECKED_CAST")
        return api as T
    }



    // Each property uses Kotlin's default lazy, which is synchronized. The initializer runs at
    // most once even if two threads read the property at the same time, and later reads return the
    // cached result, including a noop fallback. The string is the class name passed on to
    // SpearReflectHelper.register.
    val blockApi: BlockApi by lazy {
        fetchSpear(
            BlockApi::class.java,
            "com.dalveren.apm.block.BlockModule",
            BlockNoopFactory,
        )
    }
    val fpsApi: FpsApi by lazy {
        fetchSpear(
            FpsApi::class.java,
            "com.dalveren.apm.fps.FpsModule",
            FpsNoopFactory,
        )
    }
    val ioApi: IOApi by lazy {
        fetchSpear(
            IOApi::class.java,
            "com.dalveren.apm.io.IOModule",
            IONoopFactory,
        )
    }
    val sqliteApi: SQLiteApi by lazy {
        fetchSpear(
            SQLiteApi::class.java,
            "com.dalveren.apm.sqlite.SQLiteModule",
            SQLiteNoopFactory,
        )
    }
    val storageApi: StorageApi by lazy {
        fetchSpear(
            StorageApi::class.java,
            "com.dalveren.apm.storage.StorageModule",
            StorageNoopFactory,
        )
    }

    val fileApi: FileApi by lazy {
        fetchSpear(
            FileApi::class.java,
            "com.dalveren.apm.file.FileModule",
            FileNoopFactory,
        )
    }

    val activityApi: ActivityApi by lazy {
        fetchSpear(
            ActivityApi::class.java,
            "com.dalveren.apm.activity.ActivityModule",
            ActivityNoopFactory,
        )
    }
    val memoryCeilingApi: MemoryCeilingApi by lazy {
        fetchSpear(
            MemoryCeilingApi::class.java,
            "com.dalveren.apm.memory.ceiling.MemoryCeilingModule",
            MemoryCeilingNoopFactory,
        )
    }
    val memoryLeakApi: MemoryLeakApi by lazy {
        fetchSpear(
            MemoryLeakApi::class.java,
            "com.dalveren.apm.memory.leak.MemoryLeakModule",
            MemoryLeakNoopFactory,
        )
    }
    val okTcpApi: OkTcpApi by lazy {
        fetchSpear(
            OkTcpApi::class.java,
            "com.dalveren.apm.oktcp.OkTcpModule",
            OkTcpNoopFactory,
        )
    }
    val reactApi: ReactApi by lazy {
        fetchSpear(
            ReactApi::class.java,
            "com.dalveren.apm.react.ReactModule",
            ReactNoopFactory,
        )
    }
    // StartupApi is imported from the startup package, unlike the other interfaces, but it is
    // resolved the same way and paired with StartupNoop.
    val startupApi: StartupApi by lazy {
        fetchSpear(
            StartupApi::class.java,
            "com.dalveren.apm.startup.StartupModule",
            StartupNoopFactory,
        )
    }
    val threadApi: ThreadApi by lazy {
        fetchSpear(
            ThreadApi::class.java,
            "com.dalveren.apm.thread.ThreadModule",
            ThreadNoopFactory,
        )
    }
    val vmApi: VmApi by lazy {
        fetchSpear(
            VmApi::class.java,
            "com.dalveren.apm.memory.vm.VmModule",
            VmNoopFactory,
        )
    }
    val okHttpApi: OkHttpApi by lazy {
        fetchSpear(
            OkHttpApi::class.java,
            "com.dalveren.apm.okhttp3.OkHttpModule",
            OkHttpNoopFactory,
        )
    }
    val crashApi: CrashApi by lazy {
        fetchSpear(
            CrashApi::class.java,
            "com.dalveren.apm.crash.CrashModule",
            CrashNoopFactory,
        )
    }
    val methodTracingApi: MethodTracingApi by lazy {
        fetchSpear(
            MethodTracingApi::class.java,
            "com.dalveren.apm.trace.method.MethodTracingModule",
            MethodTracingNoopFactory,
        )
    }
    val urlConnectionApi: URLConnectionApi by lazy {
        fetchSpear(
            URLConnectionApi::class.java,
            "com.dalveren.apm.urlconnection.URLConnectionModule",
            URLConnectionNoopFactory,
        )
    }

    // logApi is read last in installAll, so its install() runs after every other module's install.
    val logApi: LogApi by lazy {
        fetchSpear(
            LogApi::class.java,
            "com.dalveren.apm.log.LogModule",
            LogNoopFactory,
        )
    }

    // Each noop factory is a stateless singleton. Every call() returns a new noop instance, and
    // fetchSpear uses the same factory both for registration and for its own fallback.
    private object LogNoopFactory : Callable<LogApi>
    {
        override fun call() = LogNoop()
    }
    private object FpsNoopFactory : Callable<FpsApi>
    {
        override fun call() = FpsNoop()
    }
    private object IONoopFactory : Callable<IOApi>
    {
        override fun call() = IONoop()
    }
    private object SQLiteNoopFactory : Callable<SQLiteApi>
    {
        override fun call() = SQLiteNoop()
    }
    private object StorageNoopFactory : Callable<StorageApi>
    {
        override fun call() = StorageNoop()
    }
    private object FileNoopFactory : Callable<FileApi>
    {
        override fun call() = FileNoop()
    }
    private object MemoryCeilingNoopFactory : Callable<MemoryCeilingApi>
    {
        override fun call() = MemoryCeilingNoop()
    }
    private object MemoryLeakNoopFactory : Callable<MemoryLeakApi>
    {
        override fun call() = MemoryLeakNoop()
    }
    private object OkTcpNoopFactory : Callable<OkTcpApi>
    {
        override fun call() = OkTcpNoop()
    }
    private object ReactNoopFactory : Callable<ReactApi>
    {
        override fun call() = ReactNoop()
    }
    private object StartupNoopFactory : Callable<StartupApi>
    {
        override fun call() = StartupNoop()
    }
    private object ThreadNoopFactory : Callable<ThreadApi>
    {
        override fun call() = ThreadNoop()
    }
    private object VmNoopFactory : Callable<VmApi>
    {
        override fun call() = VmNoop()
    }

    private object ActivityNoopFactory : Callable<ActivityApi>
    {
        override fun call()= ActivityNoop()
    }

    private object OkHttpNoopFactory : Callable<OkHttpApi>
    {
        override fun call() = OkHttpNoop()
    }
    private object CrashNoopFactory : Callable<CrashApi>
    {
        override fun call() = CrashNoop()
    }
    private object MethodTracingNoopFactory : Callable<MethodTracingApi>
    {
        override fun call() = MethodTracingNoop()
    }
    private object URLConnectionNoopFactory : Callable<URLConnectionApi>
    {
        override fun call() = URLConnectionNoop()
    }
    // blockApi refers to this factory even though it is declared last; nested objects can be
    // referenced before their declaration in the file.
    private object BlockNoopFactory : Callable<BlockApi>
    {
        override fun call() = BlockNoop()
    }
}
