/*
 * Interface with no members, annotated @SpearService; IONoop implements it.
 */
package com.dalveren.apm.base.api.io

import com.dalveren.android.spear.SpearService

@SpearService
interface IOApi
