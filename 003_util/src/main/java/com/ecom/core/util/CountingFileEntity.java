/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.ecom.core.util;

class CountingFileEntity
{
}
