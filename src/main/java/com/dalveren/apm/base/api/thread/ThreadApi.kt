/*
 * Interface with no members, annotated @SpearService; ThreadNoop implements it.
 */
package com.dalveren.apm.base.api.thread

import com.dalveren.android.spear.SpearService

@SpearService
interface ThreadApi
