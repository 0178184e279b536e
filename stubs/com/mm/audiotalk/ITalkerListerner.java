// SKELETON
package com.mm.audiotalk;

public interface ITalkerListerner {
}
