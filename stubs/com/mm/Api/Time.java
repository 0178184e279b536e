// SKELETON
package com.mm.Api;

public class Time {
}
