// SKELETON
package com.mm.Api;

public class DirectRTCamera {
}
