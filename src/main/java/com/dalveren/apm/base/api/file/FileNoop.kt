/*
 * Implementation of FileApi annotated @SpearNoop; it adds no members or behaviour.
 */
package com.dalveren.apm.base.api.file

import com.dalveren.android.spear.SpearNoop

@SpearNoop
class FileNoop : FileApi
