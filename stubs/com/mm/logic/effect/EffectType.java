// SKELETON
package com.mm.logic.effect;

public enum EffectType {
}
