/*
 * A concrete ReportTypeProvider with no body, so every member uses the interface's default
 * implementation.
 */
package app.luban.impl

import com.dalveren.luban.provider.ReportTypeProvider

class ReportTypeProviderImpl : ReportTypeProvider
