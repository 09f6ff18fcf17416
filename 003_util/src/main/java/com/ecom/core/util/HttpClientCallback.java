/*
 * Callback with one method that takes a single untyped value.
 */
package com.ecom.core.util;

public interface HttpClientCallback
{
    void execute(Object value);
}
