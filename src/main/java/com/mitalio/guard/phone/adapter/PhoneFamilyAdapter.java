/*
 * Declares an empty public class with no fields or methods.
 */
package com.mitalio.guard.phone.adapter;

public class PhoneFamilyAdapter
{
}
