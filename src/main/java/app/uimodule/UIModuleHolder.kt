package app.uimodule

import app.spear.SpearCollector
import com.dalveren.luban.api.ui.UIModuleApi

/** The UI module, as SpearCollector resolves it (null while none is in the app). */
object UIModuleHolder {
    val api: UIModuleApi?
        get() = SpearCollector.uiModule
}
