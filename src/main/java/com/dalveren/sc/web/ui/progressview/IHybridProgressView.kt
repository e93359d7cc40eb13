/*
 * A progress decorator type that adds nothing to IWebViewDecorator's host setters.
 */
package com.dalveren.sc.web.ui.progressview

import com.dalveren.sc.web.ui.IWebViewDecorator

interface IHybridProgressView : IWebViewDecorator
