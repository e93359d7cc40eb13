/*
 * Interface with no members, annotated @SpearService; FpsNoop implements it.
 */
package com.dalveren.apm.base.api.fps

import com.dalveren.android.spear.SpearService

@SpearService
interface FpsApi
