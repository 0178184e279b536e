// SKELETON
package com.mm.uc;

public interface IWindowComponent {
}
