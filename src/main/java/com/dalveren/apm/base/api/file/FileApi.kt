/*
 * Interface with no members, annotated @SpearService; FileNoop implements it.
 */
package com.dalveren.apm.base.api.file

import com.dalveren.android.spear.SpearService

@SpearService
interface FileApi
