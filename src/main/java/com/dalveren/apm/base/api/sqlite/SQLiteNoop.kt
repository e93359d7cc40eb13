/*
 * Implementation of SQLiteApi annotated @SpearNoop; it adds no members or behaviour.
 */
package com.dalveren.apm.base.api.sqlite

import com.dalveren.android.spear.SpearNoop

@SpearNoop
class SQLiteNoop : SQLiteApi
