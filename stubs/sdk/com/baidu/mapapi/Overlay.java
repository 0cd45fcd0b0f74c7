// Stand-in for the Baidu map SDK (a map renderer that no registry serves): something drawn over the map.
package com.baidu.mapapi;

public class Overlay {
}
