/*
 * An empty class with no fields or methods.
 */
package com.selvabex.base;

public class WcfConstant {
}
