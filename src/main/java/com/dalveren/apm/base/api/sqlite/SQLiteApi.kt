/*
 * Interface with no members, annotated @SpearService; SQLiteNoop implements it.
 */
package com.dalveren.apm.base.api.sqlite

import com.dalveren.android.spear.SpearService

@SpearService
interface SQLiteApi
