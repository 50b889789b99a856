// Stand-in for the unserved EasyFloat library: when a float window shows.
package com.lzf.easyfloat.enums

enum class ShowPattern { ALL_TIME }
