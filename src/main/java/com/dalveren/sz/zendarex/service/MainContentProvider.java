/*
 * RPC provider that adds no members to its parent.
 */
package com.dalveren.sz.zendarex.service;

import zendarex.RpcProvider;

public class MainContentProvider extends RpcProvider {
}
