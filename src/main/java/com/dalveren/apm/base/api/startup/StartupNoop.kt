package com.dalveren.apm.base.api.startup

import com.dalveren.android.spear.SpearNoop
import startup.StartupApi

@SpearNoop
class StartupNoop : StartupApi
