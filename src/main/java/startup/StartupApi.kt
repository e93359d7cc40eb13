package startup

import com.dalveren.android.spear.SpearService

@SpearService
interface StartupApi
