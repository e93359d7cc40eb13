package app.page.info

/**
 * 页面信息，包含了基础数据，用户还可以自定义自己的数据 [paramString]
 */
data class PageInfo(
        /**
         * 当前页面的事件 ID
         */
        val eventId: String?,
        /**
         * 上一个页面的事件 ID
         */
        val lastEventId: String?,
        /**
         * 当前页面信息
         */
        var pageType: String?,
        /**
         * 上一个页面信息
         */
        val lastPageType: String?,
        /**
         * 自定义页面参数格式串
         */
        var paramString: String? = null,
        /**
         * 经过映射后的 [pageType]
         */
        var mappedPageType: String? = null,
        /**
         * 页面启动时间
         */
        var startTime: Long = 0L,
        /**
         * 页面停留时间
         */
        var stayTime: Long = 0L,
        /**
         * 页面 URL
         */
        var url: String? = null
)
