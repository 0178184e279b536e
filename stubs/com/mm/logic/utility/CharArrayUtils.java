// SKELETON
package com.mm.logic.utility;

public class CharArrayUtils {
}
