// Stand-in for the Hyphenate chat SDK (Android-only, cloud unreachable): SDK options, none needed in memory.
package com.hyphenate.chat;

public class EMOptions {
}
