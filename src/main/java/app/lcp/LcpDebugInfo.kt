/*
 * Mutable record of the views that passed each filtering stage.
 */
package app.lcp

import area.ViewInfo

class LcpDebugInfo(
    var inScreens:List<ViewInfo>,
    var computeAreas:List<ViewInfo>,
)
