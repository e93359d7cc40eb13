/*
 * Implementation of FpsApi annotated @SpearNoop; it adds no members or behaviour.
 */
package com.dalveren.apm.base.api.fps

import com.dalveren.android.spear.SpearNoop

@SpearNoop
class FpsNoop : FpsApi
