package com.dalveren.luban.api.devicelabel

/**
 * The API of the DeviceLabel module, resolved through SpearCollector.
 */
interface DeviceLabelModuleApi
