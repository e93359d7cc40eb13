/*
 * Interface with no members, annotated @SpearService; MethodTracingNoop implements it.
 */
package com.dalveren.apm.api.trace.method

import com.dalveren.android.spear.SpearService

@SpearService
interface MethodTracingApi
