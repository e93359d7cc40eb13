/*
 * A concrete AbTestProvider with no body, so every member uses the interface's default
 * implementation.
 */
package app.luban.impl

import com.dalveren.luban.provider.AbTestProvider

class DefaultAbTestProvider : AbTestProvider
