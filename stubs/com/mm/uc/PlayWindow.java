// SKELETON
package com.mm.uc;

public class PlayWindow {
}
