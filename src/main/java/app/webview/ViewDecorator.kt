/*
 * Declares no members; CustomWebView only holds an instance in decoratorProvider.
 */
package app.webview

interface ViewDecorator {
}
