// Stand-in for the unserved EasyFloat library: where a float window settles after a drag (RESULT_HORIZONTAL: the nearer side edge).
package com.lzf.easyfloat.enums

enum class SidePattern { RESULT_HORIZONTAL }
