/*
 * Empty FileProvider subclass, so it can be declared in the manifest as a provider of its own.
 */
package com.dalveren.servicepoint.base.provider;

import androidx.core.content.FileProvider;

public class ImagePickerProvider extends FileProvider {
}
