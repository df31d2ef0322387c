/*
 * Declares an empty package-private final class with no members.
 */
package com.quadeto.growingpath;

final class UtilityHolder
{
}
