/*
 * Converts between collections and strings: a debug dump of a map, and a pipe-separated form of
 * integer lists in which toGradeList and toGradeString reverse each other, e.g. [3, 5] to "3|5"
 * and back.
 */
package com.quavania.shmoop.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StringUtil {
  public static String printMap(HashMap<?, ?> hashMap) {
    String print = "";
    for (Map.Entry<?, ?> entry : hashMap.entrySet()) {
      // Each entry adds a trailing space, so one entry a=1 prints as "[a=1 ]"; order follows
      // HashMap iteration.
      print += entry.getKey() + "=" + entry.getValue() + " ";
    }
    return "[" + print + "]";
  }

  public static String emptyToNull(String str) {
    if (str == null || "".equals(str)) {
      return null;
    } else {
      return str;
    }
  }

  public static ArrayList<Integer> toGradeList(String gradeInts) {
    ArrayList<Integer> result = new ArrayList<Integer>();

    if (gradeInts != null) {
      // Empty pieces, as from "3||5" or a leading pipe, are skipped; a non-numeric piece makes
      // Integer.valueOf throw NumberFormatException.
      for (String gradeStr : gradeInts.split("\\|")) {
        if (!gradeStr.equals("")) {
          result.add(Integer.valueOf(gradeStr));
        }
      }
    }
    return result;
  }

  public static String toGradeString(ArrayList<Integer> gradeNos) {
    String result = "";
    for (int gradeNo : gradeNos) {
      result += gradeNo + "|";
    }
    // An empty list has no trailing pipe to cut, so "" is returned as is.
    if (result.isEmpty()) {
      return result;
    }
    // Cut the trailing "|" added after the last number.
    return result.substring(0, result.length() - 1);
  }
}
