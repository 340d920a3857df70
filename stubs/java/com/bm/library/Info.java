/*
 * Stand-in for the PhotoView library (com.bm.library.Info): the app only declares a field of this
 * type, so it has no members.
 */
package com.bm.library;

public class Info {
}
