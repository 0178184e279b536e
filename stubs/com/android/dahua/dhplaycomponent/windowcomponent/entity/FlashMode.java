// Stand-in for the vendor's dhplaycomponent player (not served by any registry): how a toolbar button
// flashes (Normal) or stays lit (Shining) while a feature such as recording runs.
package com.android.dahua.dhplaycomponent.windowcomponent.entity;

public enum FlashMode {
    Normal, Shining
}
