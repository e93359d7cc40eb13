package com.dalveren.luban.api.framegraph

/**
 * The API of the FrameGraph module, resolved through SpearCollector.
 */
interface FrameGraphModuleApi
