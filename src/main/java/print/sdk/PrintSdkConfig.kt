/*
 * Holds print SDK settings that a Builder collects and PrinterManager.init reads. build stores the
 * given context on the Builder, and the private constructor then copies each Builder value once
 * into read-only fields. After that, changes to the Builder do not reach a config that has already
 * been built.
 */
package print.sdk

import android.content.Context
import okhttp3.OkHttpClient
import printerconfig.PrinterConfig

class PrintSdkConfig private constructor(builder: Builder) {

  companion object Companion {

    @JvmStatic fun newBuilder() = Builder()
  }

  private val context = builder.getApplication()

  private val printerConfigList = builder.getPrinterConfigList()

  private val okHttpClient = builder.getOkHttpClient()

  private var ignorePrefixNameVerification = builder.getIgnorePrefixNameVerification()

  class Builder {
    // lateinit, so getApplication throws if it is read before setApplication or build has run.
    private lateinit var application: Context

    private var printerConfigList = listOf<PrinterConfig>()

    fun getPrinterConfigList() = printerConfigList

    private var okHttpClient: OkHttpClient? = null
    fun getOkHttpClient() = okHttpClient

    private var ignorePrefixNameVerification = false

    fun getIgnorePrefixNameVerification() = ignorePrefixNameVerification

    // Returns the Builder for chaining, unlike setApplication.
    fun setPrinterConfigList(printerConfigList: List<PrinterConfig>) = apply {
      this.printerConfigList = printerConfigList
    }

    fun setApplication(application: Context) {
      this.application = application
    }

    fun getApplication() = this.application

    // Calling build again with another context reuses the same Builder state and yields a separate
    // config.
    fun build(application: Context): PrintSdkConfig {
      setApplication(application)
      return PrintSdkConfig(this)
    }
  }

  fun getContext() = context

  fun getIgnorePrefixNameVerification() = ignorePrefixNameVerification

  fun getOkHttpClient() = okHttpClient

  fun getPrinterConfigList() = printerConfigList

  override fun toString(): String =
    "PrintSDKConfig(application=$context, " +
        "printerConfigList=$printerConfigList, " +
        "okHttpClient=$okHttpClient, " +
        "ignorePrefixNameVerification=$ignorePrefixNameVerification)"
}
