/*
 * Implementation of StorageApi annotated @SpearNoop; it adds no members or behaviour.
 */
package com.dalveren.apm.base.api.storage

import com.dalveren.android.spear.SpearNoop

@SpearNoop
class StorageNoop : StorageApi
