/*
 * A concrete SwitchProvider with no body, so every member uses the interface's default
 * implementation.
 */
package app.luban.impl

import app.provider.SwitchProvider

class DefaultSwitchProvider : SwitchProvider
