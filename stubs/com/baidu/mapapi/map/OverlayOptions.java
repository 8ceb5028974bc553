// Stand-in for com.baidu.mapapi.map.OverlayOptions of the Baidu map SDK.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
