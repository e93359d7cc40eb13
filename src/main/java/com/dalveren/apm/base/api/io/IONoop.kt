/*
 * Implementation of IOApi annotated @SpearNoop; it adds no members or behaviour.
 */
package com.dalveren.apm.base.api.io

import com.dalveren.android.spear.SpearNoop

@SpearNoop
class IONoop : IOApi
