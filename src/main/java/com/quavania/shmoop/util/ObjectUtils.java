/*
 * Declares an empty public class that has no fields or methods.
 */
package com.quavania.shmoop.util;

public class ObjectUtils {
}
