/*
 * Interface with no members, annotated @SpearService; StorageNoop implements it.
 */
package com.dalveren.apm.base.api.storage

import com.dalveren.android.spear.SpearService

@SpearService
interface StorageApi
