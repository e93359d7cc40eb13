/*
 * Accumulates distinct view and banner infos for one pass, with the tracker list fetched once from
 * the monitor at construction. collect then hands all three lists to the monitor with the given
 * time and force flag.
 */
package area

import lcp.tracker.ViewTracker

class ViewCollector(private val monitor: LcpMonitor) {

    private val collectors = ArrayList<ViewTracker>()

    private val views = ArrayList<ViewInfo>()

    private val banners = ArrayList<ViewInfo>()

    /**
     * If listCollectors throws, the tracker list stays empty rather than failing construction.
     */
    init {
        try {
            collectors.addAll(monitor.listCollectors())
        } catch (ignored: Throwable) {
        }
    }

    fun addView(viewInfo: ViewInfo?) {
        // Deduplication is a linear contains check using ViewInfo.equals, so identical snapshots
        // of the same view are stored once.
        if (viewInfo != null && !views.contains(viewInfo)) views.add(viewInfo)
    }

    fun addBanner(viewInfo: ViewInfo?) {
        if (viewInfo != null && !banners.contains(viewInfo)) banners.add(viewInfo)
    }

    fun getCollectors(): List<ViewTracker> = collectors

    fun collect(collectTime: Long, force: Boolean) {
        monitor.collect(
            viewList = views,
            collector = collectors,
            banners = banners,
            collectedTime = collectTime,
            force = force
        )
    }

}
