package com.dalveren.sc.common.bean.print;

/**
 * Base of the print URL answers; UrlListInfo adds the list of URLs.
 */
public class SingleUrlInfo {
}
