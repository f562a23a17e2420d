/*
 * Declares an empty helper class with no fields or methods.
 */
package com.ralsatia.util;

public class BottomNavigationViewHelper {}
