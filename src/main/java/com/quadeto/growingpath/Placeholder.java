/*
 * Declares an empty public final class with no fields or methods.
 */
package com.quadeto.growingpath;

public final class Placeholder
{
}
