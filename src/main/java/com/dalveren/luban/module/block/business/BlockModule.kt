/*
 * Wires block (stall) reporting into the portal module base class by supplying its lock, cache
 * directory, task factory, reporter and a parser that turns stored JSON into BlockInfo. install
 * must run before fileCacheDir, because it sets the shared directory name that fileCacheDir reads.
 * reportBlock is gated by a toggle and hands the block to the scheduled "BLOCK" task.
 * reportBlockData and reportExistsData pass straight to the inherited reporting methods.
 */
package com.dalveren.luban.module.block.business

import app.apm.toggle.ApmToggles
import app.ccms.MonitorConfig
import app.filecache.strategy.FileCacheStrategies
import app.report2.PortalReporter
import app.sampling.SamplingPolicy
import app.task3.TaskHolder
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.api.block.BlockType
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.anr.data.BlockInfo
import file.util.mkdirsSafely
import scheduler.TaskScheduler
import `in`.BlockTask
import `in`.BlockTaskFactory
import portal.BasePortalModule
import config.AppConfig2
import config.CacheDir
import java.io.File
import java.util.concurrent.locks.Lock
import report.ReportInfo

class BlockModule : BasePortalModule(), BlockModuleApi {

  /**
   * Returns the inherited fileLock, so the base class and this module guard cache files with the
   * same lock.
   */
  override fun fileLock(): Lock {
    return fileLock
  }

  override fun cacheDir(): CacheDir {
    return fileMgr
  }

  override fun taskFactory(): TaskHolder {
    return BlockTaskFactory(
      ApmToggles.blockTaskConfig(), 
      MonitorConfig.belvaRen
    )
  }

  override fun canReport(): Boolean {
    return true
  }

  /**
   * Returning null means block reports get no second reporter besides the one from reporter().
   */
  override fun extraReporter(
    eventUUID: String,
    file: File,
    appVersion: String,
    buildUuid: String
  ): SamplingPolicy? {
    return null
  }

  override fun reporter(): SamplingPolicy {
    return PortalReporter
  }

  override fun createInfo(json: String): ReportInfo {
    return BlockInfo(json)
  }

  override fun createExtraInfo(): ReportInfo? {
    return null
  }

  override fun install() {
    FILE_DIR = "block"
    LLog.info(TAG, "BlockModule install")
  }

  override fun reportBlock(
    type: BlockType,
    stackTraces: Array<StackTraceElement>,
    startTime: Long,
    endTime: Long
  ) {
    LLog.info(TAG, "reportBlock")
    if (!ApmToggles.isBlockReportInputOn()) {
      LLog.info(TAG, "reportBlock, toggle 'blockReportInput' is off, skip!")
      return
    }
    LLog.info(TAG, "reportBlockStart")
    (TaskScheduler.findTask("BLOCK") as BlockTask?)?.let {
      // If no task is registered under "BLOCK", findTask gives null and the block is dropped
      // without a log line.
      it.postBlockTask(type, stackTraces, startTime, endTime)
    }
  }

  override fun fileCacheDir(): CacheDir {
    val dir = AppConfig2.createCacheDir(
      FILE_DIR, 
      true, 
      strategy = FileCacheStrategies.countStrategy
    )
    // Creates the directory path on disk so that files written under the returned CacheDir have a
    // parent folder.
    dir.directory().mkdirsSafely()
    return dir
  }

  override fun reportBlockData(file: File?) {
    reportData(file)
  }

  override suspend fun reportExistsData() {
    reportAllExistsData()
  }

  companion object {
    private const val TAG = "BLOCK_Module"
    /**
     * Shared by every instance through the companion object. Reading it before install has
     * assigned it throws UninitializedPropertyAccessException.
     */
    private lateinit var FILE_DIR: String
  }
}
