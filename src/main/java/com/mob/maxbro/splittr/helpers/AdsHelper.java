/*
 * Declares a public class with no fields or methods, so it has no behavior.
 */
package com.mob.maxbro.splittr.helpers;

public class AdsHelper {
}
