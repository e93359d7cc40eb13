/*
 * Implementation of ThreadApi annotated @SpearNoop; it adds no members or behaviour.
 */
package com.dalveren.apm.base.api.thread

import com.dalveren.android.spear.SpearNoop

@SpearNoop
class ThreadNoop : ThreadApi
