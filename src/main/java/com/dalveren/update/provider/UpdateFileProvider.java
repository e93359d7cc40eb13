/*
 * Subclasses FileProvider unchanged, giving the update code its own provider class.
 */
package com.dalveren.update.provider;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
