/*
 * Implementation of MethodTracingApi annotated @SpearNoop; it has no members to run.
 */
package com.dalveren.apm.api.trace.method

import com.dalveren.android.spear.SpearNoop

@SpearNoop
class MethodTracingNoop : MethodTracingApi
