package app.window

import android.content.Context
import android.view.WindowManager

/** The context's window manager, or null when it has none. */
fun getWindowManager(context: Context): WindowManager? =
    context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
