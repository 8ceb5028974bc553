// Stand-in for com.baidu.mapapi.search.route.TransitRouteResult of the Baidu map SDK; never created.
package com.baidu.mapapi.search.route;

public class TransitRouteResult {
}
