// Stand-in for the Baidu Map SDK search (com.baidu.mapapi.search.route): answer to a transit search
// (never requested by the project).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
