package com.dalveren.apm.base.api.vm

import com.dalveren.android.spear.SpearService

@SpearService
interface VmApi
