// Stand-in for the vendor's com.mm.uc play window (not served by any registry): the window component's
// kinds, here how a toolbar button flashes.
package com.mm.uc;

public interface IWindowComponent {
    enum FlashMode {
        Normal, Shining
    }
}
