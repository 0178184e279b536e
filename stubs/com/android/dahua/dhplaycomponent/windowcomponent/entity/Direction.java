// Stand-in for the vendor's dhplaycomponent player (not served by any registry): PTZ directions drawn as
// arrows over a cell window.
package com.android.dahua.dhplaycomponent.windowcomponent.entity;

public enum Direction {
    Up, Down, Left, Right, Left_up, Left_down, Right_up, Right_down, Unkown_Value
}
