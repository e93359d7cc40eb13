package com.dalveren.apm.base.api.vm

import com.dalveren.android.spear.SpearNoop

@SpearNoop
class VmNoop : VmApi
