// Stand-in for the EasyRefreshLayout library's LoadModel (no registry serves it): whether the
// layout asks for more when its list reaches the end.
package com.ajguan.library;

public enum LoadModel {
	COMMON_MODEL,
	NONE
}
