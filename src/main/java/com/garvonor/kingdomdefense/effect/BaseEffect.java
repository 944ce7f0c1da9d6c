/*
 * Empty base type for effects, with no fields or methods.
 */
package com.garvonor.kingdomdefense.effect;

public class BaseEffect {
}
