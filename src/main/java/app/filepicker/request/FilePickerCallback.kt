package app.filepicker.request

/**
 * What a PickerDelegate is handed with each picker it opens; PickerModuleHelper's ResultCallback
 * carries that call's promise.
 */
interface FilePickerCallback
