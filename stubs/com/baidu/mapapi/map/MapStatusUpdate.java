// Stand-in for com.baidu.mapapi.map.MapStatusUpdate of the Baidu map SDK; holds nothing.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
