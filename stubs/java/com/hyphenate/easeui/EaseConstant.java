// Stand-in for the unserved EaseUI kit (old API): base of the app's Constant class.
package com.hyphenate.easeui;

public class EaseConstant {
}
