package com.dalveren.luban.module.image.data

import imagemonitor.ImageInfo2
import report.JsonPbInfo

/**
 * An image report as PbReporter uploads it: the report's common info and the image load's record
 * as its payload.
 */
class ImagePbInfo(info: ImageInfo2) : JsonPbInfo("IMAGE", info)
