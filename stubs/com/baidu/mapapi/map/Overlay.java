// Stand-in for the Baidu map SDK's Overlay: the base of everything a MapView keeps in its
// overlay list. The stand-in draws nothing.
package com.baidu.mapapi.map;

public class Overlay {
}
