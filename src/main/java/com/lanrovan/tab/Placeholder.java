/*
 * Empty final class with no fields or methods.
 */
package com.lanrovan.tab;

public final class Placeholder {
}
