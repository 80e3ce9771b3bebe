/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.renritix.materialmenudrawer.fragments;

public class DatePickerFragment {}
